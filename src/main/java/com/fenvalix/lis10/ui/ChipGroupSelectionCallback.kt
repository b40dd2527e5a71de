package com.fenvalix.lis10.ui

/**
 * Selection callback for a single group's [Chip]; forwards the selected group name
 * to `onSelectedChanged`.
 */
internal class ChipGroupSelectionCallback(private val onSelectedChanged: (String) -> Unit) : (String) -> Unit {
    /**
     * Every call is forwarded, including repeated selections of the same group.
     */
    override operator fun invoke(group: String) {
        onSelectedChanged(group)
    }
}
