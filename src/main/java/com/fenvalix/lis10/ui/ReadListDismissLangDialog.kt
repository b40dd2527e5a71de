/*
 * Closes the language dialog by setting the shared showLangDialog state to false.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState

internal class ReadListDismissLangDialog(
    private val showLangDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showLangDialog.value = false
    }
}
