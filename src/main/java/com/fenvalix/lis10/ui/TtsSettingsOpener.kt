/*
 * Launches the system text-to-speech settings screen through an implicit intent action. The
 * new-task flag lets a non-activity Context start it.
 */
package com.fenvalix.lis10.ui

import android.content.Context
import android.content.Intent

internal class TtsSettingsOpener(private val context: Context) : () -> Unit {
    override fun invoke() {
        val intent = Intent()
        intent.action = "com.android.settings.TTS_SETTINGS"
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
