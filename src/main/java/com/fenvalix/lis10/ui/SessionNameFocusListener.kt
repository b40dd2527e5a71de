/*
 * Focus callback for the session-name field. Typing only updates the shared name state, and the
 * rename reaches SessionDetailState through this listener.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

import com.fenvalix.lis10.state.SessionDetailState

internal class SessionNameFocusListener(private val sessionDetailState: SessionDetailState,
                               private val sessionNameState: MutableState<String>
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        // Save the edited name once the field loses focus
        if (!state.hasFocus) {
            // Runs on every focus event whose hasFocus is false, so repeated blur events rename
            // with the same text again.
            sessionDetailState.rename(sessionNameState.value)
        }
    }
}
