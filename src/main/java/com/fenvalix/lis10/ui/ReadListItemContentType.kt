/*
 * Content-type lookup that reads the item at index, so an out-of-range index throws, and returns
 * null for every item.
 */
package com.fenvalix.lis10.ui

import com.fenvalix.lis10.domain.Read

class ReadListItemContentType(private val items: List<Read>) : (Int) -> Any?{
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
