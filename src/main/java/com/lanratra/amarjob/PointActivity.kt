/*
 * Shows the user's stored point total and lets them earn more by watching ads: a rewarded video
 * gives three points and closing an interstitial gives one. onCreate sets up the toolbar, calls
 * setUpAd, then writes the total to the label. Each ad's button becomes visible only after its ad
 * loads and the per-type counter stored under "three" or "one" is above zero, and it is hidden
 * again when the ad closes. Every award goes through addPoint, which updates the shared preference
 * state and refreshes the label.
 */
package com.lanratra.amarjob

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.lanratra.amarjob.preference.PreferenceSingleton
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import org.jetbrains.anko.alert

class PointActivity : AppCompatActivity() {
    /**
     * Reloaded after every close, so the three-point button can appear again once a new video
     * arrives.
     */
    private lateinit var threePointAd: RewardedVideoAd
    private var twoPointAd: InterstitialAd?=null
    private lateinit var onePointAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))


        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDefaultDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Points"
        setUpAd()

        // Formats to two decimals, so a stored 12.5 shows as 12.50.
        val points = String.format("%.2f", PreferenceSingleton.getInstance(this).getPoint())
        findViewById<TextView>(R.id.point).text = "মোট পয়েন্ট ${points}P "




    }

    /**
     * The home arrow finishes the activity, and the item is still passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId ) {
            android.R.id.home-> {
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Trace: with a current budget of 10 and pointValue 3, the budget becomes 7, the total grows
     * by 3 and the counter under name drops by 1.
     */
    private fun addPoint(pointValue :Int,name:String) {
        val currentPoint=PreferenceSingleton.getInstance(this).getCurrentPoint()
       if(currentPoint==0){
           Toast.makeText(this,"আজকের মতো আর পয়েন্ট নেই", Toast.LENGTH_SHORT).show()
       }
        // A budget of -20 or lower zeroes the total and returns before any other write. Both alert
        // buttons only dismiss the dialog, so the reset happens whichever one is pressed.
        if(currentPoint<=-20){
            alert("আপনি নিয়মাবলী ভঙ্গ করেছেন । আপনার পয়েন্ট শূন্য হয়ে যাবে।"){
                positiveButton(android.R.string.yes) { it.dismiss() }
                negativeButton(android.R.string.no) { it.dismiss() }

            }.show()
            // rule violation: reset total points to zero
            PreferenceSingleton.getInstance(this).setPoint(0.0f)
            findViewById<TextView>(R.id.point).text = "মোট পয়েন্ট ${PreferenceSingleton.getInstance(this).getPoint()}P "
            return
        }


        // Uses currentPoint as read at the start of the method, and nothing here stops it going
        // below zero.
        PreferenceSingleton.getInstance(this).setCurrentPoint(currentPoint-pointValue)


        PreferenceSingleton.getInstance(this).setPoint(PreferenceSingleton.getInstance(this).getPoint()+pointValue)

        // This per-type counter is what onAdLoaded and onRewardedVideoAdLoaded check before
        // showing a button.
        PreferenceSingleton.getInstance(this).setPoints(name,PreferenceSingleton.getInstance(this).getPoints(name)-1)
        findViewById<TextView>(R.id.point).text = "মোট পয়েন্ট ${PreferenceSingleton.getInstance(this).getPoint()}P "


    }

    private fun setUpAd() {
        MobileAds.initialize(this,getString(R.string.publisher_id));

        threePointAd= MobileAds.getRewardedVideoAdInstance(this);
        threePointAd.setRewardedVideoAdListener(object : RewardedVideoAdListener {
            // The three points are granted on the reward callback, not when the video closes.
            override fun onRewarded(p0: RewardItem?) {
                addPoint(3,"three")
            }

            // Hides the button first, so it cannot be tapped again before the next video has
            // loaded.
            override fun onRewardedVideoAdClosed() {
                findViewById<Button>(R.id.three).visibility= View.INVISIBLE
                threePointAd.loadAd(resources.getString(R.string.video_id), AdRequest.Builder().build())
            }

            override fun onRewardedVideoAdLeftApplication() {
            }

            override fun onRewardedVideoAdLoaded() {
                // If the counter is at zero, the button stays hidden and a toast is shown.
                if(PreferenceSingleton.getInstance(this@PointActivity).getPoints("three")>0){
                    findViewById<Button>(R.id.three).visibility= View.VISIBLE
                }else{
                    Toast.makeText(this@PointActivity,"আজকের মতো আর পয়েন্ট নেই", Toast.LENGTH_SHORT).show()
                }
            }


            override fun onRewardedVideoAdFailedToLoad(p0: Int) {
            }

            override fun onRewardedVideoAdOpened() {

            }

            override fun onRewardedVideoStarted() {
            }


        })
        threePointAd.loadAd(getString(R.string.video_id), AdRequest.Builder().build())


        onePointAd= InterstitialAd(this)
        onePointAd.adUnitId=getString(R.string.interstitial_one_id)
        onePointAd.loadAd(AdRequest.Builder().build())
        onePointAd.adListener=object : AdListener() {
            override fun onAdLoaded() {
                // Same rule as the video: the button shows only while the "one" counter is above
                // zero.
                if(PreferenceSingleton.getInstance(this@PointActivity).getPoints("one")>0){
                    findViewById<Button>(R.id.one).visibility= View.VISIBLE
                }else{
                    Toast.makeText(this@PointActivity,"আজকের মতো আর পয়েন্ট নেই", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.d("add","Unable lo load add $errorCode")
            }

            override fun onAdOpened() {

            }

            override fun onAdLeftApplication() {
            }

            // The single point is granted when the interstitial closes, and a fresh ad is
            // requested afterwards.
            override fun onAdClosed() {
                findViewById<Button>(R.id.one).visibility= View.INVISIBLE
                addPoint(1,"one")
                onePointAd.loadAd(AdRequest.Builder().build())
            }

        }

        // Each button only calls show(). The buttons are made visible only from the loaded
        // callbacks.
        findViewById<Button>(R.id.one).setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View) {
                onePointAd.show()
            }

        })

     findViewById<Button>(R.id.three).setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View) {
                threePointAd.show()
            }

        })





    }

}
