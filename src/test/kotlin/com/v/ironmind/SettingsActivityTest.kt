/*
 * Opens SettingsActivity the way the main menu does and checks its switches against prefs
 * "Settings". It also checks the links to the EULA and licence screens with their up arrows, and
 * the privacy dialog that rewrites consentStatus. Each screen is built from the Intent that the
 * click started.
 */
package com.v.ironmind

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.webkit.WebView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    /** Settings as the main window's menu opens it. */
    private fun openSettings(): SettingsActivity {
        val main = launch().get()
        shadowOf(main).clickMenuItem(R.id.action_settings)
        return open(shadowOf(main).nextStartedActivity)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T {
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The up arrow, as the action bar's home item, goes to the parent that the manifest names. */
    private fun upGoesTo(activity: AppCompatActivity, parent: Class<*>) {
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home))
        assertEquals(parent.name, activity.supportParentActivityIntent!!.component!!.className)
    }

    @Test
    fun switchesAreStoredAndShownAgainAndTheAppReadsThem() {
        val keys = mapOf(R.id.switch1_allowComplete to "AC", R.id.soundOn to "ASo", R.id.vibrateOn to "AV",
            R.id.screenOn to "AS", R.id.countdownNotif to "CN", R.id.breakEndingNotif to "BE")
        val settings = openSettings()
        for ((id, key) in keys) {
            val switch = settings.findViewById<Switch>(id)
            // Every switch starts on; reading with a default of true proves the click wrote false.
            assertTrue(key, switch.isChecked)
            switch.performClick()
            assertFalse(key, prefs("Settings").getBoolean(key, true))
        }
        // Sound is turned back on, so it alone is on after reopening.
        settings.findViewById<Switch>(R.id.soundOn).performClick()

        val again = openSettings()
        for ((id, key) in keys) {
            assertEquals(key, id == R.id.soundOn, again.findViewById<Switch>(id).isChecked)
        }
        assertTrue(prefs("Settings").getBoolean("ASo", false))
        upGoesTo(again, MainActivity::class.java)

        val keepOn = android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        // With AS now off, a fresh main window no longer keeps the screen on.
        assertEquals(0, launch().get().window.attributes.flags and keepOn)
    }

    @Test
    fun eulaOpensWithTheAgreement() {
        val settings = openSettings()
        settings.findViewById<TextView>(R.id.textView_EULAbtn).performClick()
        val eula = open<EulaActivity>(shadowOf(settings).nextStartedActivity)
        assertEquals("EULA", eula.supportActionBar!!.title)
        val page = shadowOf(eula.findViewById<WebView>(R.id.webViewEULA)).lastLoadData
        // The agreement is loaded into the WebView as data, not from a URL.
        assertTrue(page.data.contains("END USER LICENSE AGREEMENT"))
        upGoesTo(eula, SettingsActivity::class.java)
    }

    @Test
    fun licensesOpenWithTheirText() {
        val settings = openSettings()
        settings.findViewById<TextView>(R.id.textView_License).performClick()
        // The screen is opened as an AppCompatActivity and then type-checked, so a wrong target
        // fails the assertion rather than a cast.
        val licenses = open<AppCompatActivity>(shadowOf(settings).nextStartedActivity)
        assertTrue(licenses is LicensesActivity)
        assertEquals("Licenses", licenses.supportActionBar!!.title)
        assertTrue(licenses.window.decorView.allTexts().any { it.contains("Apache License 2.0") })
        upGoesTo(licenses, SettingsActivity::class.java)
    }

    @Test
    fun privacyDialogRevokesAndAccepts() {
        val settings = openSettings()
        // Revoking (negative, 0) runs before accepting (positive, 1), so each button's write is
        // seen over the other's.
        for ((button, status) in listOf(DialogInterface.BUTTON_NEGATIVE to 0, DialogInterface.BUTTON_POSITIVE to 1)) {
            settings.findViewById<TextView>(R.id.textView_Privacybtn).performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertFalse(shadowOf(dialog).isCancelable)
            dialog.getButton(button).performClick()
            idle()
            assertEquals(status, prefs("consent").getInt("consentStatus", -1))
            if (status == 0) {
                // launch(consent = false) writes nothing, so the stored 0 stands and the start
                // asks again, as on a first start.
                launch(consent = false)
                assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
            }
        }
    }
}
