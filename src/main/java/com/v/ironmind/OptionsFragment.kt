/*
 * Holds process-wide mutable timer settings as top-level properties: durations in milliseconds
 * built from a one-minute constant, matching label strings, and selection state, each starting at
 * its default.
 */
package com.v.ironmind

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
