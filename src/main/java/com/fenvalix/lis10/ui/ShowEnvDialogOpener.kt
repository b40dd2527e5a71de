/*
 * Opens the environment dialog by setting its shared visibility flag to true; nothing here resets
 * it.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState

internal class ShowEnvDialogOpener(private val showEnvDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showEnvDialog.value = true
    }
}
