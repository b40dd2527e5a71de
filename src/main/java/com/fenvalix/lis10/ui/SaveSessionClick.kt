/*
 * Click handler for saving a session. It first clears focus, then passes its constructor inputs to
 * saveSession: the scope, detail state, untitled fallback text, sessions state and navigation
 * controller.
 */
package com.fenvalix.lis10.ui

import androidx.compose.ui.focus.FocusManager
import androidx.navigation.NavController
import com.fenvalix.lis10.state.SessionDetailState
import com.fenvalix.lis10.state.SessionsState
import kotlinx.coroutines.CoroutineScope

internal class SaveSessionClick(
  private val localFocusManager: FocusManager,
  private val coroutineScope: CoroutineScope,
  private val sessionDetailState: SessionDetailState,
  private val untitledSessionString: String,
  private val sessionsState: SessionsState,
  private val navigation: NavController
) : () -> Unit {
  override operator fun invoke() {
    // Done before saving, so no text field still holds focus when the save and its navigation
    // begin.
    localFocusManager.clearFocus()
    saveSession(
      coroutineScope, sessionDetailState,
      untitledSessionString, sessionsState, navigation
    )
  }
}
