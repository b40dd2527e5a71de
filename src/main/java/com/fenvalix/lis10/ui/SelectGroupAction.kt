/*
 * Group-picker callback that passes the current read and the chosen group string to the session
 * state's selectGroup.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState
import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.state.SessionDetailState

internal class SelectGroupAction(private val sessionDetailState: SessionDetailState, private val read: MutableState<Read>) : (String) -> Unit{
    override fun invoke(group: String) {
        sessionDetailState.selectGroup(read.value, group)
    }
}
