/*
 * Callback that closes the confirmation dialog by setting its shared flag to false.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState

internal class DismissConfirmDialogAction(private val showConfirmDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showConfirmDialog.value = false
    }
}
