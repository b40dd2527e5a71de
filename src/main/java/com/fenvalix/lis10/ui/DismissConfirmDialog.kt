/*
 * Plain callback that hides the confirm dialog by setting the shared flag to false.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState

internal class DismissConfirmDialog(private val showConfirmDialog: MutableState<Boolean>) :
  () -> Unit {
  override operator fun invoke() {
    showConfirmDialog.value = false
  }
}
