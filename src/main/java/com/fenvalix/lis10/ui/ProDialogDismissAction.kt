/*
 * Click handler that hides a dialog by setting its shared shown state to false.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState

internal class ProDialogDismissAction(
    val shown: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() = onClick()

    fun onClick() {
        shown.value = false
    }
}
