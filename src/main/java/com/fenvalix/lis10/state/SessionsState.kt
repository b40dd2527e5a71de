/*
 * Keeps the user's sessions in memory and mirrors them to two stores. The default shared
 * preferences hold one id-and-name string for each session. Each full session is written as a file
 * in the app's files directory. The companion object holds typed getters and setters for playback
 * and background settings, and builds the session list, adding built-in sessions when needed. An
 * instance fills sessions through loadAll; save and delete then change the file under LOCK on the
 * IO dispatcher, rewrite preferences from the whole in-memory list, and rebuild sessionStates, so
 * loadAll must come first or preferences are overwritten with a partial list.
 */
package com.fenvalix.lis10.state

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.fenvalix.lis10.R
import com.fenvalix.lis10.domain.CURRENT_SESSION_VERSION
import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.domain.SEPARATOR
import com.fenvalix.lis10.domain.Session
import java.io.File
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext

/**
 * Scope calls are delegated to MainScope, so coroutines launched on this instance start on the
 * main thread unless they switch context.
 */
class SessionsState(val context: Context) : CoroutineScope by MainScope() {

    companion object {
        /**
         * The lock sits in the companion object, so every instance shares it and session file
         * writes and deletes in this class never overlap.
         */
        val LOCK = ReentrantLock()

        fun setPro(context: Context, pro: Boolean) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pro", pro).apply()
        }

        fun isPro(context: Context): Boolean {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pro", false)
        }

        fun setVoiceDefault(context: Context, voice: Boolean) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("voice_default", voice).apply()
        }

        fun isVoiceDefault(context: Context): Boolean {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("voice_default", true)
        }

        fun setVoicePitch(context: Context, pitch: Float) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat("voice_pitch", pitch).apply()
        }

        fun getVoicePitch(context: Context): Float {
            // The stored pitch is rounded to one decimal: 1.26 becomes 12.6, rounds to 13 and
            // returns 1.3.
            return PreferenceManager.getDefaultSharedPreferences(context).getFloat("voice_pitch", 1f).let { (it * 10).roundToInt() / 10f }
        }

        fun setEnv(context: Context, value: String) {
            Log.i("LISTEN10", "env set $value")
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("env", value).apply()
        }

        fun getEnv(context: Context): String {
            // The default is the first entry of the background entries array, and it is used both
            // when the key is absent and when the stored value is null.
            val default = context.resources.getStringArray(R.array.session_background_entries)[0]
            val result: String = PreferenceManager.getDefaultSharedPreferences(context).getString("env", default) ?: default
            Log.i("LISTEN10", "env get $result")
            return result
        }

        fun setEnvValue(context: Context, value: String) {
            Log.i("LISTEN10", "env set value $value")
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("env_value", value).apply()
        }

        fun getEnvValue(context: Context): String {
            val default = context.resources.getStringArray(R.array.session_background_values)[0]
            val result: String = PreferenceManager.getDefaultSharedPreferences(context).getString("env_value", default) ?: default
            Log.i("LISTEN10", "env get value $result")
            return result
        }

        fun getCurrentSessionVersion(context: Context): Int {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("session_version", 0)
        }

        fun setCurrentSessionVersion(context: Context, v: Int) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("session_version", v).apply()
        }

        fun setVoiceSpeed(context: Context, speed: Float) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat("voice_speed", speed).apply()
        }

        fun getVoiceSpeed(context: Context): Float {
            return PreferenceManager.getDefaultSharedPreferences(context).getFloat("voice_speed", 1f).let { (it * 10).roundToInt() / 10f }
        }

        fun setSessionSpeed(context: Context, speed: Float) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat("session_speed", speed).apply()
        }

        fun getSessionSpeed(context: Context): Float {
            return PreferenceManager.getDefaultSharedPreferences(context).getFloat("session_speed", 1f).let { (it * 10).roundToInt() / 10f }
        }

        /**
         * Each element gets a trailing comma and is then joined with the default ", " separator,
         * so entries "a" and "b" give "a,, b,"; delete uses it only for its log lines.
         */
        fun getPrefString(context: Context): String {
            return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getStringSet("session", emptySet())?.joinToString { it + "," } ?: ""
        }

        fun loadFromPref(context: Context): List<Session> {
            val sessionsSet = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getStringSet("session", emptySet()) ?: return emptyList()

            // An empty set returns the five built-in sessions with ids 0 to 4; this branch writes
            // nothing back and does not set the session version.
            if (sessionsSet.isEmpty()) {
                return listOf(Session(0, context.getString(R.string.session_meditation_daytime), Locale.getDefault()),
                        Session(1, context.getString(R.string.session_meditation_fall_asleep), Locale.getDefault()),
                        Session(2, context.getString(R.string.session_wim_hof_breathing), Locale.getDefault()),
                        Session(3, context.getString(R.string.session_autogenic), Locale.getDefault()),
                        Session(4, context.getString(R.string.session_autogenic_fall_asleep), Locale.getDefault()))
            }

            // Each entry is split on SEPARATOR into a Long id and a name. An entry without a
            // separator, or with a non-numeric id, throws. The locale is always the device
            // default, and the list order follows the unordered set.
            val sessions = sessionsSet.map { Session(it.split(SEPARATOR)[0].toLong(), it.split(SEPARATOR)[1], Locale.getDefault()) }.toMutableList()

            // Adds the built-in sessions missing from preferences stored before version 1
            val currentVersion = getCurrentSessionVersion(context)
            // The migration runs once: it adds ids 2, 3 and 4 only if they are absent, then stores
            // the current version, so a built-in the user deletes later is not restored.
            if (currentVersion < CURRENT_SESSION_VERSION) {
                if (sessions.filter { it.id == 2L }.isEmpty()) {
                    sessions.add(Session(2, context.getString(R.string.session_wim_hof_breathing), Locale.getDefault()))
                }
                if (sessions.filter { it.id == 3L }.isEmpty()) {
                    sessions.add(Session(3, context.getString(R.string.session_autogenic), Locale.getDefault()))
                }
                if (sessions.filter { it.id == 4L }.isEmpty()) {
                    sessions.add(Session(4, context.getString(R.string.session_autogenic_fall_asleep), Locale.getDefault()))
                }
                setCurrentSessionVersion(context, CURRENT_SESSION_VERSION)
            }

            Log.i("LISTEN10", "Load all " + sessions.joinToString { " session " + it })

            return sessions
        }

        fun savePref(context: Context, sessions: List<Session>) {
            PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putStringSet("session", sessions.map { it.toPref() }.toSet())
                .apply()
        }
    }

    fun to(sessions: List<Session>): String {
        return Gson().toJson(sessions)
    }

    /**
     * The JSON is read as a Session array and then copied into a list.
     */
    fun from(json: String): List<Session> {
        return Gson().fromJson(json, Array<Session>::class.java).toList()
    }


    /**
     * This plain list is the source for both preferences and sessionStates; Compose does not
     * observe it directly.
     */
    val sessions = mutableListOf<Session>()

    /**
     * The whole list is rebuilt on every change, so each session's MutableState is a new object
     * after each load, save or delete.
     */
    val sessionStates = mutableStateListOf<MutableState<Session>>()


    fun loadAll() {
        sessions.clear()
        sessions.addAll(loadFromPref(context))
        syncSessionStates()
    }

    private fun syncSessionStates() {
        sessionStates.clear()
        sessions.forEach { sessionStates.add(mutableStateOf(it)) }
    }


    /**
     * Ids start above 10000 so they never clash with the built-in ids 0 to 4: a maximum of 3 or an
     * empty list gives 10001, and a maximum of 10005 gives 10006.
     */
    private fun nextSessionId(): Long = (sessions.maxOfOrNull { it.id } ?: 0).coerceAtLeast(10000) + 1

    /**
     * The name gets the id as a suffix, as in "Untitled 10001". The session starts with one empty
     * Read and is not added to sessions until it is saved.
     */
    fun createNewSession(name: String = "Untitled", lang: Locale = Locale.getDefault()): Session {
        val nextSessionId = nextSessionId()
        val session = Session(nextSessionId, "$name $nextSessionId", lang)
        session.reads.add(Read(""))
        return session
    }

    private fun removeUnusedGroups(session: Session) {
        // A group is unused when no read's group equals that group's order.
        val toRemove = session.groups.filter { group -> session.reads.none { it.group == group.order } }
        session.groups.removeAll(toRemove)
    }

    suspend fun save(session: Session) {
        Log.i("LISTEN10", "Saving " + session + " " + Session.to(session))
        // Pruning happens before the write, so the file leaves out unused groups; it also changes
        // the caller's session object.
        removeUnusedGroups(session)

        withContext(Dispatchers.IO) {
            LOCK.withLock {
                File(context.filesDir, session.fileName).writeText(Session.to(session))
            }
        }

        // Removing before adding stops a re-saved session from adding a second entry equal to it
        // under Session equality, and moves the entry to the end of the list.
        sessions.remove(session.plainSession)
        sessions.add(session.plainSession)
        savePref(context, sessions)
        syncSessionStates()
    }

    suspend fun delete(session: Session) {
        Log.i("LISTEN10", "Deleting " + session)
        withContext(Dispatchers.IO) {
            LOCK.withLock {
                // Deleting a file that does not exist just returns false, which is ignored, so the
                // list and preferences are still updated.
                File(context.filesDir, session.fileName).delete()
            }
        }
        Log.i("LISTEN10", "Before " + getPrefString(context))
        // The entry is removed by Session equality, and preferences are then rewritten from what
        // remains.
        sessions.remove(session)
        savePref(context, sessions)
        syncSessionStates()
        Log.i("LISTEN10", "After " + getPrefString(context))
    }
}
