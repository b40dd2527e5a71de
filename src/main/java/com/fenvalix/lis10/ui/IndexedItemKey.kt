/*
 * Builds list keys from an index alone by looking up the item in an array.
 */
package com.fenvalix.lis10.ui

class IndexedItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: Array<Any?>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(index, items[index])
}
