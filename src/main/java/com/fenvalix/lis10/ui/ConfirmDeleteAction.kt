/*
 * Confirm handler for deletion that logs the index and current read count, removes the read at
 * that index from the session, then hides the dialog.
 */
package com.fenvalix.lis10.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import com.fenvalix.lis10.state.SessionDetailState

internal class ConfirmDeleteAction(private val index: Int, private val sessionDetailState: SessionDetailState, private val showConfirmDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        Log.i("LISTEN10", "Delete $index size ${sessionDetailState.fullSession.reads.size}")
        sessionDetailState.removeRead(index)
        showConfirmDialog.value = false
    }
}
