/*
 * Holds an ordered list of reads and a list of groups, and converts to and from Gson JSON.
 * Identity rests on the id alone, so equals and hashCode ignore the name, lang and contents.
 */
package com.fenvalix.lis10.domain

import com.google.gson.Gson
import java.util.Locale

data class Session(var id: Long, var name: String, var lang: Locale, var category: String = "default") {

    val reads: MutableList<Read> = ArrayList()

    /**
     * Copy with the same id, name and lang, but with no reads or groups and the default category.
     */
    val plainSession get() = Session(id, name, lang)

    internal val groups: MutableList<Group> = ArrayList()

    /**
     * Keeps reads in group 0 and reads whose group is stored and active; a read with an unknown
     * order is dropped. For example, with group 1 active and group 2 inactive, reads in groups 0,
     * 1, 2 and 3 keep only those in 0 and 1.
     */
    val groupFilteredReads get(): List<Read> {
        return reads.filter {
            it.group == 0 || (groups.find { group -> group.order == it.group}?.active ?: false)
        }
    }

    // Ensures the default group is always present
    fun getGroups(): List<Group> {
        if (groups.isEmpty()) {
            groups.add(DEFAULT_GROUP)
        }
        return groups
    }

    fun getGroup(order: Int): Group {
        if (order == 0) return DEFAULT_GROUP
        // Found by its order, as the default group may be stored first.
        groups.find { it.order == order }?.let { return it }
        return Group(order, "$order")
    }

    /**
     * Throws IndexOutOfBoundsException when no stored group has that name; with duplicate names,
     * the first match wins.
     */
    fun getOrder(groupName: String) = groups.filter { it.name == groupName}[0].order

    companion object {

        val DEFAULT_GROUP = Group(0, "Default")

        fun from(json: String): Session {
            return Gson().fromJson(json, Session::class.java)
        }

        fun to(session: Session): String {
            return Gson().toJson(session)
        }

    }

    fun add(read: Read) = apply {
        this.reads.add(read)
    }

    fun add(index: Int, read: Read) = apply {
        this.reads.add(index, read)
    }

    val fileName: String
        get() = "session_${id}.$FILE_EXT"

    fun getFileNameForLocale(locale: Locale) = "session_${id}_${locale.language}.$FILE_EXT"

    fun toPref(): String = "$id$SEPARATOR$name"

    override fun toString(): String {
        return "$id:$name:$lang reads ${reads.size}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Session) return false

        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }


}
