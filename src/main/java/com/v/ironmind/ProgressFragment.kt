/*
 * Declares shared top-level chart and ad-view references; each must be assigned before it is read,
 * or lateinit throws.
 */
package com.v.ironmind

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.ColorTemplate
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.hadiidbouk.charts.BarData
import com.hadiidbouk.charts.ChartProgressBar
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

lateinit var mAdView: AdView

internal lateinit var mChart: ChartProgressBar
internal lateinit var mPieChartMood: PieChart
internal lateinit var mPieChartSF: PieChart
internal lateinit var mLineChart: LineChart

class ProgressFragment : Fragment() {

    companion object {

        fun newInstance(): ProgressFragment {
            return ProgressFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_progress, container, false)

        mAdView = rootView.findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        mLineChart = rootView.findViewById(R.id.LineChart)
        mChart = rootView.findViewById(R.id.ChartProgressBar)
        mPieChartMood = rootView.findViewById(R.id.PieChartMood)
        mPieChartSF = rootView.findViewById(R.id.PieChart)

        // activity!! throws if the fragment is not attached. onCreateView runs while attached, so
        // this holds here.
        val prefsR = activity!!.getSharedPreferences(
            "R", Context.MODE_PRIVATE)
        val streak = prefsR.getInt("STREAK",0)
        val dist = prefsR.getLong("Dist",0)
        val foc = prefsR.getLong("Foc",0)
        val hs = prefsR.getFloat("HS",0F)

        val prefsProgress = activity!!.getSharedPreferences(
            "Progress", Context.MODE_PRIVATE
        )
        // Total time is stored in milliseconds; shown in hours
        val total = prefsProgress.getLong("TT",0).toFloat().div(3600000)
        // The hours value is rounded to one decimal, half up. For example, 5,400,000 ms becomes
        // 1.5 hours and is shown as "1.5".
        val totalTrunc = BigDecimal(total.toDouble()).setScale(1,RoundingMode.HALF_UP).toDouble().toString()

        rootView.findViewById<TextView>(R.id.textView_distractions).text = "$dist"
        rootView.findViewById<TextView>(R.id.textView_focus).text = "$foc"
        rootView.findViewById<TextView>(R.id.textView_strk).text = "$streak"
        rootView.findViewById<TextView>(R.id.textView_total).text = "$totalTrunc ${getString(R.string.hours)}"
        // The high score is stored as a float and truncated toward zero before grouping in the
        // device locale. For example, 12345.7 shows as "12,345" in an English locale.
        rootView.findViewById<TextView>(R.id.textView_highscore).text = NumberFormat.getNumberInstance(
            Locale.getDefault()
        ).format(hs.toLong())

        // These helpers must run after the findViewById assignments above, or reading the lateinit
        // chart variables throws.
        lineChart()
        barChart()
        pieChartMood()
        pieChartSuccessFail()

        return rootView
    }

    private fun lineChart() {
        val prefsProgress = activity!!.getSharedPreferences(
            "Progress", Context.MODE_PRIVATE
        )

        // Each month's stored milliseconds are converted to hours. For example, 7,200,000 ms gives
        // 2.0.
        val mJan_ = prefsProgress.getLong("mJan", 0).toFloat().div(3600000)
        val mFeb_ = prefsProgress.getLong("mFeb", 0).toFloat().div(3600000)
        val mMar_ = prefsProgress.getLong("mMar", 0).toFloat().div(3600000)
        val mApr_ = prefsProgress.getLong("mApr", 0).toFloat().div(3600000)
        val mMay_ = prefsProgress.getLong("mMay", 0).toFloat().div(3600000)
        val mJun_ = prefsProgress.getLong("mJun", 0).toFloat().div(3600000)
        val mJul_ = prefsProgress.getLong("mJul", 0).toFloat().div(3600000)
        val mAug_ = prefsProgress.getLong("mAug", 0).toFloat().div(3600000)
        val mSep_ = prefsProgress.getLong("mSep", 0).toFloat().div(3600000)
        val mOct_ = prefsProgress.getLong("mOct", 0).toFloat().div(3600000)
        val mNov_ = prefsProgress.getLong("mNov", 0).toFloat().div(3600000)
        val mDec_ = prefsProgress.getLong("mDec", 0).toFloat().div(3600000)

        mLineChart.setDragEnabled(false)
        mLineChart.setScaleEnabled(false)
        mLineChart.getLegend().setEnabled(false)
        mLineChart.getAxisLeft().setDrawGridLines(false)
        mLineChart.getAxisLeft().setDrawAxisLine(false)
        mLineChart.getAxisRight().setDrawAxisLine(false)
        mLineChart.getAxisRight().setDrawGridLines(false)
        mLineChart.getAxisLeft().setEnabled(false)
        mLineChart.getAxisRight().setEnabled(false)
        mLineChart.getXAxis().setEnabled(false)
        mLineChart.getXAxis().setDrawGridLines(false)
        mLineChart.getXAxis().setDrawAxisLine(false)
        mLineChart.getXAxis().setTextColor(Color.WHITE)
        mLineChart.getDescription().setEnabled(false)
        mLineChart.setExtraOffsets(5f, 10f, 5f, 10f)

        val yVals1 = ArrayList<Entry>()

        // X positions 1 to 12 map to January through December, so the points keep calendar order.
        yVals1.add(Entry(1f, mJan_))
        yVals1.add(Entry(2f, mFeb_))
        yVals1.add(Entry(3f, mMar_))
        yVals1.add(Entry(4f, mApr_))
        yVals1.add(Entry(5f, mMay_))
        yVals1.add(Entry(6f, mJun_))
        yVals1.add(Entry(7f, mJul_))
        yVals1.add(Entry(8f, mAug_))
        yVals1.add(Entry(9f, mSep_))
        yVals1.add(Entry(10f, mOct_))
        yVals1.add(Entry(11f, mNov_))
        yVals1.add(Entry(12f, mDec_))
        val set1 = LineDataSet(yVals1, "")
        set1.setFillAlpha(110)
        set1.setColor(Color.WHITE)
        set1.setCircleColor(getResources().getColor(R.color.colorAccent))
        set1.setLineWidth(1.5f)

        val data = LineData(set1)

        data.setValueTextSize(8f)
        data.setValueTextColor(Color.WHITE)

        mLineChart.setData(data)

    }

    private fun barChart(){
        val prefsProgress = activity!!.getSharedPreferences(
            "Progress", Context.MODE_PRIVATE
        )
        val sun_ = prefsProgress.getLong("mSun", 0).toFloat().div(3600000)
        val mon_ = prefsProgress.getLong("mMon", 0).toFloat().div(3600000)
        val tue_ = prefsProgress.getLong("mTue", 0).toFloat().div(3600000)
        val wed_ = prefsProgress.getLong("mWed", 0).toFloat().div(3600000)
        val thu_ = prefsProgress.getLong("mThu", 0).toFloat().div(3600000)
        val fri_ = prefsProgress.getLong("mFri", 0).toFloat().div(3600000)
        val sat_ = prefsProgress.getLong("mSat", 0).toFloat().div(3600000)

        // format uses the default locale, so the decimal separator can be a comma. For example,
        // 1.25 hours may show as "1,3".
        val sun_text = "%.1f".format(sun_)
        val mon_text = "%.1f".format(mon_)
        val tue_text = "%.1f".format(tue_)
        val wed_text = "%.1f".format(wed_)
        val thu_text = "%.1f".format(thu_)
        val fri_text = "%.1f".format(fri_)
        val sat_text = "%.1f".format(sat_)

        val barDataList = ArrayList<BarData>()
        // Bars appear in list order, Monday first and Sunday last, even though Sunday is read
        // first above.
        barDataList.add(BarData( "Mon", mon_, mon_text))
        barDataList.add(BarData( "Tue", tue_, tue_text))
        barDataList.add(BarData( "Wed", wed_, wed_text))
        barDataList.add(BarData( "Thu", thu_, thu_text))
        barDataList.add(BarData( "Fri", fri_, fri_text))
        barDataList.add(BarData( "Sat", sat_, sat_text))
        barDataList.add(BarData( "Sun", sun_, sun_text))

        mChart.setDataList(barDataList)
        mChart.build()
    }

    private fun pieChartMood(){
        val prefsRP = activity!!.getSharedPreferences(
            "R", Context.MODE_PRIVATE)
        // The slot order T, B, O, G, Gr must match the Terrible to Great labels below.
        val ls = longArrayOf(0, 0, 0, 0, 0)
        ls[0] = prefsRP.getLong("T",0)
        ls[1] = prefsRP.getLong("B",0)
        ls[2] = prefsRP.getLong("O",0)
        ls[3] = prefsRP.getLong("G",0)
        ls[4] = prefsRP.getLong("Gr",0)

        // Slices show shares of the total. For example, T = 1 and B = 3 give 25% and 75%. The
        // value text is transparent below, so only the outside labels are visible.
        mPieChartMood.setUsePercentValues(true)
        mPieChartMood.getDescription().setEnabled(false)
        mPieChartMood.setExtraOffsets(5f, 10f, 5f, 10f)

        mPieChartMood.setDragDecelerationFrictionCoef(0.95f)

        mPieChartMood.setDrawHoleEnabled(true)
        mPieChartMood.setHoleRadius(80f)
        mPieChartMood.setHoleColor(Color.TRANSPARENT)

        // A radius of 0 removes the translucent ring around the 80% hole.
        mPieChartMood.setTransparentCircleRadius(0f)
        mPieChartMood.legend.isEnabled = false

        mPieChartMood.setCenterText("Mood")
        mPieChartMood.setCenterTextColor(Color.WHITE)
        mPieChartMood.setEntryLabelTextSize(9.5f)


        val yValues = ArrayList<PieEntry>()

        // Only positive counts get a slice, so moods never chosen leave no empty label. If all
        // five are zero, the data set has no entries.
        if(ls[0] > 0) yValues.add(PieEntry(ls[0].toFloat(), "Terrible"))
        if(ls[1] > 0) yValues.add(PieEntry(ls[1].toFloat(), "Bad"))
        if(ls[2] > 0) yValues.add(PieEntry(ls[2].toFloat(), "Ok"))
        if(ls[3] > 0) yValues.add(PieEntry(ls[3].toFloat(), "Good"))
        if(ls[4] > 0) yValues.add(PieEntry(ls[4].toFloat(), "Great"))

        mPieChartMood.animateY(1000, Easing.EasingOption.EaseInOutCubic)

        val dataSet = PieDataSet(yValues, "")
        dataSet.sliceSpace = 3f
        dataSet.selectionShift = 5f
            // VORDIPLOM_COLORS is applied in sequence to the slices that were added, so colours
            // shift when a mood is skipped.
            dataSet.setColors(*ColorTemplate.VORDIPLOM_COLORS)

        dataSet.valueLinePart1Length = 0.2f
        dataSet.valueLinePart2Length = 0.1f
        dataSet.valueLineColor = Color.WHITE
        dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE

        val data = PieData(dataSet)
        data.setValueTextSize(8f)
        data.setValueTextColor(Color.TRANSPARENT)

        mPieChartMood.setData(data)

    }

    private fun pieChartSuccessFail(){
        val prefsRP = activity!!.getSharedPreferences(
            "R", Context.MODE_PRIVATE)
        // Successful and failed counts come from the same "R" preferences as the mood counts.
        val success = prefsRP.getLong("Suc", 0)
        val failed = prefsRP.getLong("Fai", 0)


        mPieChartSF.setUsePercentValues(true)
        mPieChartSF.getDescription().setEnabled(false)
        mPieChartSF.setExtraOffsets(5f, 10f, 5f, 10f)

        mPieChartSF.setDragDecelerationFrictionCoef(0.95f)

        mPieChartSF.setDrawHoleEnabled(true)
        mPieChartSF.setHoleRadius(80f)
        mPieChartSF.setHoleColor(Color.TRANSPARENT)

        mPieChartSF.setTransparentCircleRadius(0f)
        mPieChartSF.legend.isEnabled = false

        mPieChartSF.setCenterText("Completion Rate")
        mPieChartSF.setCenterTextColor(Color.WHITE)
        mPieChartSF.setEntryLabelTextSize(9.5f)


        val yValues = ArrayList<PieEntry>()

        // Zero counts are left out, as in the mood chart. With neither count set, the data set is
        // empty.
        if(success > 0) yValues.add(PieEntry(success.toFloat(), "Successful"))
        if(failed > 0) yValues.add(PieEntry(failed.toFloat(), "Failed"))

        mPieChartSF.animateY(1000, Easing.EasingOption.EaseInOutCubic)

        val dataSet = PieDataSet(yValues, "")
        dataSet.sliceSpace = 3f
        dataSet.selectionShift = 5f
        dataSet.setColors(*ColorTemplate.VORDIPLOM_COLORS)

        dataSet.valueLinePart1Length = 0.2f
        dataSet.valueLinePart2Length = 0.1f
        dataSet.valueLineColor = Color.WHITE
        dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE

        val data = PieData(dataSet)
        data.setValueTextSize(8f)
        data.setValueTextColor(Color.TRANSPARENT)

        mPieChartSF.setData(data)
    }
}
