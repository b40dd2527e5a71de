/*
 * Supplies the action buttons for a session's detail screen, emitting a share action and then an
 * edit action, both given the current session from the shared detail state.
 */
package com.fenvalix.lis10.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.fenvalix.lis10.state.SessionDetailState

class GroupDetailActions(
    private val sessionDetailState: SessionDetailState,
    private val navigation: NavController
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        ShareAction(
            session = sessionDetailState.fullSession
        )
        EditAction(
            session = sessionDetailState.fullSession,
            navigation = navigation
        )
    }
}
