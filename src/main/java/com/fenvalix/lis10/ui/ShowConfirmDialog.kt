/*
 * Plain callback that opens the confirm dialog by setting the shared flag to true; it is the
 * counterpart of DismissConfirmDialog.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState

internal class ShowConfirmDialog(private val showConfirmDialog: MutableState<Boolean>) : () -> Unit {
  override operator fun invoke() {
    showConfirmDialog.value = true
  }
}
