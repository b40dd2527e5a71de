/*
 * Composable "Cancel" text button that closes the confirmation dialog by clearing the shared flag
 * when clicked.
 */
package com.fenvalix.lis10.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class DismissConfirmDialogButton(private val showConfirmDialog: MutableState<Boolean>) : @Composable () -> Unit{
    @Composable
    override fun invoke() {
        // Keyed on the flag instance, so the same handler object survives recomposition until a
        // different MutableState is passed in.
        val onDismiss = remember(showConfirmDialog) { DismissConfirmDialogButtonAction(showConfirmDialog) }
        TextButton(onClick = onDismiss) {
            Text("Cancel")
        }
    }
}
