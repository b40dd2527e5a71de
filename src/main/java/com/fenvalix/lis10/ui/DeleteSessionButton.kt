/*
 * Draws the delete button of the confirm dialog. Its click deletes the session held in the shared
 * state and closes the dialog. The delete call runs in a coroutine launched on the supplied scope.
 */
package com.fenvalix.lis10.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.fenvalix.lis10.R
import com.fenvalix.lis10.domain.Session
import com.fenvalix.lis10.state.SessionsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteSessionButton(
  private val coroutineScope: CoroutineScope,
  private val sessionsState: SessionsState,
  private val session: MutableState<Session>,
  private val showConfirmDialog: MutableState<Boolean>
) :
  @Composable
  () -> Unit {
  @Composable
  override operator fun invoke() {
    TextButton(
      onClick = {
        coroutineScope.launch { sessionsState.delete(session.value) }
        showConfirmDialog.value = false
      }
    ) { Text(stringResource(R.string.delete)) }
  }
}
