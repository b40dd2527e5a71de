package com.fenvalix.lis10.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * The "select group" [IconButton] in the group row of [ChipGroup].
 *
 * The click handler is remembered per `selectAction`.
 */
internal class ChipGroupSelectButton(
    private val selectAction: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The click handler is remembered on selectAction, so IconButton gets the same handler
        // object across recompositions.
        IconButton(
            onClick = remember(selectAction) { ChipGroupSelectAction(selectAction) },
            content = ComposableSingletonsLayouts.selectGroupIcon,
        )
    }
}
