/*
 * Text-field change callback that copies each new value into sessionNameState, keeping the field
 * controlled.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState

internal class ReadListSessionNameChanged(
    private val sessionNameState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        sessionNameState.value = value
    }
}
