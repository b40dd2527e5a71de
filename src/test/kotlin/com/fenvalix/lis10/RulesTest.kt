/*
 * Robolectric tests of the rules behind sessions and ratings, with no Compose UI: group filtering,
 * JSON round trips, pause parsing, the preference list with its built-in sessions and new ids,
 * saving and deleting session files, the order in which a session is loaded, group and read edits
 * in SessionDetailState, and when Rating shows its own dialog or asks for a Play review. The
 * rating tests backdate Rating.CREATE_TIME and the timestamps stored in preferences, then count
 * shown dialogs or matching log lines. The MainActivity instances they build are kept in a list
 * and destroyed after each test.
 */
package com.fenvalix.lis10

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.fenvalix.lis10.domain.Group
import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.domain.Session
import com.fenvalix.lis10.service.RATING_LOG_TAG
import com.fenvalix.lis10.service.Rating
import com.fenvalix.lis10.state.SessionDetailState
import com.fenvalix.lis10.state.SessionsState
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * A getter, so each use reads the default preferences of the app in the current test.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * One day in milliseconds, multiplied to backdate timestamps.
     */
    private val days = TimeUnit.DAYS.toMillis(1)

    /**
     * Id 20 is outside both the built-in ids 0 to 4 and the ids from 10001 up given to new
     * sessions.
     */
    private fun session(vararg reads: Read) = Session(20, "Rules", Locale.ENGLISH).apply { reads.forEach { add(it) } }

    @Test
    fun groupFilteredReadsKeepGroupZeroAndActiveGroupsOnly() {
        // Group 0 needs no Group entry and is kept; group 2 is inactive, and group 3 has no entry,
        // so both are dropped.
        val session = session(Read("default", 0, 0), Read("on", 0, 1), Read("off", 0, 2), Read("unknown", 0, 3))
        session.groups.addAll(listOf(Group(1, "on"), Group(2, "off", false)))
        assertEquals(listOf("default", "on"), session.groupFilteredReads.map { it.text })
    }

    @Test
    fun sessionJsonRoundTripKeepsReadsAndGroups() {
        val session = session(Read("a", 3, 1), Read("b"))
        session.groups.add(Group(1, "first", false))
        // Ids and locales are compared as strings.
        val copy = Session.from(Session.to(session))
        assertEquals(listOf(session.id.toString(), session.name, session.lang.toString()), listOf(copy.id.toString(), copy.name, copy.lang.toString()))
        assertEquals(session.reads, copy.reads)
        assertEquals(session.groups, copy.groups)
        val state = SessionsState(app)
        // SessionsState's list serialization must keep the reads as well.
        assertEquals(session.reads, state.from(state.to(listOf(session)))[0].reads)
    }

    @Test
    fun pauseStringShowsZeroAsEmptyAndStoresNonNumbersAsZero() {
        val read = Read("a", 0)
        // A pause of 0 shows as an empty string.
        assertEquals("", read.pauseString)
        read.pauseString = "12"
        assertEquals(12L, read.pauseSeconds)
        read.pauseString = "soon"
        assertEquals(0L, read.pauseSeconds)
    }

    @Test
    fun loadFromPrefGivesBuiltInsMigratesOnceAndRejectsMalformedEntries() {
        // With empty preferences, the five built-ins 0 to 4 are listed.
        assertEquals(listOf(0L, 1L, 2L, 3L, 4L), SessionsState.loadFromPref(app).map { it.id })
        SessionsState.savePref(app, listOf(Session(0, "Zero", Locale.ENGLISH), Session(10001, "Mine", Locale.ENGLISH)))
        // After saving 0 and 10001, built-in 1 is missing from the result while 2 to 4 remain;
        // after saving only 10001, no built-in returns.
        assertEquals(setOf(0L, 10001L, 2L, 3L, 4L), SessionsState.loadFromPref(app).map { it.id }.toSet())
        SessionsState.savePref(app, listOf(Session(10001, "Mine", Locale.ENGLISH)))
        assertEquals(listOf(10001L), SessionsState.loadFromPref(app).map { it.id })
        // A malformed stored entry makes loading throw instead of being skipped.
        prefs.edit().putStringSet("session", setOf("5")).commit()
        assertThrows(IndexOutOfBoundsException::class.java) { SessionsState.loadFromPref(app) }
    }

    @Test
    fun newSessionIdsStayAbove10000() {
        // The first new id is 10001; once 10005 is saved, the next is 10006.
        val state = SessionsState(app).apply { loadAll() }
        assertEquals(10001L, state.createNewSession().id)
        SessionsState.savePref(app, listOf(Session(10005, "Mine", Locale.ENGLISH)))
        state.loadAll()
        assertEquals(10006L, state.createNewSession().id)
    }

    @Test
    fun saveDropsUnusedGroupsWritesTheFileAndListsItThenDeleteUnlistsIt() = runBlocking {
        val state = SessionsState(app).apply { loadAll() }
        val session = session(Read("a", 0, 1))
        session.groups.addAll(listOf(Group(1, "used"), Group(2, "unused")))
        state.save(session)
        // The file keeps only group 1, the one a read uses.
        assertEquals(listOf(Group(1, "used")), Session.from(File(app.filesDir, session.fileName).readText()).groups)
        assertTrue(SessionsState.loadFromPref(app).any { it.id == 20L && it.name == "Rules" })
        state.delete(session)
        assertFalse(File(app.filesDir, session.fileName).exists())
        assertFalse(state.sessionStates.any { it.value.id == 20L })
        assertFalse(SessionsState.loadFromPref(app).any { it.id == 20L })
    }

    @Test
    fun loadSessionPrefersTheSavedFileThenTheAssetThenThePlaceholder() = runBlocking {
        // Without a file, id 0 comes from the asset; a written file then wins, and an unknown id
        // such as 99 gives an empty session with that id.
        assertEquals("Daytime meditation", SessionDetailState.loadSession(app, 0).name)
        File(app.filesDir, "session_0.l10").writeText(Session.to(Session(0, "Saved", Locale.ENGLISH)))
        assertEquals("Saved", SessionDetailState.loadSession(app, 0).name)
        val missing = SessionDetailState.loadSession(app, 99)
        assertEquals(99L, missing.id)
        assertTrue(missing.reads.isEmpty())
    }

    @Test
    fun groupsTakeTheNextOrderAreFoundByItAndRenameTouchesTheFirstMatchOnly() {
        // After syncStates, the first group added to an empty session gets order 1.
        val synced = SessionDetailState(app, session()).apply { syncStates(); addGroup("first") }
        assertEquals("first", synced.fullSession.getGroup(1).name)
        val state = SessionDetailState(app, session())
        state.fullSession.groups.addAll(listOf(Group(1, "same"), Group(3, "same")))
        // The new group takes the highest order plus one: 3 + 1 = 4.
        state.addGroup("new")
        assertEquals(4, state.fullSession.groups.last().order)
        // Only the first group named "same" is renamed.
        state.renameGroup("same", "renamed")
        assertEquals(listOf("renamed", "same", "new"), state.fullSession.groups.map { it.name })
    }

    @Test
    fun readEditsIgnoreIndexesPastTheEndAndRemoveBetweenTakesBothEnds() {
        val state = SessionDetailState(app, session(Read("0"), Read("1"), Read("2"), Read("3")))
        // Index 4 is one past the end of four reads; both edits are ignored.
        state.updateRead(4, Read("x"))
        state.removeRead(4)
        assertEquals(listOf("0", "1", "2", "3"), state.fullSession.reads.map { it.text })
        // Both ends are removed: from 0, 1, 2, 3, removing 1 to 2 leaves 0 and 3.
        state.removeBetween(1, 2)
        assertEquals(listOf("0", "3"), state.readStates.map { it.value.text })
    }

    /**
     * Kept so that destroy can tear down every screen built in a test.
     */
    private val activities = mutableListOf<ActivityController<MainActivity>>()

    /** Destroys the screens, so that none is left to recompose in a later test. */
    @After
    fun destroy() {
        activities.forEach { it.destroy() }
        // Runs the work that destruction posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts a Rating more than two minutes after the first onCreate; true when it showed its dialog. */
    private fun ratingShown(): Boolean {
        val before = ShadowDialog.getShownDialogs().size
        // Three minutes back, so the two-minute wait after the first onCreate has passed.
        Rating.CREATE_TIME = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(3)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { activities += it }
        // Called directly, rather than waiting for the activity's own lifecycle.
        Rating(activity.get()).onStart()
        return ShadowDialog.getShownDialogs().size > before
    }

    @Test
    fun customDialogIsDueOnlyAfterFirstUseThreeDaysAndNoNeverDoneOrRecentLater() {
        // Without show_first_use, no dialog is shown.
        assertFalse(ratingShown())
        // First use is set, but an install two days ago is still too early.
        prefs.edit().putString("show_first_use", "S").putLong("install_time", System.currentTimeMillis() - 2 * days).commit()
        assertFalse(ratingShown())
        // After four days since install, a "later" from six days ago still blocks the dialog.
        prefs.edit().putLong("install_time", System.currentTimeMillis() - 4 * days).putLong("rate_later", System.currentTimeMillis() - 6 * days).commit()
        assertFalse(ratingShown())
        // Moved to seven days ago, the "later" no longer blocks.
        prefs.edit().putLong("rate_later", System.currentTimeMillis() - 7 * days).commit()
        assertTrue(ratingShown())
        // Either "done" or "never" suppresses the dialog.
        prefs.edit().putBoolean("rate_done", true).commit()
        assertFalse(ratingShown())
        prefs.edit().putBoolean("rate_done", false).putBoolean("rate_never", true).commit()
        assertFalse(ratingShown())
    }

    @Test
    fun cancelAndDislikePushTheNextDialogFurther() {
        // cancel: 9d4h plus the usual 6d4h; dislike: 30 days plus 6d4h
        prefs.edit().putString("show_first_use", "S").putLong("install_time", System.currentTimeMillis() - 4 * days).commit()
        // Neutral means cancel, with a wait of 9d4h + 6d4h = 15d8h, so 15 days is too early and 16
        // is enough. Negative means dislike: 30d + 6d4h = 36d4h, so 36 days fail and 37 pass.
        for ((button, wait) in listOf(DialogInterface.BUTTON_NEUTRAL to 16, DialogInterface.BUTTON_NEGATIVE to 37)) {
            assertTrue(ratingShown())
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(ratingShown())
            // Moves the stamp back one day short of the wait; the next line checks it is still
            // blocked, then the last day is added.
            prefs.edit().putLong("rate_later", prefs.getLong("rate_later", 0) - (wait - 1) * days).commit()
            assertFalse(ratingShown())
            prefs.edit().putLong("rate_later", prefs.getLong("rate_later", 0) - days).commit()
        }
        // Confirms that the full 37 days after a dislike make the dialog due again.
        assertTrue(ratingShown())
    }

    @Test
    fun playReviewWaitsSevenDaysFromInstallAndFromTheLastReview() {
        // A review counts as requested when the rating tag logged "Rating: request flow".
        fun reviewRequested(): Boolean {
            ShadowLog.clear()
            ratingShown()
            return ShadowLog.getLogsForTag(RATING_LOG_TAG).any { it.msg == "Rating: request flow" }
        }
        // "never" keeps the custom dialog off; the review still needs seven days since install, so
        // six days fail and eight pass.
        prefs.edit().putBoolean("rate_never", true).putLong("install_time", System.currentTimeMillis() - 6 * days).commit()
        assertFalse(reviewRequested())
        prefs.edit().putLong("install_time", System.currentTimeMillis() - 8 * days).commit()
        assertTrue(reviewRequested())
        // A Play review six days ago blocks a new request.
        prefs.edit().putLong("rate_later_play_store", System.currentTimeMillis() - 6 * days).commit()
        assertFalse(reviewRequested())
    }
}
