/*
 * Drives the options page of MainActivity and checks that each control writes prefs "Option" and
 * updates its label. The keys are TS for the timer type, E for endurance, W1..W5 and R1 for custom
 * lengths, and ST for the session. A later launch, and a run started on the timer page, must show
 * the same values.
 */
package com.v.ironmind

import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.google.android.material.R as MaterialR

@RunWith(RobolectricTestRunner::class)
class OptionsFragmentTest {

    /** Starts a run on the timer page and lets its first tick show. */
    private fun MainActivity.startTimer(): View {
        val timer = page(TimerFragment::class.java)
        timer.findViewById<Button>(R.id.btn_start_pause).performClick()
        idle()
        return timer
    }

    /**
     * Collects only views with Material's snackbar_text id, so a Snackbar's message is told apart
     * from the page's own TextViews when searching from the window's decor.
     */
    private fun View.snackbars(): List<String> = when {
        id == MaterialR.id.snackbar_text -> listOf((this as TextView).text.toString())
        this is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).snackbars() }
        else -> emptyList()
    }

    @Test
    fun typeButtonsStoreTheirNumberNameItAndTheTimerRunsIt() {
        val activity = launch().get()
        val options = activity.page(OptionsFragment::class.java)
        // TS stores the index in this list, so Custom is 0, Flat 1, Linear 2 and Podomoro 3.
        val buttons = listOf(R.id.btn_Custom to "Custom", R.id.btn_flat to "Flat", R.id.btn_linear to "Linear",
            R.id.btn_podomoro to "Podomoro", R.id.btn_pyramidal to "Pyramidal", R.id.btn_downward to "Downward",
            R.id.btn_alternating to "Alternating", R.id.btn_intensity to "Intensity", R.id.btn_relaxing to "Relaxing",
            R.id.btn_threePeaks to "Three Peaks", R.id.btn_fartlek to "Fartlek")
        buttons.forEachIndexed { i, (id, name) ->
            options.findViewById<Button>(id).performClick()
            idle()
            assertEquals(name, i, prefs("Option").getInt("TS", -1))
            assertTrue(name, activity.window.decorView.snackbars().contains(name))
        }

        options.findViewById<Button>(R.id.btn_podomoro).performClick()
        val timer = activity.startTimer()
        assertEquals("Podomoro", timer.text(R.id.CurrentTimer))
        val countdown = timer.text(R.id.textView_countdown)
        // Podomoro opens with 25 minutes; the check also accepts a reading a few seconds on, so it
        // holds whether or not a tick has run.
        assertTrue(countdown, countdown == "25:00" || countdown.startsWith("24:5"))
    }

    @Test
    fun enduranceSwitchTurnsTheSessionBarAndFlatOff() {
        val activity = launch().get()
        val options = activity.page(OptionsFragment::class.java)
        // Flat is chosen first, so the switch has to move the type off it.
        options.findViewById<Button>(R.id.btn_flat).performClick()
        val switch = options.findViewById<Switch>(R.id.switch_endurance)

        switch.performClick()
        assertTrue(prefs("Option").getBoolean("E", false))
        assertFalse(options.findViewById<SeekBar>(R.id.seekBar).isEnabled)
        assertFalse(options.findViewById<Button>(R.id.btn_flat).isEnabled)
        assertEquals(activity.getString(R.string.endurance), options.text(R.id.textView_Seekbar))
        // Turning endurance on disables Flat and the session bar, and TS becomes 2, Linear, in
        // place of Flat.
        assertEquals(2, prefs("Option").getInt("TS", -1))
        assertEquals(activity.getString(R.string.ENDURANCE), activity.startTimer().text(R.id.textView_CountDownSess))

        switch.performClick()
        assertFalse(prefs("Option").getBoolean("E", true))
        assertTrue(options.findViewById<SeekBar>(R.id.seekBar).isEnabled)
        // Turning it off enables the bar again, and its label shows the session length once more,
        // here the unchanged two hours.
        assertEquals("2 Hours and 00 Minutes", options.text(R.id.textView_Seekbar))
    }

    @Test
    fun customLengthsAreSetStoredAndShownAgain() {
        val bars = listOf(Triple(R.id.seekBar_W1, R.id.textView_W1, "W1"), Triple(R.id.seekBar_W2, R.id.textView_W2, "W2"),
            Triple(R.id.seekBar_W3, R.id.textView_W3, "W3"), Triple(R.id.seekBar_W4, R.id.textView_W4, "W4"),
            Triple(R.id.seekBar_W5, R.id.textView_W5, "W5"), Triple(R.id.seekBar_R1, R.id.textView_R, "R1"))
        val names = listOf("Focus One", "Focus Two", "Focus Three", "Focus Four", "Focus Five", "Rest")
        // Custom (TS 0) is stored before the launch, so the run at the end uses these lengths.
        prefs("Option").edit().putInt("TS", 0).commit()
        val options = launch().get().page(OptionsFragment::class.java)
        bars.forEachIndexed { i, (bar, label, key) ->
            options.findViewById<SeekBar>(bar).progress = i + 1
            assertEquals("${i + 2} Mins | ${names[i]}", options.text(label))
            assertEquals((i + 2) * 60_000L, prefs("Option").getLong(key, 0))
        }
        assertEquals(0, prefs("Option").getInt("TS", -1))

        // A second launch builds the page afresh, so the labels must come back from the stored
        // values.
        val activity = launch().get()
        val again = activity.page(OptionsFragment::class.java)
        bars.forEachIndexed { i, (_, label, _) -> assertEquals("${i + 2} Mins | ${names[i]}", again.text(label)) }
        val timer = activity.startTimer()
        assertEquals("Custom", timer.text(R.id.CurrentTimer))
        // The first phase is W1, still two full minutes before any tick.
        assertEquals("02:00", timer.text(R.id.textView_countdown))
    }

    @Test
    fun sessionLengthIsSetStoredAndShownAgain() {
        val options = launch().get().page(OptionsFragment::class.java)
        // Progress 89 means 90 minutes: 1 hour and 30 minutes on the label, and 90 × 60000 =
        // 5400000 ms in ST.
        options.findViewById<SeekBar>(R.id.seekBar).progress = 89
        assertEquals(" 1 Hours and 30 Minutes", options.text(R.id.textView_Seekbar))
        assertEquals(5_400_000L, prefs("Option").getLong("ST", 0))

        val activity = launch().get()
        assertEquals(" 1 Hours and 30 Minutes", activity.page(OptionsFragment::class.java).text(R.id.textView_Seekbar))
        val session = activity.startTimer().text(R.id.textView_CountDownSess)
        // The session reads 1:30:00 at the start, or one second later.
        assertTrue(session, session == " 1:30:00" || session == " 1:29:59")
    }
}
