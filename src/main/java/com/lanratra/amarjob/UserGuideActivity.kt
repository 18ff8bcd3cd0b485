/*
 * Loads the user guide as HTML from the server and renders it into a text view, while the stateful
 * view switches between loading, content and offline states. onCreate sets up the toolbar and
 * calls getUserGuide once. The offline state's retry button calls it again, which starts over at
 * the loading state.
 */
package com.lanratra.amarjob

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.view.MenuItem
import android.view.View
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import kotlinx.android.synthetic.main.activity_user_guide.*
import org.json.JSONObject

class UserGuideActivity : AppCompatActivity() {
    private lateinit var requestQueue: RequestQueue
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The queue must exist before getUserGuide runs at the end of onCreate.
        requestQueue = Volley.newRequestQueue(this)
        setContentView(R.layout.activity_user_guide)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDefaultDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("User Guide")
        getUserGuide()
    }

    fun getUserGuide(){
        stateful.showLoading()
        var request = StringRequest(Request.Method.GET, Config.USER_GUIDE_URL, Response.Listener {
            // The response must be a JSON object whose "data" field holds the HTML string.
            val jsonObject = JSONObject(it)
            val html = jsonObject.getString("data")
            // API 24 (N) and newer take a mode flag; older releases use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                userGuideTextView.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
            } else {
                userGuideTextView.text = Html.fromHtml(html)
            }
            stateful.showContent()
        }, Response.ErrorListener {
            stateful.showOffline("No Internet Connection", View.OnClickListener {
                getUserGuide()
            })
        })
        requestQueue.add(request)
    }

    /**
     * Returns true for every item; only the home arrow acts, by finishing the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return true
    }

    override fun onDestroy() {
        requestQueue.stop()
        super.onDestroy()
    }
}
