package com.fenvalix.lis10.ui

/** Reports the chip's group name to the selection callback, whatever the new checked state. */
internal class ChipSelectionChanged(private val onSelected: (String) -> Unit, private val group: String) : (Boolean) -> Unit {
    /**
     * The new checked state is ignored, so unchecking also reports this group.
     */
    override operator fun invoke(checked: Boolean) { onSelected(group) }
}
