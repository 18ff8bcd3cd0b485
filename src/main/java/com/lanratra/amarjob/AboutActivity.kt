/*
 * Shows an about screen whose text is fetched as HTML from Config.ABOUT_URL. onCreate creates the
 * Volley queue before getAbout queues its request. getAbout puts the stateful view into its
 * loading state, reads the reply's "data" field into the text view, then shows the content. On a
 * network error it shows an offline state, and tapping it runs getAbout again. onDestroy stops the
 * queue.
 */
package com.lanratra.amarjob

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.util.Log
import android.view.MenuItem
import android.view.View
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.MobileAds
import kotlinx.android.synthetic.main.activity_about.*
import org.json.JSONObject

class AboutActivity : AppCompatActivity() {
    private lateinit var requestQueue: RequestQueue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before getAbout runs, because reading the lateinit queue earlier would throw.
        requestQueue = Volley.newRequestQueue(this)
        setContentView(R.layout.activity_about)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDefaultDisplayHomeAsUpEnabled(true)
        getAbout()

        setUpAd()
    }

    fun getAbout(){
         stateful.showLoading()

        val getAboutData = StringRequest(
            Request.Method.GET,
            Config.ABOUT_URL,
            Response.Listener {response ->
                Log.d("url", Config.ABOUT_URL)
                // The reply must be a JSON object with a string "data" field holding HTML.
                val data = JSONObject(response)

                Log.d("about",response)
                val about = data.getString("data")

                // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24;
                // older devices use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    aboutTextView.text = Html.fromHtml(about, Html.FROM_HTML_MODE_COMPACT)
                }
                else{
                    aboutTextView.text = Html.fromHtml(about)
                }

                stateful.showContent()
            },
            Response.ErrorListener {
                // The retry listener calls getAbout again, which shows the loading state and
                // queues a new request.
                stateful.showOffline("No Internet Connection", View.OnClickListener {
                    getAbout()
                })
            }

        )

        requestQueue.add(getAboutData)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId){
            android.R.id.home->{
                finish()
            }
        }
        // Returns true for every item, so no menu item reaches the superclass handler.
        return true
    }

    private fun setUpAd(){
        MobileAds.initialize(this,getString(R.string.publisher_id))
    }

    override fun onDestroy() {
        requestQueue.stop()
        super.onDestroy()
    }
}
