package com.v.ironmind

import android.os.CountDownTimer
import android.view.animation.AlphaAnimation
import androidx.core.app.NotificationCompat
import com.google.android.gms.ads.InterstitialAd

// Timer Variables (Global)
    lateinit var mCountDownTimerMain: CountDownTimer
    /**
     * lateinit, so reading either timer before it is assigned throws.
     */
    lateinit var mCountDownTimerSess: CountDownTimer
    var mTimerStateMain = false
    var mTimerStateSess = false
    var mFocusCycle = false
    var mSpotlight = false
    private var mArrayIndex = 0  // current element in array
    var mCurrentScore: Float = 0f
    var mWaveLoadingView: Long = 0
    var time: String? = null
    var totalTime: Long = 0
    var mEndSession = false
    var mTimerPaused = false
    lateinit var mBuilder: NotificationCompat.Builder
    lateinit var mAnimationIndicator: AlphaAnimation
    private lateinit var mInterstitialAd: InterstitialAd


    /**
     * mTimerSelected indexes this array, so its default of 2 selects "Linear".
     */
    val timerTypeArray = arrayOf("Custom", "Flat", "Linear", "Podomoro", "Pyramidal", "Downward", "Alternating", "Intensity", "Relaxing", "3 Peaks", "Fartlek")  // Contains the names of available timing systems
    /**
     * Durations are in milliseconds. For example, 3120000 is 52 min and 1020000 is 17 min.
     */
    val linearArray = arrayOf(3120000L, 1020000L)  // 1st session has 1st time value, 2nd session has 2nd etc.
    /**
     * Three rounds of 25 min followed by 5 min, then 25 min followed by 15 min (900000).
     */
    val podomoroArray = arrayOf(1500000L,  300000L, 1500000L, 300000L, 1500000L, 300000L, 1500000L, 900000L)
    val pyramidalArray = arrayOf(1200000L, 300000L, 2400000L, 300000L, 3600000L, 300000L, 2400000L, 300000L, 1200000L, 300000L)
    val downwardArray = arrayOf(2700000L, 600000L, 1800000L, 450000L, 900000L, 300000L)
    val alternatingArray = arrayOf(2100000L, 300000L, 900000L, 600000L)
    val intensityArray = arrayOf(1800000L, 120000L, 1800000L, 120000L, 1800000L, 120000L, 1800000L, 600000L)
    val relaxingArray = arrayOf(1800000L, 1200000L, 1800000L, 1320000L, 1800000L, 1440000L, 1800000L, 1560000L)
    val threePeaksArray = arrayOf(1200000L, 480000L, 1500000L, 480000L, 1800000L, 600000L, 1500000L, 600000L, 1800000L, 600000L, 2100000L, 720000L, 1800000L, 720000L, 2100000L, 720000L, 2400000L, 720000L)
    val fartlekArray = arrayOf(1590000L, 600000L, 1590000L, 480000L, 1590000L, 360000L, 1590000L, 900000L, 1590000L, 600000L)
    /**
     * Starts empty, so it must be assigned before anything indexes it.
     */
    var selectedArray = arrayOf<Long>()
   /**
    * Twelve slots, one for each month index 0 to 11.
    */
   var yearArray = arrayOf(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L)  //index in this represents month
    var weekArray = arrayOf(0L, 0L, 0L, 0L, 0L, 0L, 0L)//index in this represents day of the week
   /**
    * Five slots, one per rating level.
    */
   var smileRatingArray = arrayOf(0L, 0L, 0L, 0L, 0L)

    /**
     * 10000 ms gives a default of 10 s.
     */
    var mCountDownMillisMain = 10000L          // time counted in milliseconds left until finished
    var mCountDownMillisSess = 10000L

    private var mTimerSelected = 2  //Index into the timerTypeArray listed above
    private var mScoreInc: Float = 2.0F
    var mCanSwitchTimer = true

    var mAllowCompleteT = true
    var mAllowVibeT = true
    var mAllowSoundT = true
    var mAllowCountDownNotifT = true
    var Visible = true
