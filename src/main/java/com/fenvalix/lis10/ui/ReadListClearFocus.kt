/*
 * Keyboard action callback that ignores its scope and clears focus from the focused field through
 * the given focus manager.
 */
package com.fenvalix.lis10.ui

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

internal class ReadListClearFocus(private val localFocusManager: FocusManager) :
    (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        localFocusManager.clearFocus()
    }
}
