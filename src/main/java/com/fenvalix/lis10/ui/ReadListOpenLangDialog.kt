/*
 * Opens the language dialog by setting the shared showLangDialog state to true.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState

internal class ReadListOpenLangDialog(
    private val showLangDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showLangDialog.value = true
    }
}
