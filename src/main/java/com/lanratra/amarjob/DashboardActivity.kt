/*
 * Shows a payment summary fetched from the dashboard endpoint. onCreate builds a Volley queue, and
 * getDashboard then posts the device's ANDROID_ID as user_code and fills the text views from the
 * JSON reply. The progress, error and content views act as states, and each path through
 * getDashboard leaves exactly one of them visible. The retry button reruns the same request, and
 * onDestroy stops the queue.
 */
package com.lanratra.amarjob

import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.lanratra.amarjob.preference.PreferenceSingleton

import kotlinx.android.synthetic.main.activity_dashboard.*

import org.json.JSONObject

class DashboardActivity : AppCompatActivity() {
    private lateinit var requestQueue: RequestQueue
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The queue must exist before getDashboard runs, because that call adds its request to it.
        requestQueue = Volley.newRequestQueue(this)
        setContentView(R.layout.activity_dashboard)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDefaultDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Dashboard"
        getDashboard()
        retry.setOnClickListener({
            getDashboard()
        })
    }

    private fun getDashboard() {
        // Resetting to the loading state means a retry hides an earlier error or stale content.
        progressView.visibility = View.VISIBLE
        errorLayout.visibility = View.GONE
        content.visibility = View.GONE
        var request: StringRequest = object : StringRequest(Request.Method.POST, Config.DASHBOARD,
                Response.Listener { response ->
                    val responseObject = JSONObject(response)
                    // getInt needs received, total and pending to be present and numeric in the
                    // reply, e.g. {"received":50,"total":120,"pending":70} gives "Total 50 TK
                    // received".
                    received.text = "Total " + responseObject.getInt("received") + " TK received"
                    total.text = "Grand Total " + responseObject.getInt("total") + "TK"
                    pending.text = "Pending Amount " + responseObject.getInt("pending") + "TK"
                    userCode.text = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID)
                    // The point total is read from PreferenceSingleton, not from this response.
                    point.text = "Total point " + PreferenceSingleton.getInstance(this).getPoint() + "P"
                    progressView.visibility = View.GONE
                    errorLayout.visibility = View.GONE
                    content.visibility = View.VISIBLE
                },
                Response.ErrorListener {
                    progressView.visibility = View.GONE
                    errorLayout.visibility = View.VISIBLE
                    content.visibility = View.GONE
                }) {
            // Volley sends this map as the POST form body, and overriding getParams is how a
            // StringRequest gets form fields.
            override fun getParams(): MutableMap<String,String> {
                var map = HashMap<String, String>()
                map.put("user_code", Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID))
                return map
            }
        }
        requestQueue.add(request)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Stopping the queue's dispatchers keeps the request from being processed after the
        // activity is gone.
        requestQueue.stop()
        super.onDestroy()
    }
}
