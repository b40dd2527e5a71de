/*
 * Click handler for one language row. It logs the chosen locale, hands it to
 * sessionDetailState.setLang and closes the dialog, then stores the locale's display language so
 * the button label shows it.
 */
package com.fenvalix.lis10.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import com.fenvalix.lis10.state.SessionDetailState
import java.util.Locale

internal class ReadListLangSelected(
    private val item: Locale,
    private val sessionDetailState: SessionDetailState,
    private val showLangDialog: MutableState<Boolean>,
    private val sessionLangState: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        Log.i("LISTEN10", "Session lang set $item")
        sessionDetailState.setLang(item)
        showLangDialog.value = false
        sessionLangState.value = item.displayLanguage
    }
}
