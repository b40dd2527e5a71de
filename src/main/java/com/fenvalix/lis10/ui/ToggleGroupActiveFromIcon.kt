/*
 * Icon click handler with the same effect as the name handler: it sets the group with this order
 * to the opposite of its current active flag.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState

import com.fenvalix.lis10.domain.Group
import com.fenvalix.lis10.state.SessionDetailState

internal class ToggleGroupActiveFromIcon(private val sessionDetail: SessionDetailState, private val group: MutableState<Group>) : () -> Unit {
    override fun invoke() {
        sessionDetail.setGroupActive(group.value.order, !group.value.active)
    }
}
