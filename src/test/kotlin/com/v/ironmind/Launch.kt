package com.v.ironmind

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/*
 * Test helpers: MainActivity started as the launcher starts it, with the process-wide state that a
 * fresh process has.
 */

fun prefs(name: String): SharedPreferences =
    RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

/** Robolectric keeps top-level properties from one test to the next: give them their start values. */
fun freshProcess() {
    mTimerStateMain = false
    mTimerStateSess = false
    mFocusCycle = false
    mEndSession = false
    mTimerPaused = false
    mCanSwitchTimer = true
    mCurrentScore = 0f
    visible = true
    mSessionTime = (m1MinuteMillis * 120).toLong()
    val timerKt = Class.forName("com.v.ironmind.TimerFragmentKt")
    timerKt.getDeclaredField("mArrayIndex").apply { isAccessible = true }.setInt(null, 0)
    timerKt.getDeclaredField("mScoreInc").apply { isAccessible = true }.setFloat(null, 2f)
}

/** Starts the app; consent is given and the tour seen unless the test asks for a first start. */
fun launch(consent: Boolean = true, tourSeen: Boolean = true): ActivityController<MainActivity> {
    freshProcess()
    if (consent) prefs("consent").edit().putInt("consentStatus", 1).commit()
    if (tourSeen) prefs("Settings").edit().putBoolean("SPT", true).commit()
    val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    val controller = Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
    idle()
    return controller
}

/** The view of the pager's page that a fragment of this type shows. */
fun MainActivity.page(type: Class<*>): View =
    supportFragmentManager.fragments.first { type.isInstance(it) }.requireView()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The texts of every TextView under this view, to find a Snackbar or a dialog's words. */
fun View.allTexts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).allTexts() }
    else -> emptyList()
}
