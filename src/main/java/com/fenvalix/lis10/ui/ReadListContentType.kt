package com.fenvalix.lis10.ui

import java.util.Locale

internal class ReadListContentType(
    private val items: List<Locale>,
) : Function1<Int, Any?> {
    /**
     * An out-of-range index still throws here before null is returned.
     */
    override fun invoke(index: Int): Any? {
        // All items share the same (null) content type; only the index is looked up
        items[index]
        return null
    }
}
