/*
 * Signs the device in: a button tap shows a loading dialog and posts the device's Android ID to
 * the log-in endpoint through a Volley queue that onCreate creates. On success the JSON reply's
 * id, code and point fields build a User. The activity then marks the session active in
 * PreferenceSingleton, saves the points as a float and today's date as dd-MM-yyyy, and opens
 * MainActivity. On failure the dialog is dismissed and a toast is shown, and onDestroy stops the
 * queue.
 */
package com.lanratra.amarjob

import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.lanratra.amarjob.dialogs.LoadingDialog
import com.lanratra.amarjob.model.User
import com.lanratra.amarjob.preference.PreferenceSingleton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_log_in.*
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class LogInActivity : AppCompatActivity() {
    private lateinit var requestQueue: RequestQueue

    val loadingDialog = LoadingDialog()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The queue is lateinit, so logIn relies on onCreate having run first.
        requestQueue = Volley.newRequestQueue(this)
        setContentView(R.layout.activity_log_in)

        setSupportActionBar(toolbar)
        supportActionBar?.title = "Log In"

        logIn.setOnClickListener {
            logIn()
        }
    }

    //log in with the device's Android ID and store the returned user's points
    private fun logIn() {
        loadingDialog.show(supportFragmentManager, "loading_dialog")

        val request = object :StringRequest(com.android.volley.Request.Method.POST, Config.LOG_IN,

                com.android.volley.Response.Listener { response ->

                    val userObject = JSONObject(response)
                    // Each key is read with getString, which throws if the reply lacks it.
                    val id  = userObject.getString("id")
                    val code = userObject.getString("code")
                    val point = userObject.getString("point")
                    val user = User(id,code,point)
                    loadingDialog.dismiss()
                    PreferenceSingleton.getInstance(this).isActive = true
                    // The points arrive as a string and are converted here, so "125" is stored as
                    // 125.0f.
                    PreferenceSingleton.getInstance(this).point = user.point.toFloat()
                    // This pattern has to match the one MainActivity.checkDate parses, or the day
                    // comparison there fails.
                    PreferenceSingleton.getInstance(this).date = SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().time)

                    startActivity<MainActivity>()

                },
                com.android.volley.Response.ErrorListener {
                    loadingDialog.dismiss()
                    Toast.makeText(this,"Something went Wrong",Toast.LENGTH_SHORT).show()
                })
        {
            override fun getParams(): MutableMap<String, String> {
                val map = HashMap<String,String>()
                // Volley calls getParams when it builds the form body, so the ID is read at send
                // time and sent as user_code.
                val code = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                map["user_code"] = code
                return map
            }
        }
        requestQueue.add(request)
    }

    override fun onDestroy() {
        requestQueue.stop()
        super.onDestroy()
    }
}
