/*
 * Compares the current Group inside each state, so a sort reflects the group values at sort time
 * and not later changes.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState

import com.fenvalix.lis10.domain.Group

/**
 * Sorts ascending by the group's order.
 */
class GroupOrderComparator : Comparator<MutableState<Group>> {
    override fun compare(a: MutableState<Group>, b: MutableState<Group>): Int = compareValues(a.value.order, b.value.order)
}
