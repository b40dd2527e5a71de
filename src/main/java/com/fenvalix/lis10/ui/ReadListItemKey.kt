/*
 * Turns an (index, locale) key function into an index-only lookup over items.
 */
package com.fenvalix.lis10.ui

import java.util.Locale

internal class ReadListItemKey(
    private val key: (Int, Locale) -> Any,
    private val items: List<Locale>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
