/*
 * Click handler that addresses a group in SessionDetailState by its order value and asks for the
 * inverse of its current active flag.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState

import com.fenvalix.lis10.domain.Group
import com.fenvalix.lis10.state.SessionDetailState

internal class ToggleGroupActive(private val sessionDetail: SessionDetailState, private val group: MutableState<Group>) : () -> Unit {
    override fun invoke() {
        sessionDetail.setGroupActive(group.value.order, !group.value.active)
    }
}
