/*
 * Holds one session for the editing screens and mirrors its reads and groups into Compose state
 * lists. Loading runs on the IO dispatcher: with no saved file it tries the bundled assets, first
 * the locale-specific name and then the plain one, and otherwise reads the saved file under the
 * shared SessionsState lock. Most edits change fullSession in place and then call syncStates,
 * which rebuilds both lists so the screens see the new data. Renaming also rewrites the session
 * list kept in preferences.
 */
package com.fenvalix.lis10.state

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.fenvalix.lis10.domain.Group
import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.domain.Session
import java.io.File
import java.util.Locale
import kotlin.concurrent.withLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SessionDetailState(val context: Context, fullSession: Session) {

    // Observable, so the screens recompose when load replaces the session.
    var fullSession by mutableStateOf(fullSession)

    val readStates = mutableStateListOf<MutableState<Read>>()
    val groupStates = mutableStateListOf<MutableState<Group>>()

    companion object {
        // Builds a placeholder Session with an empty name and the default locale; this is what
        // gets returned if every read attempt fails.
        suspend fun loadSession(context: Context, sessionId: Long) = loadSession(context, Session(sessionId, "", Locale.getDefault()))
        suspend fun loadSession(context: Context, session: Session): Session = withContext(Dispatchers.IO) {

            val file = File(context.filesDir, session.fileName)
            Log.i("LISTEN10", "loadSession file ${session.fileName} exists ${file.exists()}")

            // No saved file yet: fall back to the bundled asset, localized first, then the default one
            if (!file.exists()) {
                try {
                    val locale = Locale.getDefault()
                    Log.i("LISTEN10", "reading from asset ${session.getFileNameForLocale(locale)}")
                    // If opening or parsing an asset throws, the error is logged and the next
                    // source is tried.
                    return@withContext context.assets.open(session.getFileNameForLocale(locale)).bufferedReader().use { it.readText() }.let { content -> Session.from(content) }
                } catch (e: Exception) {
                    Log.e("LISTEN10", "Error $e")
                }
                try {
                    Log.i("LISTEN10", "reading from asset ${session.fileName}")
                    return@withContext context.assets.open(session.fileName).bufferedReader().use { it.readText() }.let { content -> Session.from(content) }
                } catch (e: Exception) {
                    Log.e("LISTEN10", "Error $e")
                }
            }

            SessionsState.LOCK.withLock {

                // Reached when a saved file exists, or when both asset attempts failed; in the
                // second case readText throws on the missing file, and the passed-in session is
                // returned unchanged.
                return@withContext try {
                    Log.i("LISTEN10", "loadSession from File")
                    val content = file.readText()
                    Session.from(content)
                } catch (e: Exception) {
                    Log.e("LISTEN10", "Error $e")
                    session
                }

            }

        }
    }


    suspend fun load(sessionId: Long) {
        fullSession = loadSession(context, sessionId)
        syncStates()
    }

    /**
     * Clears and rebuilds both lists each time, so MutableState wrappers handed out earlier stop
     * being part of them. If anything throws, the error is logged and the lists may be left partly
     * filled.
     */
    fun syncStates() {
        try {
            readStates.clear()
            fullSession.reads.forEach { read ->
                readStates.add(mutableStateOf(read))
            }
            groupStates.clear()
            fullSession.getGroups().forEach { group ->
                groupStates.add(mutableStateOf(group))
            }
        } catch (e: Exception) {
            Log.e("LISTEN10", "Error ", e)
        }
    }

    fun rename(newName: String) {
        fullSession.name = newName
        // When the stored list holds a Session equal to this one, remove then add replaces it and
        // moves it to the end before the list is saved.
        SessionsState.loadFromPref(context).toMutableList().also {
            it.remove(fullSession)
            it.add(fullSession)
            SessionsState.savePref(context, it)
        }
    }

    fun addRead(
        index: Int,
        read: Read
    ) {
        fullSession.add(index, read)
        syncStates()
    }

    fun setLang(locale: Locale) {
        // No syncStates call here, since the language is not part of either state list.
        fullSession.lang = locale
        Log.i("LISTEN10", "Lang set to $locale")
    }

    fun selectGroup(read: Read, groupName: String) {
        // Reads refer to groups by order number, not by name; an unknown name leaves the read's
        // group as it was.
        fullSession.groups.find { it.name == groupName }?.let { read.group = it.order }
        syncStates()
    }
    fun setGroupActive(order: Int, active: Boolean) {
        fullSession.groups.find { it.order == order }?.active = active
        syncStates()
    }

    fun addGroup(name: String) {
        // The next order is the highest existing order plus one: orders 1 and 3 give 4, and an
        // empty list gives 1.
        val order = (fullSession.groups.maxOfOrNull { it.order } ?: 0) + 1
        Group(order, name).also {
            fullSession.groups.add(it)
            groupStates.add(mutableStateOf(it))
        }
        syncStates()
    }

    fun renameGroup(name: String, newName: String) {
        // Only the first group with a matching name is renamed.
        fullSession.groups.filter { it.name == name }.firstOrNull()?.let { it.name = newName }
        syncStates()
    }

    fun updateRead(index: Int, read: Read) {
        // Indexes at or past the end are ignored.
        if (index < fullSession.reads.size) {
            fullSession.reads[index] = read
            syncStates()
        }
    }

    fun addRead(read: Read) {
        fullSession.add(read)
        syncStates()
    }

    /**
     * Removes only the first read equal to the one given.
     */
    fun removeRead(read: Read) {
        fullSession.reads.remove(read)
        syncStates()
    }

    fun removeRead(index: Int) {
        if (index < fullSession.reads.size) {
            fullSession.reads.removeAt(index)
        }
        // syncStates runs even when the index was out of range and nothing was removed.
        syncStates()
    }

    /**
     * Removes the reads from index from to index to, both included.
     */
    fun removeBetween(from: Int, to: Int) {
        // The upper bound is inclusive, hence the + 1: from 2 to 4 removes reads 2, 3 and 4.
        // Bounds outside the list make subList throw.
        fullSession.reads.subList(from, to + 1).clear()
        syncStates()
    }


}
