/*
 * Wraps the language list in a Material 3 Surface using the theme's medium shape and surface
 * color. The content lambda builds a new ReadListLazyColumnContent each time it composes and
 * invokes it at once.
 */
package com.fenvalix.lis10.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenvalix.lis10.state.SessionDetailState

internal class ReadListSurface(
    private val sessionDetailState: SessionDetailState,
    private val showLangDialog: MutableState<Boolean>,
    private val sessionLangState: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        Surface(
            shape = MaterialTheme.shapes.medium,
            color = MaterialTheme.colorScheme.surface,
            content = { ReadListLazyColumnContent(sessionDetailState, showLangDialog, sessionLangState)() },
        )
    }
}
