package com.fenvalix.lis10.ui

/** No-op default for a chip's selection callback. */
internal object ChipOnSelectionNoOp : (String) -> Unit { override fun invoke(group: String) {} }
