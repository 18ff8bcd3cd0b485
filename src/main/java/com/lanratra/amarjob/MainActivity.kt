/*
 * Acts as the home screen hub, sharing state with LogInActivity through PreferenceSingleton.
 * onCreate sends the user to LogInActivity when the active flag is false, wires six tiles to
 * onClick, builds the navigation drawer, resets the daily point allowances when the stored date is
 * not today, and initialises mobile ads. Most tiles just launch an activity. Cash-out first
 * fetches a rate and passes it, with the stored points, to CheckOutActivity. The drawer's log-out
 * posts the device ID and points, then clears the active flag; other drawer items open the about
 * screen, the store listing or a web page.
 */
package com.lanratra.amarjob

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.NavigationView
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.lanratra.amarjob.dialogs.LoadingDialog
import com.lanratra.amarjob.preference.PreferenceSingleton
import com.google.android.gms.ads.MobileAds
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class MainActivity : AppCompatActivity() ,NavigationView.OnNavigationItemSelectedListener
        ,View.OnClickListener {

    private lateinit var drawerToggle: ActionBarDrawerToggle
    private lateinit var requestQueue: RequestQueue
    var loadingDialog = LoadingDialog()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestQueue = Volley.newRequestQueue(this)
        setContentView(R.layout.activity_main)

        // No finish follows, so the rest of onCreate still runs after the log-in screen is
        // launched.
        if (!PreferenceSingleton.getInstance(this).isActive){
            startActivity<LogInActivity>()
        }

        dashboard.setOnClickListener(this)
        cashOut.setOnClickListener(this)
        transactions.setOnClickListener(this)
        jobs.setOnClickListener(this)
        points.setOnClickListener(this)
        userGuide.setOnClickListener(this)

        setUpMenu()
        checkDate()
        setUpAd()
    }

    //setup drawer menu
    private fun setUpMenu() {

        setSupportActionBar(toolbar)
        // The toggle links the toolbar's drawer icon to drawer_layout, and the open and close
        // strings describe the two states.
        drawerToggle = ActionBarDrawerToggle(this,drawer_layout,R.string.open,R.string.close)
        drawer_layout.addDrawerListener(drawerToggle)
        navigation.setNavigationItemSelectedListener(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        drawerToggle.syncState()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.logOut -> {

                loadingDialog.show(supportFragmentManager,"loading_dialog")
                val request = object :StringRequest(com.android.volley.Request.Method.POST
                        ,Config.LOG_OUT_URL,

                        com.android.volley.Response.Listener {

                            loadingDialog.dismiss()
                            // The active flag is cleared only on a successful reply, so after an
                            // error the session stays active.
                            PreferenceSingleton.getInstance(this).isActive = false
                            startActivity<LogInActivity>()

                        },
                        com.android.volley.Response.ErrorListener{

                            loadingDialog.dismiss()
                            Toast.makeText(this,"Something Went Wrong",Toast.LENGTH_SHORT).show()
                        })
                {
                    override fun getParams(): MutableMap<String, String> {
                        val map = HashMap<String,String>()
                        val code = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                        map["user_code"] = code
                        // The float's toString is sent, so 125f goes out as "125.0".
                        val points = PreferenceSingleton.getInstance(this@MainActivity).point
                        map["point"] = points.toString()
                        return map
                    }
                }
                requestQueue.add(request)
            }
            R.id.about -> {
                startActivity<AboutActivity>()
            }
            R.id.rate -> {
                // This uses the market scheme; if no app handles it, startActivity throws
                // ActivityNotFoundException, which the catch turns into a toast.
                val uri = Uri.parse("market://details?id=" + packageName)
                val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
                try {
                    startActivity(myAppLinkToMarket)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, "Unable to find app", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.group -> {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/examplegroup/"))
                startActivity(browserIntent)
            }
        }
        // True is returned for every item, so all selections count as handled.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toggle handles taps on the drawer icon; its result is not used, and every item is
        // reported as handled.
        if (drawerToggle.onOptionsItemSelected(item)){

        }
        return true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The toggle is synced again here, after the activity has restored its state, so the icon
        // matches the drawer.
        drawerToggle.syncState()
    }

    //on a new day (or if not yet set today) reset the daily points
    private fun checkDate() {

        // Both values go through the dd-MM-yyyy pattern, so the time of day is dropped and
        // equality compares calendar days only: saved at 23:59 and checked at 00:01 the next day,
        // the two differ.
        val savedDate = SimpleDateFormat("dd-MM-yyyy").parse(PreferenceSingleton.getInstance(this).date)
        val currentDate = SimpleDateFormat("dd-MM-yyyy").parse(SimpleDateFormat("dd-MM-yyyy").format(Date()))
        // The reset runs when the days differ or firstTime is false; because it sets firstTime to
        // true and the date to today, later launches on the same day skip it.
        if (savedDate == currentDate && PreferenceSingleton.getInstance(this).firstTime){

        } else{
            // Writes the fixed daily allowances: currentPoint 300, "three" 50 and "one" 150.
            PreferenceSingleton.getInstance(this).currentPoint = 300
            PreferenceSingleton.getInstance(this).setPoints("three",50)
            PreferenceSingleton.getInstance(this).setPoints("one",150)
            PreferenceSingleton.getInstance(this).firstTime = true
            PreferenceSingleton.getInstance(this).date = SimpleDateFormat("dd-MM-yyyy").format(Date())
        }
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.dashboard -> {
                startActivity<DashboardActivity>()
            }
            R.id.points -> {
                startActivity<PointActivity>()
            }
            R.id.cashOut -> {

                loadingDialog.show(supportFragmentManager,"loading_dialog")
                // Cash-out needs the current rate, so CheckOutActivity opens only once this GET
                // succeeds.
                val request = StringRequest(com.android.volley.Request.Method.GET, Config.RATE,
                        com.android.volley.Response.Listener {
                            loadingDialog.dismiss()
                            val data = JSONObject(it)
                            // The extras are the stored points as a double, a fixed 1000.0 cap,
                            // and the integer "data" field as a double, so a reply of 20 passes
                            // 20.0.
                            startActivity<CheckOutActivity>("TotalPoints" to PreferenceSingleton.getInstance(this@MainActivity).point.toDouble(),
                                    "max_cash_out" to 1000.0,
                                    "per_1000" to data.getInt("data").toDouble())
                        },
                        com.android.volley.Response.ErrorListener {
                            loadingDialog.dismiss()
                            Toast.makeText(this,"Something Went Wrong",Toast.LENGTH_SHORT).show()
                        })
                requestQueue.add(request)

            }
            R.id.transactions -> {
                startActivity<TransactionActivity>()
            }
            R.id.jobs -> {
                startActivity<JobActivity>()
            }
            R.id.userGuide -> {
                startActivity<UserGuideActivity>()
            }
        }
    }

    private fun setUpAd() {
        // The publisher ID comes from a string resource.
        MobileAds.initialize(this, getString(R.string.publisher_id))
    }

    override fun onDestroy() {
        // The queue is stopped before the activity is torn down.
        requestQueue.stop()
        super.onDestroy()
    }
}
