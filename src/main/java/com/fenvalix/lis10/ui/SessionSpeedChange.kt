/*
 * Applies a new session speed from a slider. It stores the raw value, rebuilds the label text and
 * persists the speed through SessionsState.
 */
package com.fenvalix.lis10.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.fenvalix.lis10.state.SessionsState

internal class SessionSpeedChange(private val speedString: String, private val context: Context, private val sessionSpeedState: MutableState<Float>,
                                  private val sessionSpeedStringState: MutableState<String>
) : (Float) -> Unit {
    override fun invoke(newSpeed: Float) {
        sessionSpeedState.value = newSpeed
        // Appends one decimal in the default locale, so 1.5f yields "<prefix> 1.5x", or "1,5x"
        // where a comma is the decimal separator.
        sessionSpeedStringState.value = "$speedString ${"%,.1f".format(newSpeed)}x"
        SessionsState.setSessionSpeed(context, newSpeed)
    }
}
