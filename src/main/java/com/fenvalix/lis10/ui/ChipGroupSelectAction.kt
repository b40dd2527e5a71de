package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState

/**
 * Click handler of the "select group" button in [ChipGroupSelectButton]:
 * turns on group-selection mode.
 */
internal class ChipGroupSelectAction(private val selectAction: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() {
        // This only turns selection mode on; nothing here turns it off.
        selectAction.value = true
    }
}
