/*
 * Composable callable that takes a RowScope, as row actions do, and draws ShareAction for the
 * fullSession held by the session detail state.
 */
package com.fenvalix.lis10.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.fenvalix.lis10.state.SessionDetailState

internal class SessionDetailShareAction(private val sessionDetailState: SessionDetailState) :
    @Composable
    (RowScope) -> Unit {
    @Composable
    override operator fun invoke(scope: RowScope) {
        ShareAction(sessionDetailState.fullSession)
    }
}
