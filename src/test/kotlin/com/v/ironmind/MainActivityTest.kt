/*
 * Launches MainActivity with launch(), which resets the shared top-level state and can preset
 * consent and the tour, then checks what the start does. It covers the consent dialog and the ad
 * start, the three pages and their tabs, the keep-screen-on flag, the streak rules on prefs "R",
 * the notification channels, the settings item and back.
 */
package com.v.ironmind

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.view.WindowManager
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.MobileAds
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.CALLS_REAL_METHODS
import org.mockito.Mockito.mockStatic
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Calendar
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun adsNotStarted() {
        // MobileAds keeps its started flag in a static field that outlives a test, so it is
        // cleared by reflection first; isInitialized() then reports only what this test's launch
        // did.
        MobileAds::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
    }

    @Test
    fun firstStartAsksForConsentAndAcceptStoresItAndStartsAds() {
        // With no stored consentStatus the start must ask before it starts any ads.
        launch(consent = false)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        assertFalse(MobileAds.isInitialized())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // Accepting stores status 1, and only then are the ads started.
        assertEquals(1, prefs("consent").getInt("consentStatus", 0))
        assertTrue(MobileAds.isInitialized())
    }

    @Test
    fun storedConsentStartsAdsWithoutAsking() {
        launch(consent = true)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog == null || !dialog.isShowing)
        assertTrue(MobileAds.isInitialized())
    }

    @Test
    fun pagerOpensOnTheTimerPageWithTabsKeptInStep() {
        val activity = launch().get()
        val pager = activity.findViewById<ViewPager>(R.id.container)
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        assertEquals(1, tabs.selectedTabPosition)
        // This pins the page order: progress at 0, timer at 1, options at 2.
        assertEquals(listOf(ProgressFragment::class, TimerFragment::class, OptionsFragment::class),
            (0..2).map { pager.adapter!!.instantiateItem(pager, it)::class })

        // Selection runs both ways: a tab moves the pager, and the pager moves the tab.
        tabs.getTabAt(2)!!.select()
        idle()
        assertEquals(2, pager.currentItem)

        pager.setCurrentItem(0, true)
        idle()
        assertEquals(0, tabs.selectedTabPosition)
    }

    @Test
    fun screenStaysOnUnlessTheSettingIsOff() {
        val keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        assertTrue(launch().get().window.attributes.flags and keepOn != 0)

        // With "AS" unset the flag is on; once it is stored false, the next launch, a new
        // activity, leaves it off.
        prefs("Settings").edit().putBoolean("AS", false).commit()
        assertEquals(0, launch().get().window.attributes.flags and keepOn)
    }

    @Test
    fun dailyStreakRule() {
        val march10 = GregorianCalendar(2026, Calendar.MARCH, 10) // day 69
        val newYear = GregorianCalendar(2025, Calendar.JANUARY, 1) // 2024 had 366 days
        // on this date, a stored DayCounter (null: first start) leaves this STREAK from 4
        val cases = listOf(Triple(march10, 68, 5), Triple(march10, 69, 4), Triple(march10, 67, 0),
            Triple(march10, 70, 0), Triple(march10, null, 0), Triple(newYear, 366, 5), Triple(newYear, 365, 0))
        // Yesterday's day (68 on day 69) raises STREAK from 4 to 5 and today's keeps 4; any older,
        // later or missing day resets it to 0. On day 1, day 366 counts as yesterday after a year
        // of 366 days, but 365 does not.
        for ((now, stored, streak) in cases) {
            // clear() drops what the last case's launch wrote, so each case starts from these
            // values alone.
            val r = prefs("R").edit().clear().putInt("STREAK", 4).putLong("Dist", 7).putLong("Foc", 3)
            if (stored != null) r.putInt("DayCounter", stored)
            r.commit()

            val clock = mockStatic(Calendar::class.java, CALLS_REAL_METHODS)
            // Only getInstance() is faked, and each call gets a clone, so the app cannot move now,
            // which the checks below still read.
            clock.`when`<Calendar> { Calendar.getInstance() }.thenAnswer { now.clone() }
            // Mockito allows one static mock of Calendar per thread until it is closed, so it is
            // closed even if launch throws, before the next case opens its own.
            try { launch() } finally { clock.close() }

            val today = now.get(Calendar.DAY_OF_YEAR)
            val message = "stored day $stored, today ${now.time}"
            assertEquals(message, streak, prefs("R").getInt("STREAK", -1))
            // Dist and Foc survive only a start on the stored day, and DayCounter always ends as
            // today's day of year.
            val sameDay = stored == today
            assertEquals(message, if (sameDay) 7L else 0L, prefs("R").getLong("Dist", -1))
            assertEquals(message, if (sameDay) 3L else 0L, prefs("R").getLong("Foc", -1))
            assertEquals(message, today, prefs("R").getInt("DayCounter", -1))
        }
    }

    @Test
    fun notificationChannelsAreMade() {
        val manager = launch().get().getSystemService(NotificationManager::class.java)
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("1").importance)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("2").importance)
    }

    @Test
    fun menuOpensSettings() {
        val activity = launch().get()
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        assertEquals(SettingsActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun backSendsTheAppToTheBackground() {
        val activity = launch().get()
        // Back sends the task behind others and does not finish the activity.
        activity.onBackPressed()
        assertTrue(shadowOf(activity).isTaskMovedToBack)
        assertFalse(activity.isFinishing)
    }
}
