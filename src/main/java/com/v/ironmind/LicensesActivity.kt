/*
 * Shows the licences of the outside libraries the app is built on, on a screen of its own.
 * onCreate inflates the layout, sets the action bar title and up arrow, then puts one fixed string
 * literal into a TextView. Nothing is fetched or read from files: changing the list means editing
 * the literal below.
 */
package com.v.ironmind

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Reads nothing from its Intent and keeps no fields, so every creation, including after rotation,
 * shows the same text from the literal.
 */
class LicensesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain a TextView with the id textView_licenses, looked up below.
        setContentView(R.layout.activity_licenses)

        // Needs a theme that supplies an action bar; with none, supportActionBar is null and the
        // !! throws during creation.
        supportActionBar!!.title = "Licenses"
        // This only shows the up arrow; this class adds no handler for what pressing it does.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val textView: TextView = findViewById(R.id.textView_licenses)
        textView.text = "This app is built on the following libraries.\n" +
                "\n" +
                "AndroidX (AppCompat, Core, Fragment, ViewPager)\n" +
                "Apache License 2.0\n" +
                "\n" +
                "Material Components for Android\n" +
                "Apache License 2.0\n" +
                "\n" +
                "MPAndroidChart (com.github.mikephil.charting)\n" +
                "Apache License 2.0\n" +
                "\n" +
                "Spotlight (com.takusemba.spotlight)\n" +
                "Apache License 2.0\n" +
                "\n" +
                "WaveLoadingView (me.itangqi.waveloadingview)\n" +
                "Apache License 2.0\n" +
                "\n" +
                "SmileRating (com.hsalf.smilerating)\n" +
                "Apache License 2.0\n" +
                "\n" +
                "ChartProgressBar (com.hadiidbouk.charts)\n" +
                "Apache License 2.0\n" +
                "\n" +
                "Google Mobile Ads SDK (com.google.android.gms.ads)\n" +
                "Replaced in this build by a stand-in written for the app; no code from the SDK " +
                "is included.\n" +
                "\n" +
                "Licensed under the Apache License, Version 2.0 (the \"License\"); you may not use " +
                "these libraries except in compliance with the License. You may obtain a copy of " +
                "the License at http://www.apache.org/licenses/LICENSE-2.0. Unless required by " +
                "applicable law or agreed to in writing, software distributed under the License " +
                "is distributed on an \"AS IS\" BASIS, WITHOUT WARRANTIES OR CONDITIONS OF ANY " +
                "KIND, either express or implied.\n"
    }
}
