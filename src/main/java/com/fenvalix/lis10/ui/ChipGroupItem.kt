package com.fenvalix.lis10.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.fenvalix.lis10.domain.Group
import com.fenvalix.lis10.state.SessionDetailState

/**
 * A single chip item in the group row of [ChipGroup].
 *
 * The selection callback is remembered per `onSelectedChanged`.
 */
internal class ChipGroupItem(
    private val session: SessionDetailState,
    private val group: MutableState<Group>,
    private val isSelected: Boolean,
    private val onSelectedChanged: (String) -> Unit,
    private val dirty: Int,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reading the state during composition recomposes this item when the group changes, so a
        // renamed group shows its new name.
        val groupName = group.value.name
        // The wrapper stays the same object across recompositions until onSelectedChanged changes.
        Chip(session, groupName, isSelected, remember(onSelectedChanged) {
            ChipGroupSelectionCallback(onSelectedChanged)}
        )
    }
}
