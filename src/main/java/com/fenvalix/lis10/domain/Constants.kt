/*
 * Holds app-wide constants: navigation routes, preference keys, billing and pro values, background
 * volume values, and the extension and separator that Session uses in file names and preference
 * strings.
 */
package com.fenvalix.lis10.domain

const val CURRENT_SESSION_VERSION = 1

const val NAV_GROUPS = "session_groups"
const val NAV_SESSIONS = "sessions"
const val NAV_SESSION_DETAIL = "session_detail"

const val LOG_TAG = "LISTEN10"

const val FILE_EXT = "l10"

const val PREF_SESSIONS = "session"

const val PREF_ENV = "env"
const val PREF_ENV_VALUE = "env_value"

const val PREF_SESSION_VERSION = "session_version"
const val PREF_SESSION_SPEED = "session_speed"

const val PREF_VOICE_PITCH = "voice_pitch"
const val PREF_VOICE_SPEED = "voice_speed"
const val PREF_VOICE_DEFAULT = "voice_default"

const val PACKAGE_LULLABY = "com.fenvalix.sleep.addon.lullaby"
const val ARG_SESSION_ID = "sessionId"

const val BILLING_PRODUCT_ID = "lis10.pro"

const val PREF_PRO = "pro"
const val PRO_READ_LIMIT = 42
const val PRO_SESSION_LIMIT = 8

const val BACKGROUND_VOLUME = 75
const val BACKGROUND_VOLUME_STEP = 1000
const val BACKGROUND_VOLUME_PERIOD = 10000

const val PREF_RATING_SHOWN = "rating_shown"

const val SEPARATOR = "@@@"

const val NOTIFICATION_CHANNEL_FOREGROUND = "foreground"
