/*
 * Deletes a read at once when its text is blank, and otherwise raises the dialog flag to ask for
 * confirmation instead of removing anything.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState
import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.state.SessionDetailState

internal class DeleteOrConfirmAction(private val read: MutableState<Read>, private val sessionDetailState: SessionDetailState, private val index: Int, private val showConfirmDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Whitespace-only text such as "  " trims to empty, so that read is removed without a
        // prompt.
        if (read.value.text.trim().isEmpty()) {
            sessionDetailState.removeRead(index)
        } else {
            showConfirmDialog.value = true
        }
    }
}
