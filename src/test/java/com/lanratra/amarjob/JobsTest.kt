package com.lanratra.amarjob

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** One test a job, each started the way a user reaches it, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    /** Starts activity and waits until the page that the API serves shows in its text view. */
    private fun assertPageShown(activity: Class<out Activity>, textView: Int, start: String) {
        val page = launch(activity)
        waitUntil { page.findViewById<View>(textView).isShown }
        assertTrue(page.text(textView).startsWith(start))
    }

    @Test
    fun startWhileLoggedOutOpensLogIn() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launcher.component!!.className)
        launch(MainActivity::class.java, launcher)
        assertStarted(LogInActivity::class.java)
    }

    @Test
    fun logInStoresThePointsTheApiReturns() {
        onDevice("new-user")
        prefs().point = 99f
        launch(LogInActivity::class.java).findViewById<View>(R.id.logIn).performClick()
        assertStarted(MainActivity::class.java)
        assertTrue(prefs().isActive)
        assertEquals(0f, prefs().point, 0f)
    }

    @Test
    fun newDayResetsTheDailyBudgetOnce() {
        prefs().date = "01-01-2020"
        prefs().firstTime = true
        loggedIn("budget-user")
        assertEquals(300, prefs().currentPoint)
        assertEquals(50, prefs().getPoints("three"))
        assertEquals(150, prefs().getPoints("one"))
        prefs().currentPoint = 297
        launch(MainActivity::class.java)
        assertEquals(297, prefs().currentPoint)
    }

    @Test
    fun dashboardShowsTheUsersCashOuts() {
        onDevice("demo-device")
        val dashboard = launch(DashboardActivity::class.java)
        waitUntil { dashboard.findViewById<View>(R.id.content).isShown }
        assertEquals("Total 200 TK received", dashboard.text(R.id.received))
        assertEquals("Pending Amount 0TK", dashboard.text(R.id.pending))
        assertEquals("demo-device", dashboard.text(R.id.userCode))
    }

    @Test
    fun cashOutDeductsThePoints() {
        prefs().point = 30000f
        loggedIn("cash-out-user").findViewById<View>(R.id.cashOut).performClick()
        val checkOut = follow(CheckOutActivity::class.java)
        assertEquals("মোট 300.00 টাকা", checkOut.text(R.id.totalAmount))
        checkOut.submit("01711111111", "150")
        waitUntil { checkOut.isFinishing }
        assertEquals("ক্যাশ আউট সম্পন্ন হয়েছে", ShadowToast.getTextOfLatestToast())
        assertEquals(15000f, prefs().point, 0f)
    }

    @Test
    fun transactionsListTheUsersCashOuts() {
        onDevice("demo-pending")
        val transactions = launch(TransactionActivity::class.java)
        val list = transactions.findViewById<RecyclerView>(R.id.transactionList)
        waitUntil { list.isShown && list.childCount == 1 }
        assertEquals("TK: 100[নগদ]", list.getChildAt(0).findViewById<TextView>(R.id.amount).text.toString())
        assertTrue(transactions.findViewById<View>(R.id.notice).isShown)
    }

    @Test
    fun jobOpensItsDetailWhoseLinkOpensInABrowser() {
        onDevice("jobs-user")
        val list = launch(JobActivity::class.java).findViewById<RecyclerView>(R.id.jobRecycleView)
        waitUntil { list.childCount == 2 }
        list.getChildAt(1).performClick()
        val detail = follow(DetailActivity::class.java)
        assertEquals("Survey", detail.text(R.id.jobTitle))
        detail.findViewById<View>(R.id.link).performClick()
        val browser = nextStarted()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://jobs.example/survey", browser.dataString)
    }

    @Test
    fun watchedAdsAwardTheirPoints() {
        prefs().currentPoint = 300
        prefs().setPoints("three", 50)
        prefs().setPoints("one", 150)
        val points = launch(PointActivity::class.java)
        points.findViewById<View>(R.id.three).performClick()
        points.findViewById<View>(R.id.one).performClick()
        assertEquals(4f, prefs().point, 0f)
        assertEquals(296, prefs().currentPoint)
        assertEquals(49, prefs().getPoints("three"))
        assertEquals(149, prefs().getPoints("one"))
        assertEquals("মোট পয়েন্ট 4.0P ", points.text(R.id.point))
    }

    @Test
    fun userGuideShowsTheApisPage() {
        onDevice("guide-user")
        assertPageShown(UserGuideActivity::class.java, R.id.userGuideTextView, "Watch a video for 3 points")
    }

    @Test
    fun aboutShowsTheApisPage() {
        onDevice("about-user")
        assertPageShown(AboutActivity::class.java, R.id.aboutTextView, "Amar Job: earn points")
    }

    @Test
    fun logOutSavesThePointsThatTheNextLogInReturns() {
        prefs().point = 42.5f
        loggedIn("leaving-user").drawer(R.id.logOut)
        val logIn = follow(LogInActivity::class.java)
        assertFalse(prefs().isActive)
        prefs().point = 0f
        logIn.findViewById<View>(R.id.logIn).performClick()
        assertStarted(MainActivity::class.java)
        assertEquals(42.5f, prefs().point, 0f)
        assertEquals(SimpleDateFormat("dd-MM-yyyy").format(Date()), prefs().date)
    }

    @Test
    fun rateOpensTheStore() {
        loggedIn("rating-user").drawer(R.id.rate)
        assertEquals("market://details?id=com.lanratra.amarjob", nextStarted().dataString)
    }

    @Test
    fun groupOpensTheGroupPage() {
        loggedIn("group-user").drawer(R.id.group)
        assertEquals("https://www.facebook.com/groups/examplegroup/", nextStarted().dataString)
    }
}
