/*
 * Turns a key function taking an index and a read into one taking only the index, by looking up
 * the read in items.
 */
package com.fenvalix.lis10.ui

import com.fenvalix.lis10.domain.Read

class ReadListItemKeyLambda(private val key: (Int, Read) -> Any?, private val items: List<Read>) : (Int) -> Any?{
    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
