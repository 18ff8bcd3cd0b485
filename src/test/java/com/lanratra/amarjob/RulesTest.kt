package com.lanratra.amarjob

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import com.android.volley.NetworkDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The rules and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /** Fills in CheckOutActivity, holding 30000 points at 20 taka a 2000, and presses cash out. */
    private fun cashOut(gateway: Int, phone: String, amount: String): CheckOutActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CheckOutActivity::class.java)
            .putExtra("TotalPoints", 30000.0).putExtra("max_cash_out", 2000.0).putExtra("per_1000", 20.0)
        val checkOut = launch(CheckOutActivity::class.java, intent)
        checkOut.findViewById<RadioGroup>(R.id.paymentRadioGroup).check(gateway)
        checkOut.submit(phone, amount)
        return checkOut
    }

    private fun CheckOutActivity.error(layout: Int) = findViewById<TextInputLayout>(layout).error?.toString()

    @Test
    fun checkOutRefusesWhatBreaksItsRules() {
        onDevice("rules-user")
        assertEquals("ফোন নম্বরটি সঠিক নয়", cashOut(R.id.nagad, "017111111112", "150").error(R.id.phoneInputLayout))
        assertEquals("ফোন নম্বরটি সঠিক নয়", cashOut(R.id.rocket, "01711111111", "250").error(R.id.phoneInputLayout))
        assertEquals("টাকার পরিমান আবশ্যক", cashOut(R.id.nagad, "01711111111", "").error(R.id.amountInputLayout))
        assertEquals("পর্যাপ্ত পয়েন্ট নেই আপনার ", cashOut(R.id.nagad, "01711111111", "301").error(R.id.amountInputLayout))
        assertEquals("200 টাকার নিচে বিকাশ এ ক্যাশ আউট করতে পারবেন না", cashOut(R.id.bkash, "01711111111", "199").error(R.id.amountInputLayout))
        assertEquals("100 টাকার নিচে ক্যাশ নগদ এ আউট করতে পারবেন না", cashOut(R.id.nagad, "01711111111", "99").error(R.id.amountInputLayout))
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun checkOutIsRefusedASecondTimeInAMonth() {
        onDevice("monthly-user")
        prefs().point = 30000f
        val first = cashOut(R.id.rocket, "017111111112", "200")
        waitUntil { first.isFinishing }
        assertEquals(10000f, prefs().point, 0f)
        val second = cashOut(R.id.nagad, "01711111111", "100")
        waitUntil { second.isFinishing }
        assertEquals("প্রতি মাসে একবারই ক্যাশ আউট করতে পারবেন", ShadowToast.getTextOfLatestToast())
        assertEquals(10000f, prefs().point, 0f)
    }

    @Test
    fun adsAwardOnlyWithinTheRules() {
        prefs().point = 50f
        prefs().setPoints("one", 1)
        prefs().currentPoint = -19
        val points = launch(PointActivity::class.java)
        assertEquals(View.INVISIBLE, points.findViewById<View>(R.id.three).visibility)
        points.findViewById<View>(R.id.one).performClick()
        assertEquals(51f, prefs().point, 0f)
        assertEquals(-20, prefs().currentPoint)
        assertEquals(0, prefs().getPoints("one"))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        points.findViewById<View>(R.id.one).performClick()
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(0f, prefs().point, 0f)
        assertEquals(-20, prefs().currentPoint)
        waitUntil { ShadowToast.getTextOfLatestToast() == "আজকের মতো আর পয়েন্ট নেই" }
        assertEquals(View.INVISIBLE, points.findViewById<View>(R.id.one).visibility)
    }

    @Test
    fun failedRequestsShowTheErrorAndRetryLoadsAgain() {
        onDevice("demo-device")
        lateinit var dashboard: Activity
        lateinit var transactions: Activity
        lateinit var guide: Activity
        whileApiDown {
            dashboard = launch(DashboardActivity::class.java)
            transactions = launch(TransactionActivity::class.java)
            guide = launch(UserGuideActivity::class.java)
            launch(LogInActivity::class.java).findViewById<View>(R.id.logIn).performClick()
            waitUntil {
                dashboard.findViewById<View>(R.id.errorLayout).isShown && transactions.findViewById<View>(R.id.errorLayout).isShown
                        && guide.findViewById<View>(R.id.stateful).findViewWithText("Retry")?.isShown == true
                        && ShadowToast.getTextOfLatestToast() == "Something went Wrong"
            }
        }
        val volleyThreads = { Thread.getAllStackTraces().keys.count { it is NetworkDispatcher } }
        val threadsBeforeRetry = volleyThreads()
        dashboard.findViewById<View>(R.id.retry).performClick()
        transactions.findViewById<View>(R.id.retry).performClick()
        guide.findViewById<View>(R.id.stateful).findViewWithText("Retry")!!.performClick()
        waitUntil {
            dashboard.findViewById<View>(R.id.content).isShown && transactions.findViewById<View>(R.id.transactionList).isShown
                    && guide.findViewById<View>(R.id.userGuideTextView).isShown
        }
        assertEquals(threadsBeforeRetry, volleyThreads())
    }

    @Test
    fun paidTransactionsShowGreenAndNoNotice() {
        onDevice("demo-device")
        val transactions = launch(TransactionActivity::class.java)
        val list = transactions.findViewById<RecyclerView>(R.id.transactionList)
        waitUntil { list.childCount == 1 }
        val status = list.getChildAt(0).findViewById<ImageView>(R.id.status)
        assertEquals(R.drawable.circle_green, shadowOf(status.drawable).createdFromResId)
        assertEquals(View.GONE, transactions.findViewById<View>(R.id.notice).visibility)
    }

    @Test
    fun rateToastsWhenNothingCanOpenTheStore() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        loggedIn("rating-user").drawer(R.id.rate)
        assertEquals("Unable to find app", ShadowToast.getTextOfLatestToast())
    }
}
