/*
 * Keyboard-action callback that clears focus through the given focus manager and ignores the scope
 * it is handed.
 */
package com.fenvalix.lis10.ui

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

internal class ClearFocusAction(private val localFocusManager: FocusManager) : (KeyboardActionScope) -> Unit{
    override fun invoke(scope: KeyboardActionScope) {
        localFocusManager.clearFocus()
    }
}
