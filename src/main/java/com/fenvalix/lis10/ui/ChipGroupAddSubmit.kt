package com.fenvalix.lis10.ui

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import com.fenvalix.lis10.state.SessionDetailState

/**
 * onDone handler for the new-group-name [OutlinedTextField]: leaves add mode and adds
 * the typed group to the session.
 */
internal class ChipGroupAddSubmit(
    private val session: SessionDetailState,
    private val addAction: MutableState<Boolean>,
    private val newGroup: MutableState<String>,
) : (KeyboardActionScope) -> Unit {
    override operator fun invoke(keyboard: KeyboardActionScope) {
        // Add mode ends first; newGroup is not cleared, so reopening add mode shows the last typed
        // name.
        addAction.value = false
        // The name is passed exactly as typed, and it may be empty.
        session.addGroup(newGroup.value)
    }
}
