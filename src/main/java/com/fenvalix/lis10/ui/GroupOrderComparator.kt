package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState

import com.fenvalix.lis10.domain.Group

/**
 * Every element must be a MutableState<Group>. Sorts ascending by the group's order.
 */
class GroupOrderComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as MutableState<Group>).value.order, (b as MutableState<Group>).value.order)
}
