/*
 * Applies a new voice speed from a slider. It stores the raw value, rebuilds the label text and
 * persists the speed through SessionsState.
 */
package com.fenvalix.lis10.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.fenvalix.lis10.state.SessionsState

internal class VoiceSpeedChange(private val voiceSpeedString: String, private val context: Context,
                           private val voiceSpeedState: MutableState<Float>,
                           private val voiceSpeedStringState: MutableState<String>
) : (Float) -> Unit {
    override fun invoke(newSpeed: Float) {
        voiceSpeedState.value = newSpeed
        // Formats one decimal in the default locale, so 2.0f becomes "<prefix> 2.0x".
        voiceSpeedStringState.value = "$voiceSpeedString ${"%,.1f".format(newSpeed)}x"
        SessionsState.setVoiceSpeed(context, newSpeed)
    }
}
