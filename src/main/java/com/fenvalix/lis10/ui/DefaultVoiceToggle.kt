/*
 * Flips the default-voice flag held in Compose state and persists it through SessionsState, for
 * callers that have no checked value to pass.
 */
package com.fenvalix.lis10.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.fenvalix.lis10.state.SessionsState

internal class DefaultVoiceToggle(private val context: Context,
                         private val useDefaultVoiceState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        useDefaultVoiceState.value = !useDefaultVoiceState.value
        // Reads the state after the flip, so the stored value is the new one.
        SessionsState.setVoiceDefault(context, useDefaultVoiceState.value)
    }
}
