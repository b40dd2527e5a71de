/*
 * Composable "Delete" text button whose click runs a ConfirmDeleteAction built from the same
 * index, session state and dialog flag.
 */
package com.fenvalix.lis10.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenvalix.lis10.state.SessionDetailState

internal class DeleteButton(private val index: Int, private val sessionDetailState: SessionDetailState, private val showConfirmDialog: MutableState<Boolean>) : @Composable () -> Unit{
    @Composable
    override fun invoke() {
        // A click removes the read at index and then sets the dialog flag to false; the handler
        // object is built anew on each invocation rather than remembered.
        TextButton(onClick = ConfirmDeleteAction(index, sessionDetailState, showConfirmDialog)) {
            Text("Delete")
        }
    }
}
