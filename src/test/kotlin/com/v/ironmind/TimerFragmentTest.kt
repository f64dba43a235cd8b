/*
 * Runs the timer page of MainActivity on Robolectric's virtual clock and checks what a run shows
 * and stores. custom() writes the timer type and lengths to prefs "Option" and settings() writes
 * single switches. open() launches and then pauses the choreographer, tap() clicks and runs what
 * is due, and elapse() moves the clock message by message. The checks read the page's texts, prefs
 * "R" and "Progress", and the posted notifications; prefs carry over between two open() calls in
 * one test.
 */
package com.v.ironmind

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.hsalf.smilerating.SmileRating
import com.takusemba.spotlight.Spotlight
import me.itangqi.waveloadingview.WaveLoadingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TimerFragmentTest {
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Read anew on every use, since open() can replace controller, and with it the activity and
     * its pages.
     */
    private val page: View
        get() = controller.get().page(TimerFragment::class.java)
    private val shown get() = page.text(R.id.textView_countdown)
    private val session get() = page.text(R.id.textView_CountDownSess)
    private val indicator get() = page.text(R.id.txt_indicator)
    private val score get() = page.text(R.id.textView_score)
    private val notes get() = shadowOf(controller.get().getSystemService(NotificationManager::class.java))
    private val now = Calendar.getInstance()
    /**
     * DAY_OF_WEEK counts from Sunday = 1, so a Monday gives index 1, mMon; MONTH starts at 0,
     * mJan.
     */
    private val dayKey = listOf("mSun", "mMon", "mTue", "mWed", "mThu", "mFri", "mSat")[now[Calendar.DAY_OF_WEEK] - 1]
    private val monthKey = listOf("mJan", "mFeb", "mMar", "mApr", "mMay", "mJun", "mJul", "mAug", "mSep",
        "mOct", "mNov", "mDec")[now[Calendar.MONTH]]

    /** The Custom type: W1..W5 then R1 after each, a session of [session] ms. */
    private fun custom(work: List<Long> = List(5) { 60000L }, rest: Long = 60000, session: Long = 3_600_000,
                       endurance: Boolean = false) {
        // TS 0 is the Custom type. By default there are five one-minute focus phases, one-minute
        // breaks and an hour's session.
        val e = prefs("Option").edit().putInt("TS", 0).putLong("R1", rest).putLong("ST", session)
            .putBoolean("E", endurance)
        work.forEachIndexed { i, w -> e.putLong("W${i + 1}", w) }
        e.commit()
    }

    private fun settings(key: String, on: Boolean) = prefs("Settings").edit().putBoolean(key, on).commit()
    /**
     * The usual frame delay, kept so that open() can restore it.
     */
    private val frameDelay = ShadowChoreographer.getFrameDelay()

    /**
     * Launches with frames as usual, then pauses the choreographer: the running indicator animation
     * would otherwise move the clock 15 ms on every frame. A paused choreographer draws a frame only
     * when the clock moves, and until then the layout barrier holds back the timers' messages.
     */
    private fun open(tourSeen: Boolean = true) {
        // Choreographer settings are static, so a second open() in one test must first undo the
        // pause and the zero delay that the first one left.
        ShadowChoreographer.setPaused(false)
        ShadowChoreographer.setFrameDelay(frameDelay)
        controller = launch(tourSeen = tourSeen)
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ZERO)
    }

    /** Runs what is due, letting a few frames (1 ns apart) lift the layout barriers. */
    private fun frames() {
        idle()
        repeat(4) {
            // The clock moves 1 ns only while a frame is waiting, so frames() leaves time alone
            // once the layout has settled.
            if (ShadowChoreographer.getNextVsyncTimeNanos() != 0L) {
                ShadowSystemClock.advanceBy(Duration.ofNanos(1))
                idle()
            }
        }
    }

    /** advance(ms), but stopping at each message's time, so every tick comes on time. */
    private fun elapse(ms: Long) {
        val end = SystemClock.uptimeMillis() + ms
        while (true) {
            frames()
            // Zero means the main looper has nothing scheduled.
            val next = shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.toMillis()
            if (next == 0L || next > end) break
            // A message due now or earlier that frames() left waiting is held by a barrier;
            // failing here avoids looping forever on a zero step.
            check(next > SystemClock.uptimeMillis()) { "a message due at $next is held back" }
            // For example, from uptime 1000, elapse(2500) with messages due at 2000, 3000 and 4000
            // steps to 2000 and then to 3000. It stops because 4000 > 3500, and the last advance
            // moves to 3500.
            ShadowSystemClock.advanceBy(Duration.ofMillis(next - SystemClock.uptimeMillis()))
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()))
        frames()
    }

    /**
     * elapse(0) runs what the click posted and lets frames lift barriers, moving time by a few
     * nanoseconds at most.
     */
    private fun tap(id: Int = R.id.btn_start_pause) { page.findViewById<View>(id).performClick(); elapse(0) }
    private fun r(key: String) = prefs("R").getLong(key, 0)
    private fun progress(key: String) = prefs("Progress").getLong(key, 0)
    private fun visibility(id: Int) = page.findViewById<View>(id).visibility
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    // T1
    @Test
    fun startCountsDownTheFirstPhaseWithSessionWaveAndSignals() {
        custom(work = listOf(120000L) + List(4) { 60000L })
        open()
        tap()
        val vibrator = shadowOf(controller.get().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        assertEquals("Custom", page.text(R.id.CurrentTimer))
        assertEquals("02:00", shown)
        assertEquals("Focus", indicator)
        assertEquals(View.VISIBLE, visibility(R.id.txt_indicator))
        assertEquals(" 1:00:00", session)
        assertTrue(vibrator.isVibrating)
        // Starting gives one 50 ms vibration, which is over by the 30 s check.
        assertEquals(50L, vibrator.milliseconds)

        elapse(30000)
        assertEquals("01:30", shown)
        assertEquals(" 0:59:30", session)
        // The wave shows the share of the phase that is done: 30 s of 2 min is 25.
        assertEquals(25, page.findViewById<WaveLoadingView>(R.id.waveLoadingView).progressValue)
        assertFalse(vibrator.isVibrating)

        elapse(90000) // the break begins: vibration, and the sound ("ASo" on by default) does not crash
        assertEquals("Break", indicator)
        assertEquals("01:00", shown)
        assertTrue(vibrator.isVibrating)
    }

    // T2
    @Test
    fun tapWhileRunningPausesCountingADistractionAndTapAgainResumesWhereItStopped() {
        custom()
        open()
        tap()
        elapse(10000)
        tap()
        // A pause during focus counts one distraction; resuming counts none, as the last check
        // shows.
        assertEquals(1L, r("Dist"))
        assertEquals(View.VISIBLE, visibility(R.id.btn_Stop))
        elapse(5000)
        // Five paused seconds move neither the phase nor the session.
        assertEquals("00:50", shown)
        assertEquals(" 0:59:50", session)

        tap()
        assertEquals(View.INVISIBLE, visibility(R.id.btn_Stop))
        elapse(1000)
        assertEquals("00:49", shown)
        assertEquals(" 0:59:49", session)
        assertEquals(1L, r("Dist"))
    }

    // T3
    @Test
    fun stopWhilePausedResetsAddsFocusTimeCountsAFailAndAsksForTheMood() {
        prefs("Progress").edit().putLong(dayKey, 1000).putLong(monthKey, 2000).putLong("TT", 3000).commit()
        custom()
        open()
        tap()
        elapse(20000)
        tap()
        tap(R.id.btn_Stop)
        // Stopping adds the 20 s of focus to each preset total, so 1000, 2000 and 3000 become
        // 21000, 22000 and 23000, and the run counts as failed.
        assertEquals(listOf(21000L, 22000L, 23000L), listOf(dayKey, monthKey, "TT").map(::progress))
        assertEquals(1L, r("Fai"))
        assertEquals(0L, r("Suc"))
        assertEquals(listOf("Start", "00:00:00", "0"), listOf(shown, session, score))
        assertEquals(50, page.findViewById<WaveLoadingView>(R.id.waveLoadingView).progressValue)
        assertEquals(View.INVISIBLE, visibility(R.id.btn_Stop))
        assertEquals(View.INVISIBLE, visibility(R.id.txt_indicator))
        // After a stop the rating appears to ask for the mood.
        assertEquals(View.VISIBLE, visibility(R.id.SmileRating))
    }

    // T4
    @Test
    fun aFinishedFocusIsCountedAndScoredAndABreakEndIsNotified() {
        prefs("R").edit().putFloat("HS", 50f).commit()
        custom()
        open()
        tap()
        elapse(60000)
        assertEquals(1L, r("Foc"))
        // One focus minute scores 1 × 20 × 2 = 40. HS 50 is above that and stays; the second
        // minute's 80 passes it and is stored.
        assertEquals("40", score)
        assertEquals(50f, prefs("R").getFloat("HS", 0f)) // kept: only raised
        assertEquals("Break", indicator)
        // The break-end notification, id 2 on channel "2", comes only when the break finishes.
        assertNull(notes.getNotification(2))

        elapse(60000)
        val note = notes.getNotification(2)
        assertEquals("Break Over", note.text())
        assertEquals("2", note.channelId)
        assertEquals("Focus", indicator)
        assertEquals("01:00", shown)

        elapse(60000)
        assertEquals(2L, r("Foc"))
        assertEquals("80", score)
        assertEquals(80f, prefs("R").getFloat("HS", 0f))
    }

    // T5
    @Test
    fun sessionEndCountsASuccessAndWithCompleteOnLetsThePhaseFinish() {
        custom(session = 30000)
        open()
        tap()
        elapse(30000)
        // The 30 s session ends mid-focus: it reads Complete and counts a success, but with AC on
        // by default the focus goes on.
        assertEquals("Complete", session)
        assertEquals(1L, r("Suc"))
        assertEquals("Focus", indicator)

        elapse(30000)
        assertEquals(1L, r("Foc"))
        assertEquals(40f, prefs("R").getFloat("HS", 0f))
        // The whole focus minute is recorded and scored, against 30000 ms with AC off further
        // down.
        assertEquals(60000L, progress(dayKey))
        assertEquals("Start", shown)
        elapse(60000)
        // After that focus the run ends instead of going to a break, and more time counts no
        // second success.
        assertEquals("Start", shown)
        assertEquals(1L, r("Suc"))
    }

    // T6
    @Test
    fun enduranceHasNoSessionAndRunsUntilStoppedWhichIsASuccess() {
        custom(session = 60000, endurance = true)
        open()
        tap()
        assertEquals("ENDURANCE", session)
        // In 300 s the one-minute phases go focus, break, focus, break, focus, and a break starts
        // at 300 s, so three focus phases are counted.
        elapse(300000)
        assertEquals("ENDURANCE", session)
        assertEquals("Break", indicator)
        assertEquals(3L, r("Foc"))
        assertEquals(0L, r("Suc"))

        tap()
        tap(R.id.btn_Stop)
        // Stopping an endurance run counts a success, not a fail.
        assertEquals(1L, r("Suc"))
        assertEquals(0L, r("Fai"))
        assertEquals("Start", shown)
    }

    // T7
    @Test
    fun theSmileChosenAfterARunIsAddedToTheMoodCounts() {
        val keys = listOf("T", "B", "O", "G", "Gr")
        val e = prefs("R").edit()
        // The presets are T 10, B 20, O 30, G 40 and Gr 50.
        keys.forEachIndexed { i, k -> e.putLong(k, 10L * (i + 1)) }
        e.commit()
        custom()
        open()
        val rating = page.findViewById<SmileRating>(R.id.SmileRating)
        for (level in (1..5).flatMap { level -> List(level) { level } }) { // level n chosen n times
            // Start, pause and stop end one run with the rating shown.
            tap(); tap(); tap(R.id.btn_Stop)
            assertEquals(View.VISIBLE, rating.visibility)
            // The touch lands in the middle of the n-th fifth of the widget, for example at 0.1 of
            // its width for level 1; picking hides the rating.
            val x = rating.width * (level - 0.5f) / 5
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                rating.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0))
            }
            assertEquals(View.INVISIBLE, rating.visibility)
        }
        // Each pick of level n adds one to the n-th key, from 10 + 1 = 11 up to 50 + 5 = 55.
        assertEquals(listOf(11L, 22L, 33L, 44L, 55L), keys.map(::r))
    }

    // T8
    @Test
    fun aRunInTheBackgroundShowsItsCountdownInANotificationUnlessTurnedOff() {
        custom()
        open()
        tap()
        elapse(10000)
        // Pausing the activity posts the countdown as notification 1 on channel "1", and it
        // follows the time as the clock moves.
        controller.pause()
        assertEquals("00:50", notes.getNotification(1).text())
        assertEquals("1", notes.getNotification(1).channelId)
        elapse(1000)
        assertEquals("00:49", notes.getNotification(1).text())
        elapse(1000)
        assertEquals(shown, notes.getNotification(1).text())

        controller.resume()
        // Coming back cancels that notification.
        assertNull(notes.getNotification(1))

        // With CN off, a run in the background posts nothing.
        settings("CN", false)
        controller.pause()
        elapse(1000)
        assertNull(notes.getNotification(1))
    }

    // T9
    @Test
    fun theTourRunsThroughSixTargetsOnceOnFirstUse() {
        open(tourSeen = false)
        fun overlay(): View? {
            val decor = controller.get().window.decorView as ViewGroup
            // The tour is the decor child whose tag is a Spotlight.
            return (0 until decor.childCount).map(decor::getChildAt).firstOrNull { it.tag is Spotlight }
        }
        val tour = overlay()
        assertNotNull(tour)
        // Stop and the rating are shown while the tour runs and are hidden after it.
        assertEquals(View.VISIBLE, visibility(R.id.btn_Stop))
        assertEquals(View.VISIBLE, visibility(R.id.SmileRating))
        // There are six targets: five clicks move on, and the sixth closes the tour and stores
        // SPT.
        repeat(5) { tour!!.performClick() }
        assertNotNull(overlay())
        tour!!.performClick()
        assertNull(overlay())
        assertTrue(prefs("Settings").getBoolean("SPT", false))
        assertEquals(View.INVISIBLE, visibility(R.id.btn_Stop))
        assertEquals(View.INVISIBLE, visibility(R.id.SmileRating))

        open(tourSeen = false)
        // SPT stays stored, so open(tourSeen = false), which writes nothing, shows no tour.
        assertNull(overlay())
    }

    // T10
    @Test
    fun weekAndYearChartsAreClearedWhenTheStoredWeekOrYearIsNotTodays() {
        val week = now[Calendar.WEEK_OF_YEAR]
        val year = now[Calendar.YEAR]
        // The same week and year keep both totals. The previous week clears only the weekday
        // total, and the previous year clears only the month total. Afterwards SW and SY hold
        // today's values.
        for ((storedWeek, storedYear) in listOf(week to year, week - 1 to year, week to year - 1)) {
            prefs("Progress").edit().putInt("SW", storedWeek).putInt("SY", storedYear)
                .putLong(dayKey, 5).putLong(monthKey, 7).commit()
            open()
            val message = "stored week $storedWeek, year $storedYear"
            assertEquals(message, if (storedWeek == week) 5L else 0L, progress(dayKey))
            assertEquals(message, if (storedYear == year) 7L else 0L, progress(monthKey))
            assertEquals(message, week, prefs("Progress").getInt("SW", 0))
            assertEquals(message, year, prefs("Progress").getInt("SY", 0))
        }
    }

    // T11
    @Test
    fun afterARunNothingElseStartsAndTheNextRunStartsAfresh() {
        custom(rest = 120000)
        open()
        tap()
        // 90 s is the one focus minute plus 30 s of the two-minute break.
        elapse(90000)
        tap()
        tap(R.id.btn_Stop)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        // Stopping opens no other screen and no dialog; the rating is a view on the page.
        assertNull(ShadowDialog.getLatestDialog())

        tap()
        assertEquals(listOf("Focus", "01:00", "0"), listOf(indicator, shown, score))
        elapse(60000)
        // The next run starts at W1 with a score of 0, and its first minute scores 40 again, so
        // the multiplier is back to 2.
        assertEquals("40", score)
    }

    // Rules

    @Test
    fun focusAndBreakAlternateThroughTheListWhichStartsOverWithTheMultiplierDoubled() {
        // With BE off, no break-end notification is posted.
        settings("BE", false)
        val work = listOf(1L, 2, 3, 4, 5).map { it * 60000 }
        custom(work = work)
        open()
        tap()
        // Five focus phases, each followed by a minute's break, then W1 again: the list starts
        // over.
        val phases = work.flatMap { listOf(it to "Focus", 60000L to "Break") } + (work[0] to "Focus")
        for ((millis, kind) in phases) {
            assertEquals(kind, indicator)
            assertEquals("%02d:00".format(millis / 60000), shown)
            elapse(millis)
        }
        assertEquals("680", score) // (1+2+3+4+5) min × 20 × 2, then 1 min × 20 × 4
        // Six focus phases are finished, the last of them from the second pass.
        assertEquals(6L, r("Foc"))
        assertNull(notes.getNotification(2))
    }

    @Test
    fun inABreakAPauseIsNoDistractionAndAStopAddsNoFocusTime() {
        custom()
        open()
        tap()
        // 70 s is the focus minute plus 10 s of break.
        elapse(70000)
        tap()
        assertEquals(0L, r("Dist"))
        tap(R.id.btn_Stop)
        // Only the focus minute is recorded; the 10 s of break add nothing.
        assertEquals(listOf(60000L, 60000L), listOf(dayKey, "TT").map(::progress))
        assertEquals(1L, r("Fai"))
    }

    @Test
    fun withCompleteOffTheSessionEndStopsAtOnceAndABreakNoFocusCanFollowEndsTheRun() {
        settings("AC", false)
        // With AC off, the 30.5 s session ends the run mid-focus, counting a success but no
        // finished focus.
        custom(session = 30500)
        open()
        tap()
        elapse(30500)
        assertEquals("Start", shown)
        assertEquals(1L, r("Suc"))
        assertEquals(0L, r("Foc"))
        assertEquals(20f, prefs("R").getFloat("HS", 0f))
        // The 30.5 s run records 30000 ms and a score of 20.
        assertEquals(30000L, progress(dayKey))

        // The session is 150 s and breaks last 2 minutes. After the first focus the break would
        // reach 180 s, past the session, so no focus can follow, and the run ends a second into
        // the break.
        custom(rest = 120000, session = 150000)
        open()
        tap()
        elapse(60000)
        assertEquals(listOf("Break", "02:00"), listOf(indicator, shown))
        elapse(1000)
        assertEquals("Start", shown)
        assertEquals(1L, r("Foc"))
        assertEquals(90000L, progress(dayKey))
        // The 90000 is 30000 from the first run plus this focus minute; this end adds no success
        // and no fail.
        assertEquals(listOf(1L, 0L), listOf(r("Suc"), r("Fai")))
    }
}
