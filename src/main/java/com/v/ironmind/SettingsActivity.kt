/*
 * Shows six on/off switches for timer behaviour and keeps each one in a Boolean field that is
 * written to the Settings preferences file whenever any switch changes, where TimerFragment reads
 * the same keys. onCreate first fills the fields from storage, then sets each switch's checked
 * state, and only then attaches the change listeners. Three text views open the EULA screen, the
 * licenses screen, or a privacy dialog whose buttons store a consent flag of 0 or 1 in a separate
 * consent preferences file.
 */
package com.v.ironmind

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class SettingsActivity : AppCompatActivity() {

    /**
     * Each flag mirrors one switch and one key in the Settings file. All start true, which matches
     * the default that collectSettings uses when a key has never been written.
     */
    private var mAllowComplete = true
    private var mAllowSound = true
    private var mAllowVibe = true
    private var mAllowScreen = true
    private var mAllowCountDownNotif = true
    private var mAllowBreakEndNotif = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // supportActionBar is read with !!, so this screen requires a theme that provides an
        // action bar.
        supportActionBar!!.title = "Settings"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)


        // Must run before the switches are set below, or they would show the field initialisers
        // instead of the stored values.
        collectSettings()

        findViewById<Switch>(R.id.switch1_allowComplete).isChecked = mAllowComplete

        findViewById<Switch>(R.id.soundOn).isChecked = mAllowSound

        findViewById<Switch>(R.id.vibrateOn).isChecked = mAllowVibe

        findViewById<Switch>(R.id.screenOn).isChecked = mAllowScreen

        findViewById<Switch>(R.id.countdownNotif).isChecked = mAllowCountDownNotif

        findViewById<Switch>(R.id.breakEndingNotif).isChecked = mAllowBreakEndNotif

        // Listeners are attached after the isChecked assignments above, so restoring the stored
        // state does not call saveSettings. Each toggle updates its own field and then rewrites
        // all six keys.
        findViewById<Switch>(R.id.switch1_allowComplete)
            .setOnCheckedChangeListener { _, isChecked ->
                mAllowComplete = isChecked
                saveSettings()
            }

        findViewById<Switch>(R.id.soundOn)
            .setOnCheckedChangeListener{_, isChecked ->
                mAllowSound = isChecked
                saveSettings()
            }

        findViewById<Switch>(R.id.vibrateOn)
            .setOnCheckedChangeListener {_, isChecked ->
                mAllowVibe = isChecked
                saveSettings()
            }

        findViewById<Switch>(R.id.screenOn)
            .setOnCheckedChangeListener {_, isChecked ->
                mAllowScreen = isChecked
                saveSettings()
            }

        findViewById<Switch>(R.id.countdownNotif)
            .setOnCheckedChangeListener { _, isChecked ->
                mAllowCountDownNotif = isChecked
                saveSettings()
            }

        findViewById<Switch>(R.id.breakEndingNotif)
            .setOnCheckedChangeListener { _, isChecked ->
                mAllowBreakEndNotif = isChecked
                saveSettings()
            }

        findViewById<TextView>(R.id.textView_EULAbtn).setOnClickListener {
            startActivity(Intent(this, EulaActivity::class.java))
        }

        findViewById<TextView>(R.id.textView_License).setOnClickListener {
            startActivity(Intent(this, LicensesActivity::class.java))
        }

        findViewById<TextView>(R.id.textView_Privacybtn).setOnClickListener {
            // The editor is created when the dialog opens and is applied by whichever button is
            // pressed. Cancelling is disabled, so the dialog closes only through Revoke (stores 0)
            // or Accept (stores 1).
            val consentGathering = getSharedPreferences("consent", Context.MODE_PRIVATE)
            val consentEdit = consentGathering.edit()
                val build = android.app.AlertDialog.Builder(this)
            build.setCancelable(false)
            build.setTitle("Privacy")
            build.setMessage("We care about your privacy and data security. \n\n"+
                        "We keep The Focus App free by showing relevant ads through Google’s Admob advertising service by using advertising ID and similar technologies.\n\n"+
                        "You can learn more here by reading Admob’s privacy policy:\n\n"+
                        "https://policies.google.com/privacy?hl=en\n")
            // Buttons Revoke, Accept
            build.setNegativeButton("Revoke") { _, _ ->
                consentEdit.putInt("consentStatus", 0)
                consentEdit.apply()
            }
            build.setPositiveButton("Accept") { _, _ ->
                consentEdit.putInt("consentStatus", 1)
                consentEdit.apply()
            }
            build.show()
        }
    }

    /**
     * Writes every flag, not only the one that changed, under the short keys that TimerFragment
     * reads back. apply() updates the in-memory preferences at once and saves to disk in the
     * background.
     */
    private fun saveSettings() {
        val shared: SharedPreferences = getSharedPreferences("Settings", MODE_PRIVATE)
        val edit = shared.edit()
        edit.putBoolean("AC", mAllowComplete)
        edit.putBoolean("ASo", mAllowSound)
        edit.putBoolean("AV", mAllowVibe)
        edit.putBoolean("AS", mAllowScreen)
        edit.putBoolean("CN", mAllowCountDownNotif)
        edit.putBoolean("BE", mAllowBreakEndNotif)
        edit.apply()
    }


    /**
     * An absent key reads as true, so on a fresh install every switch shows as on.
     */
    private fun collectSettings() {
        val shared: SharedPreferences = getSharedPreferences("Settings", MODE_PRIVATE)
        mAllowComplete = shared.getBoolean("AC", true)
        mAllowSound = shared.getBoolean("ASo",true)
        mAllowVibe = shared.getBoolean("AV", true)
        mAllowScreen = shared.getBoolean("AS", true)
        mAllowBreakEndNotif = shared.getBoolean("BE", true)
        mAllowCountDownNotif = shared.getBoolean("CN",true)
    }
}
