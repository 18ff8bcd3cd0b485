/*
 * Shows the user's transactions in a list, fetched from the server with a Volley POST that sends
 * the device's Android ID. onCreate builds the request queue and the list, then calls
 * getTransactions; the retry button calls it again. Each call switches the screen to its progress
 * view. The response callback then either fills a fresh adapter and shows the list, or shows the
 * error layout. The queue held in requestQueue must exist before any fetch and is stopped in
 * onDestroy.
 */
package com.lanratra.amarjob

import android.os.Bundle
import android.provider.Settings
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
import com.lanratra.amarjob.adapters.TransactionAdapter
import com.lanratra.amarjob.model.Transaction
import kotlinx.android.synthetic.main.activity_transaction.*
import org.json.JSONArray
import org.json.JSONObject

class TransactionActivity : AppCompatActivity() {
    private lateinit var requestQueue: RequestQueue
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The queue is created first because getTransactions, called at the end of this method,
        // adds its request to it.
        requestQueue = Volley.newRequestQueue(this)
        setContentView(R.layout.activity_transaction)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDefaultDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Transactions"

        progressView.visibility = View.GONE
        transactionList.visibility = View.VISIBLE

        var transactionArrayList : ArrayList<Transaction> = arrayListOf()
        // An empty adapter is attached so the list has one before the first response arrives;
        // getTransactions later replaces it.
        val adapter = TransactionAdapter(transactionArrayList)
        val linearLayoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(
                this,
                linearLayoutManager.orientation
        )
        transactionList.adapter = adapter
        transactionList.layoutManager = linearLayoutManager
        transactionList.addItemDecoration(dividerItemDecoration)

        retry.setOnClickListener {
            getTransactions()
        }

        getTransactions()

    }

    private fun getTransactions(){
        errorLayout.visibility = View.GONE
        progressView.visibility = View.VISIBLE
        transactionList.visibility = View.GONE

        // Each fetch builds a new list and adapter, so a retry starts empty instead of adding to
        // earlier rows; the adapter reaches the view only on success.
        var transactionArrayList : ArrayList<Transaction> = arrayListOf()
        val adapter = TransactionAdapter(transactionArrayList)
        val request = object : StringRequest(Request.Method.POST, Config.TRANSACTION_URL, Response.Listener {
            val jsonArray = JSONArray(it)
            for (i in 0 until jsonArray.length()) {
                val jsonObject: JSONObject = jsonArray.get(i) as JSONObject
                // paid is true only for the string "1", so "0" or any other value gives false; a
                // missing key or a non-numeric amount makes getString or getInt throw
                // JSONException.
                val t = Transaction(
                    phone = jsonObject.getString("phone"),
                    amount = jsonObject.getInt("amount"),
                    gateway = jsonObject.getString("gateway"),
                    paid = jsonObject.getString("paid") == "1",
                    date = jsonObject.getString("date")
                )
                transactionArrayList.add(t)
            }

            // Show the notice as soon as one unpaid transaction is found
            for (i in transactionArrayList.indices) {
                if (!transactionArrayList[i].paid){
                    notice.visibility = View.VISIBLE
                    break
                }
            }

            progressView.visibility = View.GONE
            transactionList.visibility = View.VISIBLE
            errorLayout.visibility = View.GONE
            transactionList.adapter = adapter

        }, Response.ErrorListener {
            errorLayout.visibility = View.VISIBLE
            progressView.visibility = View.GONE
            transactionList.visibility = View.GONE
        }) {
            // The device's Android ID identifies the user to the server
            override fun getParams(): MutableMap<String, String> {
                val uniqueID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                val param = HashMap<String, String>()
                // Volley form-encodes this map as the POST body, so the server receives a single
                // user_code field.
                param["user_code"] =uniqueID
                return param
            }
        }
        requestQueue.add(request)
    }

    /**
     * Returns true for every item, but only the home (up) arrow acts, closing this screen.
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
        // Stops the queue's dispatch threads before the activity is torn down.
        requestQueue.stop()
        super.onDestroy()
    }
}
