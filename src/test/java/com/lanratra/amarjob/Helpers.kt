package com.lanratra.amarjob

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.support.design.widget.NavigationView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lanratra.amarjob.preference.PreferenceSingleton
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer

/** The API stand-in, started once in this JVM, and the app pointed at it (before Config loads). */
fun apiServer(): HttpServer {
    val properties = System.getProperties()
    return properties["amarjob.server"] as HttpServer? ?: ApiServer.start(0).also {
        properties["amarjob.server"] = it
        System.setProperty("amarjob.api", "http://127.0.0.1:${it.address.port}${ApiServer.BASE}")
    }
}

/** Runs block while the API can't be reached, then starts a fresh stand-in on the same port. */
fun whileApiDown(block: () -> Unit) {
    val server = apiServer()
    server.stop(0)
    try {
        block()
    } finally {
        System.getProperties()["amarjob.server"] = ApiServer.start(server.address.port)
    }
}

/** This device's ANDROID_ID, the user code the app sends; the stand-in is started too. */
fun onDevice(userCode: String) {
    apiServer()
    Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, userCode)
}

/** MainActivity, started by a user who is logged in. */
fun loggedIn(userCode: String): MainActivity {
    onDevice(userCode)
    prefs().isActive = true
    return launch(MainActivity::class.java)
}

/** Picks item in MainActivity's drawer menu. */
fun MainActivity.drawer(item: Int) {
    findViewById<NavigationView>(R.id.navigation).menu.performIdentifierAction(item, 0)
}

fun prefs(): PreferenceSingleton = PreferenceSingleton.getInstance(RuntimeEnvironment.getApplication())

fun <T : Activity> launch(activity: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(activity, intent).setup().get()

/** Runs the main looper until condition holds, while the network answers on other threads. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** The intent of the next activity started, after waiting for it. */
fun nextStarted(): Intent {
    val application = shadowOf(RuntimeEnvironment.getApplication())
    waitUntil { application.peekNextStartedActivity() != null }
    return application.nextStartedActivity
}

/** The next activity that the app started, which must be of the given class. */
fun assertStarted(activity: Class<out Activity>): Intent =
    nextStarted().also { assertEquals(activity.name, it.component!!.className) }

/** Starts the next activity that the app asked for, which must be of the given class. */
fun <T : Activity> follow(activity: Class<T>): T = launch(activity, assertStarted(activity))

/** Types phone and amount into the cash out form and presses cash out. */
fun CheckOutActivity.submit(phone: String, amount: String) {
    findViewById<EditText>(R.id.phone).setText(phone)
    findViewById<EditText>(R.id.amount).setText(amount)
    findViewById<View>(R.id.checkOut).performClick()
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The first view under this one that shows text, if any. */
fun View.findViewWithText(text: String): View? {
    val found = ArrayList<View>()
    findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found.firstOrNull()
}
