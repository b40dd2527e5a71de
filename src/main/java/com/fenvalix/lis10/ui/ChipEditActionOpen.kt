package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState

/** Switches the chip into edit mode. */
internal class ChipEditActionOpen(private val editAction: MutableState<Boolean>) : () -> Unit {
    /**
     * This only opens edit mode; ChipRenameAction closes it again on Done.
     */
    override operator fun invoke() { editAction.value = true }
}
