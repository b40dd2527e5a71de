/*
 * A group that Session matches reads to by order; inactive groups hide their reads.
 */
package com.fenvalix.lis10.domain

data class Group(val order: Int,
                 var name: String,
                 var active: Boolean = true) {

    override fun toString(): String {
        return "Group $order:$name:$active"
    }

}
