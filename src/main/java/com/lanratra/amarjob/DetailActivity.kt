/*
 * Shows one job from the title, description and link extras of the launching intent and renders
 * each as HTML. Tapping the link opens it in a viewer app. The activity also initializes Mobile
 * Ads with the publisher id resource.
 */
package com.lanratra.amarjob

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.view.MenuItem

import com.google.android.gms.ads.MobileAds

import kotlinx.android.synthetic.main.activity_detail.*

class DetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDefaultDisplayHomeAsUpEnabled(true)

        supportActionBar?.title = "Details"

        jobTitle.text = Html.fromHtml(intent.extras.getString("title"))
        description.text = Html.fromHtml(intent.extras.getString("description"))
        // The <u> wrapper only underlines the displayed text, while the click handler parses the
        // raw extra, not this HTML.
        link.text = Html.fromHtml("<u>" + intent.extras.getString("link") + "</u>")
        link.setOnClickListener({
            var uri= Uri.parse(intent.extras.getString("link"))
            // This local shadows the activity's intent, so the link extra has to be read on the
            // line above, before the shadow exists.
            var intent= Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        })

        setUpAd()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setUpAd(){
        MobileAds.initialize(this, getString(R.string.publisher_id))
    }
}
