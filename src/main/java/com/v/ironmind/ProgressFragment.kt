/*
 * Declares shared top-level chart and ad-view references; each must be assigned before it is read,
 * or lateinit throws.
 */
package com.v.ironmind

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.google.android.gms.ads.AdView
import com.hadiidbouk.charts.ChartProgressBar

lateinit var mAdView: AdView

internal lateinit var mChart: ChartProgressBar
internal lateinit var mPieChartMood: PieChart
internal lateinit var mPieChartSF: PieChart
internal lateinit var mLineChart: LineChart
