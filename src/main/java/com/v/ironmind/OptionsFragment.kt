/*
 * Holds process-wide mutable timer settings as top-level properties: durations in milliseconds
 * built from a one-minute constant, matching label strings, and selection state, each starting at
 * its default.
 */
package com.v.ironmind

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdRequest
import com.google.android.material.snackbar.Snackbar
import java.util.Locale
import com.google.android.gms.ads.AdView

const val m1MinuteMillis = 60000
lateinit var mAdView2 : AdView
/**
 * 25 × 60000 = 1,500,000 ms; the product is an Int before toLong, so it stays exact below about
 * 35,791 minutes.
 */
var mWork1SB = (m1MinuteMillis * 25).toLong()
var mWork2SB = (m1MinuteMillis * 25).toLong()
var mWork3SB = (m1MinuteMillis * 25).toLong()
var mWork4SB = (m1MinuteMillis * 25).toLong()
var mWork5SB = (m1MinuteMillis * 25).toLong()
var mRest1SB = (m1MinuteMillis * 5).toLong()
var mW1String = "25 Mins | Focus One"
var mW2String = "25 Mins | Focus Two"
var mW3String = "25 Mins | Focus Three"
var mW4String = "25 Mins | Focus Four"
var mW5String = "25 Mins | Focus Five"
var mR1String = "5 Mins | Rest"
var mTimerSelectedBtn = 1
var mSeekBarProg = 1
var mEndurance = false
var mSessionTime = (m1MinuteMillis * 120).toLong()
var mSessionTimeString = "2 Hours and 00 Minutes"

class OptionsFragment : Fragment() {

    companion object {
        fun newInstance(): OptionsFragment {
            return OptionsFragment()
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View? {

        // The view is inflated with attachToRoot false because the fragment manager attaches it to
        // the container itself.
        val rootView = inflater.inflate(R.layout.fragment_options, container, false)

        //Ads
        mAdView2 =  rootView.findViewById(R.id.adView2)
        val adRequest = AdRequest.Builder().build()
        // The banner loads asynchronously, so the rest of the screen is set up without waiting for
        // the ad.
        mAdView2.loadAd(adRequest)

        //collect info...
        collect()

        //Bar/Endurance on or off

        val mSwitch: Switch = rootView.findViewById(R.id.switch_endurance)
            // The switch state is set before its listener is attached further down. Setting it
            // afterwards would fire that listener, calling save() and possibly changing the
            // selected timer.
            mSwitch.isChecked = mEndurance
        val mSeekBar: SeekBar = rootView.findViewById(R.id.seekBar)
            // In endurance mode the session-length bar and the Flat button are both disabled. The
            // switch listener repeats this rule when the switch is toggled.
            mSeekBar.isEnabled = !mEndurance
        val mFlatButton: Button = rootView.findViewById(R.id.btn_flat)
            mFlatButton.isEnabled= !mEndurance

        if (mEndurance){
            val theTextView: TextView = rootView.findViewById(R.id.textView_Seekbar)
                theTextView.text = getString(R.string.endurance)
        } else {
            val theTextView: TextView = rootView.findViewById(R.id.textView_Seekbar)
                theTextView.text = mSessionTimeString
        }

        //Text View
        val mWork1TV: TextView = rootView.findViewById(R.id.textView_W1)
            mWork1TV.text = mW1String
        val mWork2TV: TextView = rootView.findViewById(R.id.textView_W2)
            mWork2TV.text =  mW2String
        val mWork3TV: TextView = rootView.findViewById(R.id.textView_W3)
            mWork3TV.text = mW3String
        val mWork4TV: TextView = rootView.findViewById(R.id.textView_W4)
            mWork4TV.text = mW4String
        val mWork5TV: TextView = rootView.findViewById(R.id.textView_W5)
            mWork5TV.text = mW5String
        val mRest1TV: TextView = rootView.findViewById(R.id.textView_R)
            mRest1TV.text = mR1String

        //Seekbar progress...
        mSeekBar.progress =  (mSessionTime / m1MinuteMillis).toInt()
        // All progress values are assigned before any change listener is registered. Otherwise
        // each assignment would run onProgressChanged, rewrite the label and call save() during
        // setup.
        val mSeekBarW1 : SeekBar = rootView.findViewById(R.id.seekBar_W1)
            mSeekBarW1.progress = (mWork1SB / m1MinuteMillis).toInt()
        val mSeekBarW2: SeekBar = rootView.findViewById(R.id.seekBar_W2)
            mSeekBarW2.progress = (mWork2SB / m1MinuteMillis).toInt()
        val mSeekBarW3: SeekBar = rootView.findViewById(R.id.seekBar_W3)
            mSeekBarW3.progress= (mWork3SB / m1MinuteMillis).toInt()
        val mSeekBarW4 : SeekBar = rootView.findViewById(R.id.seekBar_W4)
            mSeekBarW4.progress = (mWork4SB / m1MinuteMillis).toInt()
        val mSeekBarW5: SeekBar = rootView.findViewById(R.id.seekBar_W5)
            mSeekBarW5.progress = (mWork5SB / m1MinuteMillis).toInt()
        val mSeekBarR1: SeekBar = rootView.findViewById(R.id.seekBar_R1)
            mSeekBarR1.progress = (mRest1SB / m1MinuteMillis).toInt()

        //On click listener
        val customButton: Button = rootView.findViewById(R.id.btn_Custom)
            // Each button stores a fixed number from 0 to 10 under "TS". Only that number
            // persists, so renumbering a button changes the meaning of selections already saved.
            customButton.setOnClickListener {
                mTimerSelectedBtn = 0
                vibrator()
                Snackbar.make(rootView,
                    "Custom", Snackbar.LENGTH_SHORT).show()
                save()}

        val flatButton: Button = rootView.findViewById(R.id.btn_flat)
            flatButton.setOnClickListener {
                mTimerSelectedBtn = 1
                // Unchecking the switch runs its listener only if the state actually changes. If
                // the switch were on, that listener would turn this selection of 1 into 2. Flat is
                // only enabled while endurance is off, so normally nothing fires.
                val enduranceSwitch: Switch = requireView().findViewById(R.id.switch_endurance)
                    enduranceSwitch.isChecked = false
                vibrator()
                Snackbar.make(rootView,
                    "Flat", Snackbar.LENGTH_SHORT).show()
                save()}

        val linearButton: Button = rootView.findViewById(R.id.btn_linear)
            linearButton.setOnClickListener {
                vibrator()
                Snackbar.make(rootView,
                    "Linear", Snackbar.LENGTH_SHORT).show()
                mTimerSelectedBtn = 2
                save()
            }

        val podomoroButton: Button = rootView.findViewById(R.id.btn_podomoro)
            podomoroButton.setOnClickListener {
                vibrator()
                Snackbar.make(rootView,
                    "Podomoro", Snackbar.LENGTH_SHORT).show()
                mTimerSelectedBtn = 3
                save()
            }

        val pyramidalButton: Button = rootView.findViewById(R.id.btn_pyramidal)
            pyramidalButton.setOnClickListener {
                vibrator()
                Snackbar.make(rootView,
                    "Pyramidal", Snackbar.LENGTH_SHORT).show()
                mTimerSelectedBtn = 4
                save()
            }

        val downwardButton: Button = rootView.findViewById(R.id.btn_downward)
            downwardButton.setOnClickListener {
                vibrator()
                Snackbar.make(rootView,
                    "Downward", Snackbar.LENGTH_SHORT).show()
                mTimerSelectedBtn = 5
                save()
            }

        val alternatingButton: Button = rootView.findViewById(R.id.btn_alternating)
            alternatingButton.setOnClickListener {
                vibrator()
                Snackbar.make(rootView,
                    "Alternating", Snackbar.LENGTH_SHORT).show()
                mTimerSelectedBtn = 6
                save()
            }

        val intensityButton: Button = rootView.findViewById(R.id.btn_intensity)
            intensityButton.setOnClickListener {
                vibrator()
                Snackbar.make(rootView,
                    "Intensity", Snackbar.LENGTH_SHORT).show()
                mTimerSelectedBtn = 7
                save()
            }

        val relaxingButton: Button = rootView.findViewById(R.id.btn_relaxing)
            relaxingButton.setOnClickListener {
                vibrator()
                Snackbar.make(rootView, "Relaxing", Snackbar.LENGTH_SHORT).show()
                mTimerSelectedBtn = 8
                save()
            }

        val threePButton: Button = rootView.findViewById(R.id.btn_threePeaks)
            threePButton.setOnClickListener {
                vibrator()
                Snackbar.make(rootView, "Three Peaks", Snackbar.LENGTH_SHORT).show()
                mTimerSelectedBtn = 9
                save()
            }

        val fartlekButton: Button = rootView.findViewById(R.id.btn_fartlek)
            fartlekButton.setOnClickListener {
                vibrator()
                Snackbar.make(rootView, "Fartlek", Snackbar.LENGTH_SHORT).show()
                mTimerSelectedBtn = 10
                save()
            }

        //Endurance Switch
            mSwitch.setOnCheckedChangeListener { _, isChecked ->
                mEndurance = isChecked
                // requireView() is used because the listener runs after onCreateView has returned.
                // By then the fragment's view is available, but it throws if the view has been
                // destroyed.
                val seekBarEnable: SeekBar = requireView().findViewById(R.id.seekBar)
                    seekBarEnable.isEnabled = !isChecked
                val flatButtonEnable: Button = requireView().findViewById(R.id.btn_flat)
                    flatButtonEnable.isEnabled= !isChecked
                // Flat (1) cannot stay selected across a toggle and is moved to Linear (2). This
                // happens in both directions, not only when endurance turns on.
                if (mTimerSelectedBtn == 1) mTimerSelectedBtn = 2
                if (isChecked) {
                    val theTextView: TextView = requireView().findViewById(R.id.textView_Seekbar)
                        theTextView.text = getString(R.string.endurance)
                    vibrator()
                    Snackbar.make(rootView, "Endurance Mode", Snackbar.LENGTH_SHORT).show()
                } else {
                    val theTextView: TextView = requireView().findViewById(R.id.textView_Seekbar)
                        // When endurance is turned off, the session text goes back to the last
                        // saved duration string.
                        theTextView.text = mSessionTimeString
                }
                save()
            }


        //Work and Rest And Session
        val mSeekBarW1listener: SeekBar = rootView.findViewById(R.id.seekBar_W1)
            mSeekBarW1listener.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int,
                                               fromUser: Boolean) {
                    // Progress is zero-based while durations start at one minute. For example,
                    // progress 24 gives (24 + 1) * 60000 = 1,500,000 ms, which is 25 minutes and
                    // matches the default in collect().
                    mWork1SB = ((progress * m1MinuteMillis) + m1MinuteMillis).toLong()
                    // The label is rebuilt from progress and saved next to the millisecond value.
                    // collect() restores the text directly instead of recomputing it.
                    mW1String = "${progress + 1} Mins | Focus One"
                    val theTextView: TextView = requireView().findViewById(R.id.textView_W1)
                        theTextView.text = mW1String
                    save()
                }
                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        val mSeekBarW2listener: SeekBar = rootView.findViewById(R.id.seekBar_W2)
            mSeekBarW2listener.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int,
                                               fromUser: Boolean) {
                    mWork2SB = ((progress * m1MinuteMillis) + m1MinuteMillis).toLong()
                    mW2String = "${progress + 1} Mins | Focus Two"
                    val theTextView: TextView = requireView().findViewById(R.id.textView_W2)
                        theTextView.text = mW2String
                    save()
                }
                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        val mSeekBarW3listener: SeekBar = rootView.findViewById(R.id.seekBar_W3)
            mSeekBarW3listener.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int,
                                               fromUser: Boolean) {
                    mWork3SB = ((progress * m1MinuteMillis) + m1MinuteMillis).toLong()
                    mW3String = "${progress + 1} Mins | Focus Three"
                    val theTextView: TextView = requireView().findViewById(R.id.textView_W3)
                        theTextView.text = mW3String
                    save()
                }
                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        val mSeekBarW4listener: SeekBar = rootView.findViewById(R.id.seekBar_W4)
            mSeekBarW4listener.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int,
                                               fromUser: Boolean) {
                    mWork4SB = ((progress * m1MinuteMillis) + m1MinuteMillis).toLong()
                    mW4String = "${progress + 1} Mins | Focus Four"
                    val theTextView: TextView = requireView().findViewById(R.id.textView_W4)
                        theTextView.text = mW4String
                    save()
                }
                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        val mSeekBarW5listener: SeekBar = rootView.findViewById(R.id.seekBar_W5)
            mSeekBarW5listener.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int,
                                               fromUser: Boolean) {
                    mWork5SB = ((progress * m1MinuteMillis) + m1MinuteMillis).toLong()
                    mW5String = "${progress + 1} Mins | Focus Five"
                    val theTextView: TextView = requireView().findViewById(R.id.textView_W5)
                        theTextView.text =  mW5String
                    save()
                }
                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        val mSeekBarR1listener: SeekBar = rootView.findViewById(R.id.seekBar_R1)
            mSeekBarR1listener.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int,
                                               fromUser: Boolean) {
                    mRest1SB = ((progress * m1MinuteMillis) + m1MinuteMillis).toLong()
                    mR1String = "${progress + 1} Mins | Rest"
                    val theTextView: TextView = requireView().findViewById(R.id.textView_R)
                        theTextView.text = mR1String
                    save()
                }
                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        val mSeekBarlistener: SeekBar = rootView.findViewById(R.id.seekBar)
            mSeekBarlistener.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int,
                                               fromUser: Boolean) {
                    // Uses the same one-minute offset as the work and rest bars.
                    mSessionTime = (progress * m1MinuteMillis + m1MinuteMillis).toLong()
                    // For example, progress 119 gives 120 minutes, so hours = 2 and minutes = 0.
                    val hours: Int = (progress +1)/ 60
                    val minutes: Int = (progress +1)% 60
                    // %2d pads single-digit hours with a space and %02d always shows two minute
                    // digits, so 120 minutes becomes " 2 Hours and 00 Minutes".
                    mSessionTimeString = String.format(Locale.getDefault(), "%2d Hours and %02d Minutes", hours, minutes)
                    val theTextView: TextView = requireView().findViewById(R.id.textView_Seekbar)
                        theTextView.text = mSessionTimeString
                    save()
                }
                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        return rootView
    }

    /**
     * Every change writes the full set of options, so the stored values always come from a single
     * snapshot of this fragment's fields. activity!! throws if the fragment is not attached.
     */
    private fun save (){
        val permission : SharedPreferences =
            activity!!.getSharedPreferences("Option", Context.MODE_PRIVATE)
        val editor : SharedPreferences.Editor = permission.edit()
        //Button selected
        editor.putInt("TS", mTimerSelectedBtn)
        //work and rest
        editor.putLong("W1", mWork1SB)  //work1
        editor.putLong("W2", mWork2SB)  //work2
        editor.putLong("W3", mWork3SB)  //work3
        editor.putLong("W4", mWork4SB)  //work4
        editor.putLong("W5", mWork5SB)  //work5
        editor.putLong("R1", mRest1SB)  //rest
        editor.putLong("ST", mSessionTime)  //session time
        // mSeekBarProg is written back exactly as collect() read it, since nothing on this screen
        // changes it.
        editor.putInt("SP", mSeekBarProg)
        //endurance
        editor.putBoolean("E", mEndurance)
        //strings
        editor.putString("STS", mSessionTimeString)
        editor.putString("W1S", mW1String)
        editor.putString("W2S", mW2String)
        editor.putString("W3S", mW3String)
        editor.putString("W4S", mW4String)
        editor.putString("W5S", mW5String)
        editor.putString("R1S", mR1String)
        // apply() writes to disk in the background. The in-memory preferences already hold the new
        // values when it returns.
        editor.apply()
    }

    /**
     * This must run before any view is populated in onCreateView, because every field shown there
     * is read here.
     */
    private fun collect (){
        val permission : SharedPreferences =
            activity!!.getSharedPreferences("Option", Context.MODE_PRIVATE)
        mTimerSelectedBtn = permission.getInt("TS", 2)
        //work and rest
        mWork1SB = permission.getLong("W1", 1500000) //Work1
        mWork2SB = permission.getLong("W2", 1500000)  //Work2
        mWork3SB = permission.getLong("W3", 1500000) //Work3
        mWork4SB = permission.getLong("W4", 1500000) //Work4
        mWork5SB = permission.getLong("W5", 1500000) //Work5
        mRest1SB = permission.getLong("R1", 300000) //Rest
        // The fallback is the field's current value, so with no stored "ST" the session time stays
        // unchanged.
        mSessionTime = permission.getLong("ST", mSessionTime)// session time
        mSeekBarProg = permission.getInt("SP", 1)
        //endurance
        mEndurance = permission.getBoolean("E", false)
        //strings
        mSessionTimeString = permission.getString("STS", "2 Hours and 00 Minutes")!!
        mW1String = permission.getString("W1S", "25 Mins | Focus One")!!
        mW2String = permission.getString("W2S", "25 Mins | Focus Two")!!
        mW3String = permission.getString("W3S", "25 Mins | Focus Three")!!
        mW4String = permission.getString("W4S", "25 Mins | Focus Four")!!
        mW5String = permission.getString("W5S", "25 Mins | Focus Five")!!
        mR1String = permission.getString("R1S", "5 Mins | Rest")!!
    }

    private fun vibrator() {
        // This throws if the fragment is not attached to an activity.
        val vibrator = activity!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The pulse lasts 50 ms.
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            // Before API 26 only the duration-only call exists, and it also uses 50 ms.
            @Suppress("DEPRECATION") vibrator.vibrate(50)
        }
    }

} // class
