package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState

/**
 * Click handler of the "add new group" button in [ChipGroupAddRow]: turns on add mode.
 */
internal class ChipGroupAddOpen(private val addAction: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() {
        // ChipGroupAddSubmit turns add mode off again when Done is pressed.
        addAction.value = true
    }
}
