/*
 * Handles a checked change on the default-voice switch. It updates the Compose state so the UI
 * redraws, persists the choice through SessionsState and logs the new value.
 */
package com.fenvalix.lis10.ui

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import com.fenvalix.lis10.state.SessionsState

internal class DefaultVoiceChange(private val context: Context, private val useDefaultVoiceState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        useDefaultVoiceState.value = isChecked
        SessionsState.setVoiceDefault(context, isChecked)
        Log.i("LISTEN10", "default set $isChecked")
    }
}
