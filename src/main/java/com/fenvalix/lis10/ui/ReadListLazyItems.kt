/*
 * Builds the language list rows: it collects the available locales, keeps one per display
 * language, and registers that many rows, each drawn by one shared ReadListLanguageItem.
 */
package com.fenvalix.lis10.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.fenvalix.lis10.state.SessionDetailState
import java.util.Locale

internal class ReadListLazyItems(
    private val sessionDetailState: SessionDetailState,
    private val showLangDialog: MutableState<Boolean>,
    private val sessionLangState: MutableState<String>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // Default locale first, then one entry per distinct display language
        val locales = Locale.getAvailableLocales().toMutableList().apply { add(0, Locale.getDefault()) }
        // distinctBy keeps the first locale per name, so the default locale represents its
        // language. With a default of en_US, the English row selects en_US rather than another
        // English locale.
        val languages = locales.distinctBy { it.getDisplayLanguage() }

        val languageItem = ReadListLanguageItem(languages, sessionDetailState, showLangDialog, sessionLangState)
        scope.items(
            count = languages.size,
            key = null,
            contentType = ReadListContentType(
                items = languages,
            ),
        ) { index ->
            languageItem(this, index)
        }
    }
}
