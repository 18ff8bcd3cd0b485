/*
 * Lets the user turn stored points into money paid out through a chosen gateway. The launching
 * intent supplies TotalPoints, max_cash_out and per_1000, and money = points / max_cash_out *
 * per_1000. The checkout click runs an ordered chain of checks: phone length, amount present,
 * enough points, then a minimum amount per gateway. When all pass, checkOut POSTs the request with
 * the device ANDROID_ID. On a success reply it lowers the PreferenceSingleton point balance, and
 * after any server reply it finishes the screen.
 */
package com.lanratra.amarjob

import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatRadioButton
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.lanratra.amarjob.dialogs.LoadingDialog
import com.lanratra.amarjob.preference.PreferenceSingleton
import kotlinx.android.synthetic.main.activity_check_out.*
import org.json.JSONObject

class CheckOutActivity : AppCompatActivity() {
    private lateinit var requestQueue: RequestQueue

    /**
     * Conversion inputs read from the intent in onCreate; they stay 0.0 until then.
     */
    var per1000=0.0
    private var totalPoints=0.0
    private var maxCashOut=0.0

    var loadingDialog = LoadingDialog()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestQueue = Volley.newRequestQueue(this)
        setContentView(R.layout.activity_check_out)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDefaultDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Cash Out"


        // The !! requires the activity to be started with extras; getDouble gives 0.0 for an
        // absent key.
        totalPoints = intent.extras!!.getDouble("TotalPoints")
        maxCashOut = intent.extras!!.getDouble("max_cash_out")
        per1000 = intent.extras!!.getDouble("per_1000")
        // Example: 5000 points with max_cash_out 1000 and per_1000 10 gives 5000/1000*10 = 50.00.
        totalAmount.text="মোট ${String.format("%.2f",((totalPoints/maxCashOut)*per1000))} টাকা"

        paymentRadioGroup.setOnCheckedChangeListener { radioGroup, i ->

            val selectedRadio = findViewById<AppCompatRadioButton>(i)

            // The charge notice is shown only for the two gateway labels compared here; any other
            // choice hides it.
            if (selectedRadio.isChecked && (selectedRadio.text=="বিকাশ" || selectedRadio.text=="রকেট")){
                gatewayNotice.visibility=View.VISIBLE
                gatewayNotice.text="* বিকাশ / রকেটে ৫ টাকা চার্জ প্রযোজ্য"
            }
            else{
                gatewayNotice.visibility=View.GONE
            }
        }

        checkOut.setOnClickListener {
            val phone = phone.text.toString()

            val amount = amount.text.toString()
            // Needs a checked button in the group, since the looked-up view is used without a null
            // check.
            val payment = findViewById<AppCompatRadioButton>(paymentRadioGroup.checkedRadioButtonId).text.toString()


            // Only the first failing check sets an error. The phone must have 11 characters,
            // except with the one gateway label that requires 12.
            if(phone.length!=11 && payment!="রকেট"){
                phoneInputLayout.isErrorEnabled = true
                phoneInputLayout.error="ফোন নম্বরটি সঠিক নয়"
            }

            else if (phone.length!=12 && payment=="রকেট"){
                phoneInputLayout.isErrorEnabled = true
                phoneInputLayout.error="ফোন নম্বরটি সঠিক নয়"
            }

            else if (amount.isEmpty()){
                amountInputLayout.isErrorEnabled = true
                amountInputLayout.error="টাকার পরিমান আবশ্যক"
            }

            else if ((maxCashOut*amount.toDouble()/per1000).toInt()>totalPoints.toInt()){
                amountInputLayout.isErrorEnabled = true
                amountInputLayout.error="পর্যাপ্ত পয়েন্ট নেই আপনার "
            }
            else if (payment=="রকেট" || payment=="বিকাশ" )
            {
                // These two gateways need at least 200; any other gateway falls through to the 100
                // minimum below.
                if (amount.toInt()>= 200)
                    checkOut(phone,amount.toInt(),payment)
                else{
                    amountInputLayout.isErrorEnabled = true
                    amountInputLayout.error="200 টাকার নিচে $payment এ ক্যাশ আউট করতে পারবেন না"
                }
            }
            else if (amount.toInt()>= 100){
                checkOut(phone,amount.toInt(),payment)
            }
            else{
                amountInputLayout.isErrorEnabled = true
                amountInputLayout.error="100 টাকার নিচে ক্যাশ $payment এ আউট করতে পারবেন না"
            }
        }


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home->{
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun checkOut(phone:String,amount:Int,gateway:String){
        loadingDialog.show(supportFragmentManager,"loading_dialog")

        // Same money-to-points conversion as the validation, kept as a Double so the request and
        // the stored balance use the fractional value.
        val points= amount*maxCashOut/per1000

        val checkoutRequest = object : StringRequest(Request.Method.POST, Config.ADD_TRANSACTION_URL,Response.Listener {response ->

            val result = JSONObject(response)

            // The server marks success with the string "0" in "error"; any other value shows the
            // refusal toast instead.
            if (result.getString("error")=="0"){
                loadingDialog.dismiss()
                Toast.makeText(this,"ক্যাশ আউট সম্পন্ন হয়েছে",Toast.LENGTH_SHORT).show()
                // The stored balance is lowered by the points spent only on a success reply.
                PreferenceSingleton.getInstance(this).setPoint(PreferenceSingleton.getInstance(this).getPoint()-points.toFloat())
            }
            else{
                Toast.makeText(this,"প্রতি মাসে একবারই ক্যাশ আউট করতে পারবেন",Toast.LENGTH_SHORT).show()
            }

            // Runs after either server outcome, so any reply closes the screen; a network error
            // leaves it open.
            finish()
        },
            Response.ErrorListener {
                loadingDialog.dismiss()
                Toast.makeText(this, "Transaction is not complete", Toast.LENGTH_SHORT).show()

            })
        {
            override fun getParams(): MutableMap<String, String> {

                val params = HashMap<String, String>()

                // Identifies the user by the device ANDROID_ID, read when Volley builds the
                // request body.
                val uniqueId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                params["user_code"]=uniqueId
                params["amount"]="$amount"
                params["phone"]=phone
                params["gateway"]=gateway
                // Points are sent rounded to two decimals, while the local balance subtracts the
                // unrounded value.
                params["point"]=String.format("%.2f",points.toFloat())

                return params
            }
        }
        requestQueue.add(checkoutRequest)

    }

    override fun onDestroy() {
        requestQueue.stop()
        super.onDestroy()
    }
}
