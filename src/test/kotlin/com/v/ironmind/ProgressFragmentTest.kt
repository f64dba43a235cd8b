/*
 * Stores figures in prefs "R" and "Progress", launches MainActivity and reads them back from the
 * progress page. The counts, total hours and high score are checked as text, month totals in the
 * line chart and weekday totals in the bar chart. Mood and completion counts are checked in the
 * two pie charts.
 */
package com.v.ironmind

import android.view.View
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.hadiidbouk.charts.ChartProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ProgressFragmentTest {

    /** The figures of "R" as a start on the same day leaves them. */
    private fun storeToday() = prefs("R").edit()
        .putInt("DayCounter", Calendar.getInstance().get(Calendar.DAY_OF_YEAR)).commit()

    private fun progressPage(): View =
        launch().get().page(ProgressFragment::class.java)

    @Test
    fun figuresShowWhatIsStored() {
        // A start on a day other than DayCounter zeroes Dist and Foc, so today's day is stored
        // first to keep the counts the test puts in.
        storeToday()
        prefs("R").edit().putInt("STREAK", 6).putLong("Dist", 3).putLong("Foc", 4).putFloat("HS", 12345.7f).commit()
        prefs("Progress").edit().putLong("TT", 5_400_000).commit()

        val page = progressPage()

        assertEquals("3", page.text(R.id.textView_distractions))
        assertEquals("4", page.text(R.id.textView_focus))
        assertEquals("6", page.text(R.id.textView_strk))
        // TT 5400000 ms is 1.5 hours; HS 12345.7 is shown grouped with the fraction dropped, not
        // rounded up to 12,346.
        assertEquals("1.5 Hours", page.text(R.id.textView_total))
        assertEquals("12,345", page.text(R.id.textView_highscore))
    }

    @Test
    fun chartsGetAndDrawTheirData() {
        storeToday()
        val months = listOf("mJan", "mFeb", "mMar", "mApr", "mMay", "mJun", "mJul", "mAug", "mSep", "mOct", "mNov", "mDec")
        val progress = prefs("Progress").edit().putLong("mMon", 7_200_000).putLong("mSun", 3_600_000)
        // Month i + 1 holds (i + 1) × 6 minutes, so the line climbs by 0.1 hour a month to 1.2 in
        // December.
        months.forEachIndexed { i, month -> progress.putLong(month, (i + 1) * 360_000L) }
        progress.commit()
        prefs("R").edit().putLong("T", 1).putLong("G", 3).putLong("Suc", 2).putLong("Fai", 1).commit()

        val page = progressPage()

        val line = page.findViewById<LineChart>(R.id.LineChart).data.dataSet.entries
        assertEquals((1..12).map { it.toFloat() }, line.map { it.x })
        assertEquals((1..12).map { it * 360_000f / 3_600_000 }, line.map { it.y })
        val bars = page.findViewById<ChartProgressBar>(R.id.ChartProgressBar).dataList
        assertEquals(listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"), bars.map { it.label })
        // Days are shown Monday first, in hours: mMon 7200000 is 2, and mSun, placed last, is 1.
        assertEquals(listOf(2f, 0f, 0f, 0f, 0f, 0f, 1f), bars.map { it.value })
        assertEquals("2.0", bars[0].valueText)
        val mood = page.findViewById<PieChart>(R.id.PieChartMood)
        // T and G come out as Terrible and Good; the mood kinds left unstored give no slice.
        assertEquals(listOf("Terrible" to 1f, "Good" to 3f), mood.data.dataSet.entries.map { it.label to it.value })
        val completion = page.findViewById<PieChart>(R.id.PieChart).data.dataSet.entries
        assertEquals(listOf("Successful" to 2f, "Failed" to 1f), completion.map { it.label to it.value })
    }

    @Test
    fun piesAreEmptyWithNothingStored() {
        val page = progressPage()
        for (id in listOf(R.id.PieChartMood, R.id.PieChart)) {
            val pie = page.findViewById<PieChart>(id)
            // With nothing stored the pies still get a data set, just an empty one.
            assertTrue(pie.data.dataSet.entries.isEmpty())
        }
    }
}
