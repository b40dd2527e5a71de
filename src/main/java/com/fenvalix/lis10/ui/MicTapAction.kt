/*
 * Handles a microphone tap by checking the RECORD_AUDIO permission and requesting it if it is
 * missing; otherwise it calls startSpeechToText with a ReadListTextChanged built from the read,
 * session state and index.
 */
package com.fenvalix.lis10.ui

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.state.SessionDetailState

internal class MicTapAction(private val context: Context, private val read: MutableState<Read>, private val sessionDetailState: SessionDetailState, private val index: Int) : () -> Unit{
    override fun invoke() {
        Log.i("LISTEN10", "Mic tap")
        val micPermissionGranted = ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        if (!micPermissionGranted) {
            // The context is cast to Activity, so it must be one; this branch only asks for
            // permission with request code 1, and recognition starts on a later tap.
            ActivityCompat.requestPermissions(context as Activity, arrayOf(android.Manifest.permission.RECORD_AUDIO), 1)
        } else {
            startSpeechToText(context, ReadListTextChanged(read, sessionDetailState, index))
        }
    }
}
