/*
 * Runs a focus-and-break interval timer whose state lives in file-level properties shared with the
 * fragment. Starting calls loadTimerVals, which takes the next duration from the selected array,
 * flips mFocusCycle, and starts a main CountDownTimer. Each time that timer finishes, it advances
 * mArrayIndex and calls loadTimerVals again. An optional session timer limits the whole run.
 * Pausing cancels both timers and keeps the remaining milliseconds for resuming. Stopping, or the
 * end of the session, calls reset, which records progress and shows a rating bar. Statistics are
 * kept in the Progress, R, Settings and Option preference files.
 */
package com.v.ironmind

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.hsalf.smilerating.SmileRating
import com.takusemba.spotlight.OnSpotlightStateChangedListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.shape.RoundedRectangle
import com.takusemba.spotlight.target.CustomTarget
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt
import me.itangqi.waveloadingview.WaveLoadingView

// Timer Variables (Global)
    lateinit var mCountDownTimerMain: CountDownTimer
    /**
     * These top-level properties outlive any single TimerFragment instance, so a fragment created
     * again sees the timer state left by the previous one. mTimerStateMain and mTimerStateSess
     * record whether each CountDownTimer is currently running.
     */
    lateinit var mCountDownTimerSess: CountDownTimer
    var mTimerStateMain = false
    var mTimerStateSess = false
    /**
     * True while the current phase is a focus phase. reset sets it to false, and loadTimerVals
     * flips it once for every phase it starts, so the first phase after a reset is always focus
     * and the phases alternate from there.
     */
    var mFocusCycle = false
    /**
     * Set to true when the guided tour ends and stored as SPT. getData reloads it, so the tour is
     * skipped on later views.
     */
    var mSpotlight = false
    /**
     * Position in selectedArray. It wraps to 0 after the last entry and is reset to 0 by reset.
     */
    private var mArrayIndex = 0  // current element in array
    var mCurrentScore: Float = 0f
    /**
     * Full length of the current phase. Together with mCountDownMillisMain, it gives the elapsed
     * time used by the wave percentage, the progress charts and the score.
     */
    var mPhaseMillis: Long = 0
    /**
     * Last mm:ss text produced by countDownTextMain. It is reused as the countdown notification's
     * text.
     */
    var time: String? = null
    /**
     * Running total of focus milliseconds. setProgress reloads it from storage through getProgress
     * before adding to it.
     */
    var totalTime: Long = 0
    /**
     * Set when the session timer completes while completion is allowed. The main timer's next
     * onFinish then resets instead of starting another phase.
     */
    var mEndSession = false
    /**
     * Tells loadTimerVals to resume from the stored remaining milliseconds instead of loading the
     * next phase.
     */
    var mTimerPaused = false
    lateinit var mBuilder: NotificationCompat.Builder
    lateinit var mAnimationIndicator: AlphaAnimation
    private lateinit var mInterstitialAd: InterstitialAd


    /**
     * Same order as the arrays list in loadTimerVals, so one mTimerSelected value picks both the
     * name and the durations.
     */
    val timerTypeArray = arrayOf("Custom", "Flat", "Linear", "Podomoro", "Pyramidal", "Downward", "Alternating", "Intensity", "Relaxing", "3 Peaks", "Fartlek")  // Contains the names of available timing systems
    /**
     * Durations are in milliseconds and are passed directly to CountDownTimer. For example,
     * 1500000 runs for 25 minutes.
     */
    val linearArray = arrayOf(3120000L, 1020000L)  // 1st session has 1st time value, 2nd session has 2nd etc.
    val podomoroArray = arrayOf(1500000L,  300000L, 1500000L, 300000L, 1500000L, 300000L, 1500000L, 900000L)
    val pyramidalArray = arrayOf(1200000L, 300000L, 2400000L, 300000L, 3600000L, 300000L, 2400000L, 300000L, 1200000L, 300000L)
    val downwardArray = arrayOf(2700000L, 600000L, 1800000L, 450000L, 900000L, 300000L)
    val alternatingArray = arrayOf(2100000L, 300000L, 900000L, 600000L)
    val intensityArray = arrayOf(1800000L, 120000L, 1800000L, 120000L, 1800000L, 120000L, 1800000L, 600000L)
    val relaxingArray = arrayOf(1800000L, 1200000L, 1800000L, 1320000L, 1800000L, 1440000L, 1800000L, 1560000L)
    val threePeaksArray = arrayOf(1200000L, 480000L, 1500000L, 480000L, 1800000L, 600000L, 1500000L, 600000L, 1800000L, 600000L, 2100000L, 720000L, 1800000L, 720000L, 2100000L, 720000L, 2400000L, 720000L)
    val fartlekArray = arrayOf(1590000L, 600000L, 1590000L, 480000L, 1590000L, 360000L, 1590000L, 900000L, 1590000L, 600000L)
    /**
     * Set by loadTimerVals to the durations of the current timer type.
     */
    var selectedArray = arrayOf<Long>()
   /**
    * Elements hold accumulated focus milliseconds. setProgress indexes this by Calendar.MONTH,
    * which is 0 for January.
    */
   var yearArray = arrayOf(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L)  //index in this represents month
    /**
     * setProgress writes to DAY_OF_WEEK - 1, so index 0 holds Sunday.
     */
    var weekArray = arrayOf(0L, 0L, 0L, 0L, 0L, 0L, 0L)//index in this represents day of the week
   /**
    * Count of ratings for each SmileRating level: level 1 is stored at index 0 and level 5 at
    * index 4.
    */
   var smileRatingArray = arrayOf(0L, 0L, 0L, 0L, 0L)

    /**
     * Remaining time of each timer. Overwritten before any timer starts, and kept while paused so
     * the timer can resume.
     */
    var mCountDownMillisMain = 10000L          // time counted in milliseconds left until finished
    var mCountDownMillisSess = 10000L

    /**
     * The default of 2 matches the default getData uses for the TS key, so both select "Linear".
     */
    private var mTimerSelected = 2  //Index into the timerTypeArray listed above
    /**
     * Score multiplier. It doubles each time selectedArray wraps back to its start, and reset
     * restores it to 2.
     */
    private var mScoreInc: Float = 2.0F
    /**
     * True from reset until the first phase loads, so preferences, including a newly chosen timer
     * type, are read only between sessions.
     */
    var mCanSwitchTimer = true

    /**
     * Copies of the Settings flags, refreshed by getData and onPause, so the timer code does not
     * read preferences on every tick.
     */
    var mAllowCompleteT = true
    var mAllowVibeT = true
    var mAllowSoundT = true
    var mAllowCountDownNotifT = true
    /**
     * False while the countdown notification is posted. Main-timer ticks then also refresh the
     * notification text.
     */
    var visible = true

class TimerFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The wave view is hidden on KitKat and older, but waveLoadingView still sets its progress
        // on every tick.
        val view = inflater.inflate(R.layout.fragment_timer, container, false)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            val wave = view.findViewById<WaveLoadingView>(R.id.waveLoadingView)
            wave.visibility = View.INVISIBLE
        }
        // Loads an interstitial ad in advance so reset can show it when a session ends.
        mInterstitialAd = InterstitialAd(activity!!)
        mInterstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        // Must come before mTimerSelected and mSpotlight are read below.
        getData()
        val currentTimer = view.findViewById<TextView>(R.id.CurrentTimer)
        currentTimer.text = timerTypeArray[mTimerSelected]
        val countdown = view.findViewById<TextView>(R.id.textView_countdown)
        countdown.text = getString(R.string.start)
        val countdownSess = view.findViewById<TextView>(R.id.textView_CountDownSess)
        countdownSess.text = getString(R.string._000000)
        val rating = view.findViewById<SmileRating>(R.id.SmileRating)
        rating.visibility = View.INVISIBLE
        // Zeroes the chart arrays when the stored week or year differs from the current one.
        resetWeekArray()
        resetYearArray()
        // Waits for the first layout pass so the tour targets have positions on screen. The
        // listener removes itself, so the tour starts at most once for each view creation.
        if (!mSpotlight) {
            view.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        spotlight()
                    }
                })
        }
        // Kept in the file-level mBuilder so onPause can configure it once and
        // updateNotifCountDownText only changes its text.
        mBuilder = NotificationCompat.Builder(activity!!, "1")
        val btnStartPause = view.findViewById<Button>(R.id.btn_start_pause)
        btnStartPause.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val rating = requireView().findViewById<SmileRating>(R.id.SmileRating)
                rating.visibility = View.INVISIBLE
                // If the main timer is running, this tap pauses it, and it counts as a distraction
                // when it happens during focus. Otherwise the tap starts a new run, or resumes a
                // paused one, through loadTimerVals.
                if (mTimerStateMain) {
                    pauseTimers()
                    incDistractions()
                } else {
                    loadTimerVals()
                    vibrator()
                }
            }
        })
        val btnStop: Button = view.findViewById<Button>(R.id.btn_Stop)
        btnStop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The Stop button is visible only while paused. reset runs first so setProgress
                // records the partial focus phase. The session then counts as a failure unless
                // mEndurance is set, in which case it counts as a success.
                reset()
                if (!mEndurance) {
                    incFail()
                }
                if (mEndurance) {
                    incSuccess()
                }
            }
        })
        return view
    }

    override fun onPause() {
        super.onPause()
        val sharedPreferencesSettings =
            activity!!.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        // Read again here so that a change made in SettingsActivity takes effect. The notification
        // is posted under id 1 only while the main timer runs.
        mAllowCountDownNotifT = sharedPreferencesSettings.getBoolean("CN", true)
        //Timer Notification CountDown.
        if (mAllowCountDownNotifT && mTimerStateMain) {
            val intent = Intent(activity!!, MainActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(activity!!, 0, intent, 0)
            val builder = mBuilder.setSmallIcon(R.drawable.ic_timer)
                .setContentTitle("The Focus App").setAutoCancel(true)
                .setContentIntent(pendingIntent).setContentText(time)
            builder.priority = Notification.PRIORITY_DEFAULT
            NotificationManagerCompat.from(activity!!).notify(1, mBuilder.build())
            // With visible false, each main-timer tick calls updateNotifCountDownText to keep the
            // notification current.
            visible = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Removes notification id 1 when the fragment is shown again. Setting visible back to true
        // stops the tick updates to it.
        if (mAllowCountDownNotifT) {
            NotificationManagerCompat.from(activity!!).cancel(1)
            visible = true
        }
    }

    /**
     * Builds a six-step guided tour over the timer views, shown in the order passed to setTargets.
     * It reads view positions, so it must run after layout. The rating bar and Stop button are
     * shown for the tour's duration and hidden when it ends, and SPT is saved so getData skips the
     * tour next time.
     */
    fun spotlight() {

        //CurrentTimer
        val targetCurrentTimer = CustomTarget.Builder(activity!!)
            .setPoint(requireView().findViewById<TextView>(R.id.CurrentTimer))
            .setShape(Circle(175F))
            .setOverlay(R.layout.spotlight_currenttimer)
            .build()

        //session timer
        val targetRemaining = CustomTarget.Builder(activity!!)
            .setPoint(requireView().findViewById<TextView>(R.id.textView_CountDownSess))
            .setShape(Circle(175F))
            .setOverlay(R.layout.spotlight_remainingtime)
            .build()

        //Main Timer.
        val targetMain = CustomTarget.Builder(activity!!)
            .setPoint(requireView().findViewById<WaveLoadingView>(R.id.waveLoadingView))
            .setShape(Circle(300F))
            .setOverlay(R.layout.spotlight_mainttimer)
            .build()

        //Quit
        val targetQuit = CustomTarget.Builder(activity!!)
            .setPoint(requireView().findViewById<Button>(R.id.btn_Stop))
            .setShape(Circle(150F))
            .setOverlay(R.layout.spotlight_quit)
            .build()

        //Score
        val targetScore =
            CustomTarget.Builder(activity!!).setPoint(requireView().findViewById<TextView>(R.id.textView_score)).setShape(
                Circle(150F)
            )
                .setOverlay(R.layout.spotlight_score).build()

        //Rating
        val targetRating = CustomTarget.Builder(activity!!)
            .setPoint(requireView().findViewById<SmileRating>(R.id.SmileRating))
            .setShape(RoundedRectangle(250F, 850F, 100F)).setOverlay(R.layout.spotlight_rating).build()

        val spotlight = Spotlight.with(activity!!)
            .setOverlayColor(R.color.background)
            .setDuration(1000L)
            .setAnimation(DecelerateInterpolator(2f))
            .setTargets(
                targetCurrentTimer,
                targetRemaining,
                targetMain,
                targetQuit,
                targetScore,
                targetRating,
            )
            .setClosedOnTouchedOutside(true)
            .setOnSpotlightStateListener(object : OnSpotlightStateChangedListener {
                override fun onStarted() {
                    val rating = requireView().findViewById<SmileRating>(R.id.SmileRating)
                    rating.visibility = View.VISIBLE
                    val quit = requireView().findViewById<Button>(R.id.btn_Stop)
                    quit.visibility = View.VISIBLE
                }

                override fun onEnded() {
                    val rating = requireView().findViewById<SmileRating>(R.id.SmileRating)
                    rating.visibility = View.INVISIBLE
                    val quit = requireView().findViewById<Button>(R.id.btn_Stop)
                    quit.visibility = View.INVISIBLE
                    mSpotlight = true

                    val sharedPreferencesSettings =
                        activity!!.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                    val editor = sharedPreferencesSettings.edit()
                    editor.putBoolean("SPT", mSpotlight)
                    editor.apply()
                }
            })
        spotlight.start()
    }

    /**
     * A single 50 ms pulse. Android O and newer take it as a VibrationEffect.
     */
    fun vibrator() { //Vibrate when enabled.
        if (mAllowVibeT) {
            val v = activity!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                v.vibrate(50)
            }
        }
    }

    /**
     * loadTimerVals flips mFocusCycle before calling this, so the sound plays only when the phase
     * that is starting is a break, that is, right after a focus phase ends.
     */
    private fun sound() {
        if (mAllowSoundT && !mFocusCycle) {
            val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val r = RingtoneManager.getRingtone(activity, notification)
            r?.play()
        }
    }

    /**
     * During focus the indicator text pulses in and out without end. During a break the animation
     * is cleared and the break text is shown.
     */
    private fun indicatorAnimation() {
        mAnimationIndicator = AlphaAnimation(0.0f, 1.0f)
        requireView().findViewById<TextView>(R.id.txt_indicator).visibility = View.VISIBLE
        if (mFocusCycle) {
            requireView().findViewById<TextView>(R.id.txt_indicator).setText(R.string.focus)
            mAnimationIndicator.duration = 1500
            mAnimationIndicator.startOffset = 20
            mAnimationIndicator.repeatMode = Animation.REVERSE
            mAnimationIndicator.repeatCount = Animation.INFINITE
            requireView().findViewById<TextView>(R.id.txt_indicator)
                .startAnimation(mAnimationIndicator)
        } else {
            requireView().findViewById<TextView>(R.id.txt_indicator).clearAnimation()
            requireView().findViewById<TextView>(R.id.txt_indicator).setText(R.string._Break)
        }
    }

    fun waveLoadingView() {
        // Percent elapsed of the current phase. For example, a 1,500,000 ms phase with 375,000 ms
        // left gives 100 - 25 = 75. mPhaseMillis must be above zero for this to be a number.
        val percent = 100f - (mCountDownMillisMain
            .toFloat() / mPhaseMillis) * 100f
        val waveLoadingView = requireView().findViewById<WaveLoadingView>(R.id.waveLoadingView)
        waveLoadingView.progressValue = percent.roundToInt()
    }

    /**
     * Posts under the same id 1, which replaces the existing countdown notification instead of
     * adding another.
     */
    fun updateNotifCountDownText() {
        if (mAllowCountDownNotifT) {
            mBuilder.setContentText(time)
            NotificationManagerCompat.from(activity!!).notify(1, mBuilder.build())
        }
    }

    /**
     * Called from the main timer's onFinish when the phase that just ended was a break. It uses
     * its own channel and id 2, so it does not replace the countdown notification.
     */
    fun createBreakEndingNotif() { //Create notification when break ends.
        val sharedPreferencesSettings =
            activity!!.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        val allowBreakEndNotif = sharedPreferencesSettings.getBoolean("BE", true)
        if (allowBreakEndNotif) {
            val intent = Intent(activity!!, MainActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(activity!!, 0, intent, 0)
            val builder = NotificationCompat.Builder(activity!!, "2").setSmallIcon(R.drawable.ic_timer)
                .setContentTitle("The Focus App").setContentText("Break Over")
                .setContentIntent(pendingIntent).setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
            NotificationManagerCompat.from(activity!!).notify(2, builder.build())
        }
    }

    /**
     * An absent SW key defaults to the current week, so the first run does not clear anything.
     * Example: stored week 12 and current week 13 zeroes weekArray and saves the zeros, then SW
     * becomes 13.
     */
    private fun resetWeekArray() { //Reset Weekly Progress Chart.
        val sharedPreferencesProgress =
            activity!!.getSharedPreferences("Progress", Context.MODE_PRIVATE)
        val calendar = Calendar.getInstance()
        val post = calendar[Calendar.WEEK_OF_YEAR]
        val saved = sharedPreferencesProgress.getInt("SW", post)
        if (post != saved) {
            weekArray = arrayOf(0, 0, 0, 0, 0, 0, 0)
            saveWeekArray()
        }
        val editor = sharedPreferencesProgress.edit()
        editor.putInt("SW", post)
        editor.apply()
    }

    /**
     * Same check by calendar year under SY. Example: stored year differs from the current year, so
     * all twelve monthly totals are zeroed before the new year is stored.
     */
    private fun resetYearArray() { //Reset Yearly Progress Chart.
        val sharedPreferencesProgress =
            requireActivity().getSharedPreferences("Progress", Context.MODE_PRIVATE)
        val calendar = Calendar.getInstance()
        val post = calendar[Calendar.YEAR]
        val saved = sharedPreferencesProgress.getInt("SY", post)
        if (post != saved) {
            yearArray = arrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
            saveYearArray()
        }
        val editor = sharedPreferencesProgress.edit()
        editor.putInt("SY", post)
        editor.apply()
    }

    /**
     * The first entry of arrays is custom and the second is flat. mTimerSelected indexes
     * arrays and timerTypeArray in the same order.
     */
    fun loadTimerVals() { //Timer type adjustment based on the selected timer type.
        // flat has a single phase of mSessionTime. Because it has one entry, the index wraps on
        // every phase and mFocusCycle alternates between focus and break of the same length.
        val flat = arrayOf(mSessionTime)
        val custom = arrayOf(
            mWork1SB, mRest1SB, mWork2SB, mRest1SB, mWork3SB, mRest1SB,
            mWork4SB, mRest1SB, mWork5SB, mRest1SB
        )
        val arrays = arrayOf(
            custom, flat, linearArray, podomoroArray, pyramidalArray,
            downwardArray, alternatingArray, intensityArray,
            relaxingArray, threePeaksArray, fartlekArray
        )
        // Resume path. The main timer restarts from the stored mCountDownMillisMain and, unless
        // mEndurance is set, the session timer restarts from mCountDownMillisSess. The phase does
        // not advance and mFocusCycle does not flip.
        if (mTimerPaused) {
            startTimerMain()
            if (!mEndurance) {
                startTimerSess()
            }
            return
        }
        // Records the focus time just spent before mCountDownMillisMain and mPhaseMillis are
        // overwritten below.
        if (mFocusCycle) {
            // Here mFocusCycle still describes the phase that just ended, so its time is credited
            // before the next phase's values are loaded.
            setProgress()
        }
        if (mCanSwitchTimer) {
            getData()
            mCanSwitchTimer = false
        }
        selectedArray = arrays[mTimerSelected]
        // Wrap example: podomoroArray has 8 entries, so index 8 returns to 0 and mScoreInc goes
        // from 2 to 4 for the second pass.
        if (mArrayIndex > selectedArray.size - 1) {
            mArrayIndex = 0
            mScoreInc *= 2
        }
        requireView().findViewById<TextView>(R.id.CurrentTimer).setText(timerTypeArray[mTimerSelected])
        val millis = selectedArray[mArrayIndex]
        mCountDownMillisMain = millis
        mPhaseMillis = millis
        // The flip happens after the duration is chosen and before sound and indicatorAnimation,
        // because both read the new value.
        mFocusCycle = !mFocusCycle
        sound()
        vibrator()
        indicatorAnimation()
        startTimerMain()
        if (!mEndurance) {
            // Once the session timer has started, it keeps counting across phases. Only the first
            // phase of a run starts it, with the full mSessionTime.
            if (mTimerStateSess) {
                return
            }
            mCountDownMillisSess = mSessionTime
            startTimerSess()
        } else {
            requireView().findViewById<TextView>(R.id.textView_CountDownSess)
                .setText(getString(R.string.ENDURANCE))
        }
    }

    /**
     * Absent keys fall back to "Linear", every setting enabled, and the tour not yet seen.
     */
    private fun getData() { //Recieves data from sharedpreference
        val sharedPreferencesOption = activity!!.getSharedPreferences("Option", Context.MODE_PRIVATE)
        mTimerSelected = sharedPreferencesOption.getInt("TS", 2)
        val sharedPreferencesSettings = activity!!.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        mAllowCompleteT = sharedPreferencesSettings.getBoolean("AC", true)
        mAllowSoundT = sharedPreferencesSettings.getBoolean("ASo", true)
        mAllowVibeT = sharedPreferencesSettings.getBoolean("AV", true)
        mAllowCountDownNotifT = sharedPreferencesSettings.getBoolean("CN", true)
        mSpotlight = sharedPreferencesSettings.getBoolean("SPT", false)
    }

    /**
     * Ticks every 1000 ms. Each tick stores the remaining time, so a pause resumes from the last
     * tick.
     */
    private fun startTimerMain() { //Starts the Main timer.
        requireView().findViewById<Button>(R.id.btn_Stop).visibility = View.INVISIBLE
        mTimerPaused = false
        mCountDownTimerMain = object : CountDownTimer(mCountDownMillisMain, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mCountDownMillisMain = millisUntilFinished
                waveLoadingView()
                countDownTextMain()
                if (!visible) {
                    updateNotifCountDownText()
                }
            }

            override fun onFinish() {
                // Zeroing the remaining time lets scoreCount, and the setProgress call at the
                // start of loadTimerVals, credit the whole mPhaseMillis.
                mCountDownMillisMain = 0
                incFocus()
                scoreCount()
                // Once the session timer has completed, the phase that just finished ends the run
                // instead of starting another.
                if (mEndSession) {
                    vibrator()
                    mCountDownTimerMain.cancel()
                    reset()
                } else {
                    if (!mFocusCycle) {
                        createBreakEndingNotif()
                    }
                    mArrayIndex++
                    loadTimerVals()
                }
            }
        }.start()
        mTimerStateMain = true
    }

    private fun startTimerSess() { //Starts the session timer.
        // The session limit is checked on every tick. During a break, once the remaining session
        // time is at or below the break's remaining time, both timers are cancelled and the run
        // resets. For example, 290,000 ms of session left against 300,000 ms of break left ends
        // it.
        mCountDownTimerSess = object : CountDownTimer(mCountDownMillisSess, 975) {
            override fun onTick(millisUntilFinished: Long) {
                mCountDownMillisSess = millisUntilFinished
                countdownTextSess()
                if (!mFocusCycle && millisUntilFinished <= mCountDownMillisMain) {
                    mCountDownTimerMain.cancel()
                    mCountDownTimerSess.cancel()
                    vibrator()
                    reset()
                }
            }

            // With completion allowed, the current main phase is left to finish, and its onFinish
            // sees mEndSession and resets. Otherwise both timers stop at once, a focus phase in
            // progress is scored for its elapsed part, and the run resets.
            override fun onFinish() {
                if (mAllowCompleteT) {
                    requireView().findViewById<TextView>(R.id.textView_CountDownSess)
                        .setText(getString(R.string.complete))
                    mEndSession = true
                    incSuccess()
                } else {
                    mCountDownTimerMain.cancel()
                    mCountDownTimerSess.cancel()
                    if (mFocusCycle) {
                        scoreCount()
                    }
                    vibrator()
                    reset()
                    incSuccess()
                }
                mCountDownMillisSess = 0
            }
        }.start()
        mTimerStateSess = true
    }

    /**
     * Clearing both running flags sends the next Start tap through the resume path of
     * loadTimerVals. The Stop button is shown only while paused.
     */
    private fun pauseTimers() { //If Paused then the timer stops.
        if (mTimerStateMain) {
            mCountDownTimerMain.cancel()
        }
        if (mTimerStateSess) {
            mCountDownTimerSess.cancel()
        }
        mTimerPaused = true
        mTimerStateMain = false
        mTimerStateSess = false
        requireView().findViewById<Button>(R.id.btn_Stop).visibility = View.VISIBLE
    }

    private fun reset() { //If stopped then the timer will reset.
        // Must run while mFocusCycle still describes the phase that was interrupted, before it is
        // cleared further down.
        if (mFocusCycle) {
            setProgress()
        }
        mTimerStateMain = false
        mTimerStateSess = false
        mTimerPaused = false
        // Clears all run state, so the next start reloads preferences and begins at the first
        // phase with a score of 0 and a multiplier of 2.
        mCanSwitchTimer = true
        mEndSession = false
        mArrayIndex = 0
        mCurrentScore = 0f
        mScoreInc = 2f
        requireView().findViewById<TextView>(R.id.textView_score).text = "0"
        requireView().findViewById<WaveLoadingView>(R.id.waveLoadingView).setProgressValue(50)
        mFocusCycle = false
        requireView().findViewById<Button>(R.id.btn_Stop).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.textView_countdown).setText(getString(R.string.start))
        requireView().findViewById<TextView>(R.id.textView_CountDownSess).setText(getString(R.string._000000))
        smileRating()
        requireView().findViewById<TextView>(R.id.txt_indicator).clearAnimation()
        requireView().findViewById<TextView>(R.id.txt_indicator).visibility = View.INVISIBLE
        // The ad is shown only if loaded, and a new one is then requested for the next reset.
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
            mInterstitialAd = InterstitialAd(activity!!)
            mInterstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
            mInterstitialAd.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Example: 1,234,000 ms gives count 1234, which shows as 20:34. Minutes are not wrapped, so
     * 3,600,000 ms shows as 60:00.
     */
    fun countDownTextMain() { //Countdown Text Main Timer.
        val count = mCountDownMillisMain / 1000
        val minutes = (count / 60).toInt()
        val seconds = (mCountDownMillisMain / 1000 % 60).toInt()
        time = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        requireView().findViewById<TextView>(R.id.textView_countdown).text = time
    }

    fun countdownTextSess() { //Countdown Text Session Timer.
        // Splits the remaining milliseconds into hours (wrapping at 24), minutes and seconds. %2d
        // pads the hours field with a space rather than a zero.
        val hours = (mCountDownMillisSess / (m1MinuteMillis * 60) % 24).toInt()
        val minutes = (mCountDownMillisSess / m1MinuteMillis % 60).toInt()
        val seconds = (mCountDownMillisSess / 1000 % 60).toInt()
        val timeLeftFormatted = String.format(Locale.getDefault(), "%2d:%02d:%02d", hours, minutes, seconds)
        requireView().findViewById<TextView>(R.id.textView_CountDownSess).text = timeLeftFormatted
    }

    private fun setProgress() { //Progress Chart Saving Module.
        // Loads the stored totals first, so the elapsed time is added to persisted values.
        // Example: a 1,500,000 ms phase stopped with 600,000 ms left adds 900,000 to the month,
        // the weekday and the total.
        getProgress()
        val calendar = Calendar.getInstance()
        val c = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_WEEK]
        yearArray[c] += mPhaseMillis - mCountDownMillisMain
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives a 0-based index from 0 to 6.
        weekArray[day - 1] += mPhaseMillis - mCountDownMillisMain
        totalTime += mPhaseMillis - mCountDownMillisMain
        saveYearArray()
        saveWeekArray()
        saveTotalTime()
    }

    private fun smileRating() { //RATING MODULE.
        val fadeIn = AlphaAnimation(0.0f, 1.0f)
        val fadeOut = AlphaAnimation(1.0f, 0.0f)
        fadeIn.duration = 800
        fadeIn.startOffset = 20
        fadeOut.duration = 400
        fadeOut.startOffset = 20
        requireView().findViewById<SmileRating>(R.id.SmileRating).startAnimation(fadeIn)
        requireView().findViewById<SmileRating>(R.id.SmileRating).visibility = View.VISIBLE
        // Clears any earlier selection. getR then loads the stored counts, so the listener adds to
        // saved totals.
        requireView().findViewById<SmileRating>(R.id.SmileRating).setSelectedSmile(-1, false)
        getR()
        requireView().findViewById<SmileRating>(R.id.SmileRating)
            .setOnRatingSelectedListener(object : SmileRating.OnRatingSelectedListener {
                override fun onRatingSelected(level: Int, reselected: Boolean) {
                    // Levels run from 1 to 5, so level - 1 picks the index, and all five counts
                    // are saved again.
                    smileRatingArray[level - 1] += 1L
                    saveR()
                    requireView().findViewById<SmileRating>(R.id.SmileRating).startAnimation(fadeOut)
                    requireView().findViewById<SmileRating>(R.id.SmileRating).visibility = View.INVISIBLE
                }
            })
    }

    /**
     * Each counter here follows the same pattern: read the value from the R file with a default of
     * 0, add one, and apply it again.
     */
    fun incSuccess() { //Session Completition
        val sharedPreferencesRating = activity!!.getSharedPreferences("R", Context.MODE_PRIVATE)
        var Suc = sharedPreferencesRating.getLong("Suc", 0)
        val editor = sharedPreferencesRating.edit()
        Suc += 1
        editor.putLong("Suc", Suc)
        editor.apply()
    }

    private fun incFail() { //Session Abort
        val sharedPreferencesRating = activity!!.getSharedPreferences("R", Context.MODE_PRIVATE)
        var Fai = sharedPreferencesRating.getLong("Fai", 0)
        val editor = sharedPreferencesRating.edit()
        Fai += 1
        editor.putLong("Fai", Fai)
        editor.apply()
    }

    private fun incDistractions() { //Distractions
        if (mFocusCycle) {
            val sharedPreferencesRating = activity!!.getSharedPreferences("R", Context.MODE_PRIVATE)
            var Dist = sharedPreferencesRating.getLong("Dist", 0)
            val editor = sharedPreferencesRating.edit()
            Dist += 1
            editor.putLong("Dist", Dist)
            editor.apply()
        }
    }

    /**
     * Called from the main timer's onFinish before loadTimerVals flips mFocusCycle, so it counts
     * only completed focus phases.
     */
    fun incFocus() { //FocusSession
        if (mFocusCycle) {
            val sharedPreferencesRating = activity!!.getSharedPreferences("R", Context.MODE_PRIVATE)
            var Foc = sharedPreferencesRating.getLong("Foc", 0)
            val editor = sharedPreferencesRating.edit()
            Foc += 1
            editor.putLong("Foc", Foc)
            editor.apply()
        }
    }

    /**
     * Adds elapsed time in units of m1MinuteMillis, times 20, times mScoreInc. Example: 25 such
     * units on the first pass add 25 × 20 × 2 = 1000. The text shows the score truncated to a
     * whole number with locale grouping, and HS keeps the highest score reached.
     */
    fun scoreCount() { //Score Module.
        if (mFocusCycle) {
            val sharedPreferencesRating = activity!!.getSharedPreferences("R", Context.MODE_PRIVATE)
            val highScore = sharedPreferencesRating.getFloat("HS", 0.0f)
            mCurrentScore += ((((mPhaseMillis
                    - mCountDownMillisMain)
                    .toFloat()) / m1MinuteMillis) * 20) * mScoreInc
            requireView().findViewById<TextView>(R.id.textView_score).text =
                NumberFormat.getNumberInstance(Locale.getDefault()).format(mCurrentScore
                    .toLong())
            if (mCurrentScore > highScore) {
                val editor = sharedPreferencesRating.edit()
                editor.putFloat("HS", mCurrentScore)
                editor.apply()
            }
        }
    }

    /**
     * Index 0 to 4 of smileRatingArray is stored under T, B, O, G and Gr in turn. getR reads the
     * same keys.
     */
    private fun saveR() {
        val sharedPreferencesRating = activity!!.getSharedPreferences("R", Context.MODE_PRIVATE)
        val editor = sharedPreferencesRating.edit()
        editor.putLong("T", smileRatingArray[0])
        editor.putLong("B", smileRatingArray[1])
        editor.putLong("O", smileRatingArray[2])
        editor.putLong("G", smileRatingArray[3])
        editor.putLong("Gr", smileRatingArray[4])
        editor.apply()
    }

    /**
     * Absent keys read as 0.
     */
    private fun getR() {
        val sharedPreferencesRating = activity!!.getSharedPreferences("R", Context.MODE_PRIVATE)
        smileRatingArray[0] = sharedPreferencesRating.getLong("T", 0)
        smileRatingArray[1] = sharedPreferencesRating.getLong("B", 0)
        smileRatingArray[2] = sharedPreferencesRating.getLong("O", 0)
        smileRatingArray[3] = sharedPreferencesRating.getLong("G", 0)
        smileRatingArray[4] = sharedPreferencesRating.getLong("Gr", 0)
    }

    /**
     * Month indices 0 to 11 map to the keys mJan through mDec. getProgress reads the same keys.
     */
    private fun saveYearArray() {
        val sharedPreferencesProgress =
            activity!!.getSharedPreferences("Progress", Context.MODE_PRIVATE)
        val editor = sharedPreferencesProgress.edit()
        editor.putLong("mJan", yearArray[0])
        editor.putLong("mFeb", yearArray[1])
        editor.putLong("mMar", yearArray[2])
        editor.putLong("mApr", yearArray[3])
        editor.putLong("mMay", yearArray[4])
        editor.putLong("mJun", yearArray[5])
        editor.putLong("mJul", yearArray[6])
        editor.putLong("mAug", yearArray[7])
        editor.putLong("mSep", yearArray[8])
        editor.putLong("mOct", yearArray[9])
        editor.putLong("mNov", yearArray[10])
        editor.putLong("mDec", yearArray[11])
        editor.apply()
    }

    /**
     * Index 0 is stored as mSun, to match the DAY_OF_WEEK - 1 indexing in setProgress.
     */
    private fun saveWeekArray() {
        val sharedPreferencesProgress =
            activity!!.getSharedPreferences("Progress", Context.MODE_PRIVATE)
        val editor = sharedPreferencesProgress.edit()
        editor.putLong("mSun", weekArray[0])
        editor.putLong("mMon", weekArray[1])
        editor.putLong("mTue", weekArray[2])
        editor.putLong("mWed", weekArray[3])
        editor.putLong("mThu", weekArray[4])
        editor.putLong("mFri", weekArray[5])
        editor.putLong("mSat", weekArray[6])
        editor.apply()
    }

    private fun saveTotalTime() {
        val sharedPreferencesProgress =
            activity!!.getSharedPreferences("Progress", Context.MODE_PRIVATE)
        val editor = sharedPreferencesProgress.edit()
        editor.putLong("TT", totalTime)
        editor.apply()
    }

    /**
     * Overwrites the in-memory chart arrays and totalTime with the stored values, and absent keys
     * read as 0.
     */
    private fun getProgress() {
        val sharedPreferencesProgress =
            activity!!.getSharedPreferences("Progress", Context.MODE_PRIVATE)
        yearArray[0] = sharedPreferencesProgress.getLong("mJan", 0)
        yearArray[1] = sharedPreferencesProgress.getLong("mFeb", 0)
        yearArray[2] = sharedPreferencesProgress.getLong("mMar", 0)
        yearArray[3] = sharedPreferencesProgress.getLong("mApr", 0)
        yearArray[4] = sharedPreferencesProgress.getLong("mMay", 0)
        yearArray[5] = sharedPreferencesProgress.getLong("mJun", 0)
        yearArray[6] = sharedPreferencesProgress.getLong("mJul", 0)
        yearArray[7] = sharedPreferencesProgress.getLong("mAug", 0)
        yearArray[8] = sharedPreferencesProgress.getLong("mSep", 0)
        yearArray[9] = sharedPreferencesProgress.getLong("mOct", 0)
        yearArray[10] = sharedPreferencesProgress.getLong("mNov", 0)
        yearArray[11] = sharedPreferencesProgress.getLong("mDec", 0)
        weekArray[0] = sharedPreferencesProgress.getLong("mSun", 0)
        weekArray[1] = sharedPreferencesProgress.getLong("mMon", 0)
        weekArray[2] = sharedPreferencesProgress.getLong("mTue", 0)
        weekArray[3] = sharedPreferencesProgress.getLong("mWed", 0)
        weekArray[4] = sharedPreferencesProgress.getLong("mThu", 0)
        weekArray[5] = sharedPreferencesProgress.getLong("mFri", 0)
        weekArray[6] = sharedPreferencesProgress.getLong("mSat", 0)
        totalTime = sharedPreferencesProgress.getLong("TT", 0)
    }

    companion object {
        /**
         * Creates the fragment with no arguments. All its setup happens in onCreateView.
         */
        fun newInstance(): TimerFragment {
            return TimerFragment()
        }
    }
}
