/*
 * Shared preference keys, the log tag, day thresholds and wait durations used by Rating.
 */
package com.fenvalix.lis10.service

const val RATING_LOG_TAG = "LISTEN10:Rating"

const val PREF_FIRST_USE = "first_use"
const val PREF_SHOW = "show"
const val PREF_INSTALL_TIME = "install_time"
const val PREF_RATE_NEVER = "rate_never"
const val PREF_RATE_DONE = "rate_done"
const val PREF_RATE_LATER = "rate_later"
const val PREF_RATE_LATER_PS = "rate_later_play_store"
const val PREF_RATE_DISLIKE = "rate_dislike"

const val PREF_RATING_SHOWN = "rating_shown"

/**
 * Days since install before the custom dialog, versus the review flow below.
 */
const val INSTALL_TIME_DAYS = 3
const val INSTALL_TIME_DAYS_PLAY_STORE = 7

const val PLAY_STORE_PREFIX = "market://details?id="

/**
 * 6 days 4 hours, which is 532,800,000 ms.
 */
const val TIME_TO_RATE_AGAIN = 60 * 60 * 24 * 1000L * 6 + 4 * 3600 * 1000L
/**
 * 9 days 4 hours, which is 792,000,000 ms.
 */
const val TIME_TO_RATE_AGAIN_WHEN_CANCEL = 3600 * 1000 * 24 * 9L + 4 * 3600 * 1000L
/**
 * 30 days is 2,592,000,000 ms; this exceeds Int, so the 30L keeps it Long.
 */
const val TIME_TO_RATE_AGAIN_WHEN_DISLIKE = 3600 * 1000 * 24 * 30L
