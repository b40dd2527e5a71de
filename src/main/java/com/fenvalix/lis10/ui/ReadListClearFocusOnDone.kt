/*
 * Keyboard action callback that ignores the action scope and clears focus through the injected
 * FocusManager.
 */
package com.fenvalix.lis10.ui

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

internal class ReadListClearFocusOnDone(
    private val focusManager: FocusManager,
) : Function1<KeyboardActionScope, Unit> {
    override fun invoke(action: KeyboardActionScope) {
        focusManager.clearFocus()
    }
}
