/*
 * Fetches the job list with a GET to the job list endpoint and shows it in a RecyclerView. getJobs
 * turns each object of the returned JSON array into a Job and appends it to jobList. It then
 * builds the JobAdapter, layout manager and divider and switches the visible state. As in the
 * dashboard, the progress, error and list views are toggled so only one shows at a time. The queue
 * is created before getJobs and stopped in onDestroy.
 */
package com.lanratra.amarjob

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import android.view.View

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.lanratra.amarjob.adapters.JobAdapter
import com.lanratra.amarjob.model.Job

import kotlinx.android.synthetic.main.activity_job.*

import org.json.JSONArray

class JobActivity : AppCompatActivity() {
    private lateinit var requestQueue: RequestQueue

    lateinit var adapter: JobAdapter

    /**
     * Only the response listener fills this list, and it starts empty because getJobs is called
     * once, from onCreate.
     */
    private var jobList: ArrayList<Job> = ArrayList<Job>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestQueue = Volley.newRequestQueue(this)
        setContentView(R.layout.activity_job)
        // Calling this before the toolbar setup is harmless, because Volley delivers the response
        // on the main thread after onCreate returns.
        getJobs()
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDefaultDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Jobs List"

    }

    private fun getJobs() {
        progressView.visibility = View.VISIBLE;
        errorLayout.visibility = View.GONE
        jobRecycleView.visibility = View.GONE

        var request: StringRequest = StringRequest(Request.Method.GET, Config.JOB_LIST,
                Response.Listener { response ->
                    val responseArray = JSONArray(response)
                    var i = 0;
                    val size = responseArray.length()
                    // Each index yields one Job: a reply of two objects runs i = 0 and 1 and
                    // appends two jobs, and an empty array leaves the list empty but still shows
                    // the list view.
                    while (i < size) {
                        val jsonObject = responseArray.getJSONObject(i)

                        // getInt and getString need id, title, description and link to be present
                        // in every object.
                        var id = jsonObject.getInt("id")
                        var title = jsonObject.getString("title")
                        var description = jsonObject.getString("description")
                        var link = jsonObject.getString("link")
                        var job = Job(id, title, description, link)
                        jobList.add(job)
                        i++
                    }
                    adapter=JobAdapter(this, jobList)
                    val mLayoutManager = LinearLayoutManager(this)
                    // The divider follows the layout manager's orientation, which is vertical by
                    // default for a LinearLayoutManager.
                    val mDividerItemDecoration = DividerItemDecoration(
                            this,
                            mLayoutManager.getOrientation()
                    )

                    jobRecycleView.setLayoutManager(mLayoutManager)
                    jobRecycleView.addItemDecoration(mDividerItemDecoration)
                    jobRecycleView.setAdapter(adapter)

                    progressView.visibility = View.GONE
                    errorLayout.visibility = View.GONE
                    jobRecycleView.visibility = View.VISIBLE

                },
                Response.ErrorListener {
                    progressView.visibility = View.GONE
                    errorLayout.visibility = View.VISIBLE
                    jobRecycleView.visibility = View.GONE
                })
        requestQueue.add(request)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        requestQueue.stop()
        super.onDestroy()
    }
}
