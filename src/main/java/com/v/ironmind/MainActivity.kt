/*
 * Hosts a three-page swipe pager with synced tabs, after asking once for ad consent. onCreate
 * applies the theme, inflates the layout, runs the consent check, wires pager and tabs, reads
 * settings before the keep-screen-on check, updates the daily streak, and on API 26 and up
 * registers two notification channels. State lives in three preference files: consent, settings
 * and streak data.
 */
package com.v.ironmind

import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.gms.ads.MobileAds
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_main.*
import java.util.Calendar

class MainActivity : AppCompatActivity() {
    private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter
    private var mAllowScreenM = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView so that this window and
        // its inflated views use it.
        setTheme(R.style.splashScreenTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        adConsent()

        setSupportActionBar(toolbar)

        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)

        container.adapter = mSectionsPagerAdapter

        // Each listener drives the other widget: swipes move the tab indicator, and tab taps move
        // the pager.
        container.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))
        tabs.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(container))
        // Position 1 is the timer page, so the app opens on the middle tab between the progress
        // and options pages.
        container.currentItem = 1

        // Must run before the check below, which reads mAllowScreenM.
        getSettings()

        if (mAllowScreenM) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        sCount()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel ids are plain strings; creating an existing id again on each launch does not
            // add a duplicate channel.
            val channel = NotificationChannel("1","Timer",NotificationManager.IMPORTANCE_LOW)
            val channel2 = NotificationChannel("2","Break Ending",NotificationManager.IMPORTANCE_HIGH)
            channel.description = "Timer Countdown In Notification"
            channel2.description = "Break Ending Notification"
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager!!.createNotificationChannel(channel)
            notificationManager.createNotificationChannel(channel2)
        }

    }

    /**
     * A stored consentStatus of 0 (never answered) shows a dialog that cannot be cancelled: Accept
     * saves 1 and starts the Mobile Ads SDK, and Decline ends the process. Status 1 starts ads at
     * once; any other value does neither.
     */
    private fun adConsent() {
        val preferences = getSharedPreferences("consent", Context.MODE_PRIVATE)
        val prefE = preferences.edit()
        val cStatus = preferences.getInt("consentStatus",0)
        if (cStatus == 0) {
            val builder = AlertDialog.Builder(this)
            builder.setCancelable(false)
            builder.setTitle("Privacy")
            builder.setMessage("We care about your privacy and data security. \n\n" +
                    "We keep The Focus App free by showing relevant ads through Google’s Admob advertising service by using advertising ID and similar technologies.\n\n" +
                    "You can learn more here by reading Admob’s privacy policy:\n\n" +
                    "https://policies.google.com/privacy?hl=en\n")
            builder.setNegativeButton("Decline and Close") { _, _ ->
                System.exit(0)
            }
            builder.setPositiveButton("Accept") { _, _ ->
                prefE.putInt("consentStatus", 1)
                prefE.apply()
                MobileAds.initialize(this@MainActivity,"ca-app-pub-0000000000000000~0000000000")
            }
            builder.show()
        } else if (cStatus == 1){
            MobileAds.initialize(this,"ca-app-pub-1111111111111111~1111111111")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_settings) {
            startActivity(Intent(this,SettingsActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends the whole task to the background instead of finishing, so back never destroys this
     * activity.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    private fun getSettings() {
        val preferences = getSharedPreferences("Settings", MODE_PRIVATE)
        // A missing key defaults to true, so the screen stays on until the setting is turned off.
        mAllowScreenM = preferences.getBoolean("AS",true)
    }

    private fun sCount() {
        val sharedPreferences = getSharedPreferences("R", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        val streakC = sharedPreferences.getInt("STREAK", 0)
        // The default 1000 is larger than any day of the year, so a first run never looks like a
        // consecutive day.
        val lDAY = sharedPreferences.getInt("DayCounter", 1000)

        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val day = today - lDAY
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }.get(Calendar.DAY_OF_YEAR)

        // Yesterday's day raises the streak; on 1 January that is 365 or 366, the length of the
        // year just ended. Zero means same day and changes nothing. Any other value, including a
        // first run such as 40 - 1000 = -960, resets the streak to 0. Every non-zero case clears
        // Dist and Foc and stores today.
        if (lDAY == yesterday) {
            val streak = streakC+1
            editor.putInt("STREAK", streak)
            editor.putLong("Dist", 0L)
            editor.putLong("Foc", 0L)
            editor.putInt("DayCounter", today)
            editor.apply()
        } else if (day == 0) {
            // DO NOTHING
        } else {
            val streak = 0
            editor.putInt("STREAK", streak)
            editor.putLong("Dist", 0L)
            editor.putLong("Foc", 0L)
            editor.putInt("DayCounter", today)
            editor.apply()
        }


    }

    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Maps positions 0, 1 and 2 to the progress, timer and options pages; FragmentPagerAdapter
         * calls this only for a page whose fragment the manager does not already hold.
         */
        override fun getItem(position: Int): Fragment {
            return when(position) {
                0 -> ProgressFragment.newInstance()
                1 -> TimerFragment.newInstance()
                2 -> OptionsFragment.newInstance()
                else -> null
            }!!
        }

        override fun getCount(): Int {
            // Must match the positions getItem handles, so the null branch is never reached for a
            // valid page.
            return 3
        }
    }
}
