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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun adsNotStarted() {
        MobileAds::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
    }

    @Test
    fun firstStartAsksForConsentAndAcceptStoresItAndStartsAds() {
        launch(consent = false)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        assertFalse(MobileAds.isInitialized())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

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
        assertEquals(listOf(ProgressFragment::class, TimerFragment::class, OptionsFragment::class),
            (0..2).map { pager.adapter!!.instantiateItem(pager, it)::class })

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

        prefs("Settings").edit().putBoolean("AS", false).commit()
        assertEquals(0, launch().get().window.attributes.flags and keepOn)
    }

    @Test
    fun dailyStreakRule() {
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // stored DayCounter (null: first start) to the STREAK that a start leaves from 4
        val cases = listOf(today - 1 to 5, today + 364 to 5, today + 365 to 5, today to 4,
            today - 2 to 0, today + 1 to 0, null to 0)
        for ((stored, streak) in cases) {
            val r = prefs("R").edit().clear().putInt("STREAK", 4).putLong("Dist", 7).putLong("Foc", 3)
            if (stored != null) r.putInt("DayCounter", stored)
            r.commit()

            launch()

            val message = "stored day $stored, today $today"
            assertEquals(message, streak, prefs("R").getInt("STREAK", -1))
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
        activity.onBackPressed()
        assertTrue(shadowOf(activity).isTaskMovedToBack)
        assertFalse(activity.isFinishing)
    }
}
