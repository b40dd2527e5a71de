package com.fenvalix.lis10.ui

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import com.fenvalix.lis10.state.SessionDetailState

/** Keyboard "done" action of the rename field: leaves edit mode and renames the group. */
internal class ChipRenameAction(
    private val session: SessionDetailState,
    private val group: String,
    private val editAction: MutableState<Boolean>,
    private val editName: MutableState<String>,
) : (KeyboardActionScope) -> Unit {
    override operator fun invoke(keyboard: KeyboardActionScope) {
        // Edit mode is turned off first, so the field closes even if renameGroup throws.
        editAction.value = false
        // The name goes through exactly as typed; empty or unchanged names are not filtered here.
        session.renameGroup(group, editName.value)
    }
}
