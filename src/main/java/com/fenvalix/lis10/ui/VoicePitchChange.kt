/*
 * Applies a new voice pitch from a slider. It stores the raw value, rebuilds the label as prefix
 * plus pitch and persists the pitch through SessionsState.
 */
package com.fenvalix.lis10.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.fenvalix.lis10.state.SessionsState

internal class VoicePitchChange(private val voicePitchString: String, private val context: Context,
                                private val voicePitchState: MutableState<Float>,
                                private val voicePitchStringState: MutableState<String>
) : (Float) -> Unit {
    override fun invoke(newPitch: Float) {
        voicePitchState.value = newPitch
        // Formats one decimal in the default locale, so 0.75f becomes "<prefix> 0.8x" because
        // Java's formatter rounds half up.
        voicePitchStringState.value = "$voicePitchString ${"%,.1f".format(newPitch)}x"
        SessionsState.setVoicePitch(context, newPitch)
    }
}
