/*
 * Hosts the language list in a LazyColumn whose items are built by ReadListLazyItems, passing
 * through the same session detail, dialog visibility and label states.
 */
package com.fenvalix.lis10.ui

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenvalix.lis10.state.SessionDetailState

internal class ReadListLazyColumnContent(
    private val sessionDetailState: SessionDetailState,
    private val showLangDialog: MutableState<Boolean>,
    private val sessionLangState: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        LazyColumn(content = ReadListLazyItems(sessionDetailState, showLangDialog, sessionLangState))
    }
}
