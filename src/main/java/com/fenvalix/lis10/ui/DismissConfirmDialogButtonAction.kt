/*
 * Click handler that hides the confirmation dialog by setting the shared flag to false.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState

internal class DismissConfirmDialogButtonAction(private val showConfirmDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showConfirmDialog.value = false
    }
}
