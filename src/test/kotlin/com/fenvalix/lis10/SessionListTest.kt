/*
 * Drives MainActivity under Robolectric through a Compose rule that starts no activity, so each
 * test that needs the screen calls launch, and the After hook closes every scenario those calls
 * started. The tests compare the session list with what the app stores: session_<id>.l10 files in
 * filesDir, the SessionsState preferences, the sessions content provider and the notification
 * channel. They also cover the billing and rating flows. Some tests set global state before
 * launching, such as BillingClient's owned product or Rating.CREATE_TIME; only the billing test
 * puts its value back, in a finally block.
 */
package com.fenvalix.lis10

import android.Manifest
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.preference.PreferenceManager
import com.fenvalix.lis10.service.Rating
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.robolectric.shadows.ShadowDialog
import android.net.Uri
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.android.billingclient.api.BillingClient
import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.domain.Session
import com.fenvalix.lis10.state.SessionsState
import java.io.File
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SessionListTest {
    /**
     * Because the rule is empty, launch can start MainActivity more than once in a test, as the
     * import and rating tests do, and the compose finders then work on whatever composition is on
     * screen.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun close() = closeLaunched()

    /**
     * The names a fresh install lists, written in alphabetical order so that the first test can
     * check the on-screen order against this list; the delete test relies on Wim Hof breathing
     * having id 2.
     */
    private val builtIns = listOf("Autogenic training", "Autogenic training to fall asleep", "Daytime meditation",
        "Meditation to fall asleep", "Wim Hof breathing")

    /**
     * Keeps only the files named session_…, so other files in filesDir do not count; the !! fails
     * the test if filesDir cannot be listed.
     */
    private fun sessionFiles() = app.filesDir.list()!!.filter { it.startsWith("session_") }

    /**
     * iconButtons sorts unlabeled clickable nodes by top, then left, so this clicks the top-left
     * one, which must be the overflow menu button.
     */
    private fun openOverflow() = compose.node(compose.iconButtons().first()).performClick()

    @Test
    fun startCreatesChannelAndListsBuiltInsByName() {
        launch()
        val manager = app.getSystemService(NotificationManager::class.java)!!
        // The "foreground" channel must already exist after launch alone, before any session has
        // been played.
        assertEquals("Session running", manager.getNotificationChannel("foreground").name)
        // Maps each built-in name to the top y of its row, in the order of builtIns.
        val tops = builtIns.map { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        // The tops equal their sorted copy only if the rows appear in builtIns order, which means
        // the list is alphabetical on screen.
        assertEquals(tops.sorted(), tops)
    }

    @Test
    fun newSessionIsSavedToItsFileAndListed() {
        launch()
        compose.onNodeWithContentDescription("Create new session").performClick()
        compose.waitFor(hasText("Session name"))
        // Matches the editable field that shows "Session name", not a plain label with the same
        // text.
        compose.onNode(hasSetTextAction() and hasText("Session name")).performTextReplacement("Morning")
        compose.onNodeWithContentDescription("Save session").performClick()
        compose.waitFor(hasContentDescription("Create new session"))
        compose.onNodeWithText("Morning").assertExists()
        // The first session a user creates gets id 10001; the test checks both its file and the
        // preference list.
        assertEquals("Morning", savedSession(10001).name)
        assertTrue(SessionsState.loadFromPref(app).any { it.id == 10001L && it.name == "Morning" })
    }

    @Test
    fun newSessionPastTheFreeLimitShowsTheProDialog() {
        // Saves eight sessions, ids 0 to 7, before launch; with that many stored, the create
        // button shows the Get Pro dialog instead of the editor.
        SessionsState.savePref(app, (0L..7L).map { Session(it, "S$it", Locale.ENGLISH) })
        launch()
        compose.onNodeWithContentDescription("Create new session").performClick()
        compose.onNodeWithText("Get Pro").assertExists()
        compose.onNodeWithText("Cancel").performClick()
        // Cancel only closes the dialog; the editor must not open afterwards.
        compose.onNodeWithText("Session name").assertDoesNotExist()
    }

    @Test
    fun overflowMenuGoesProUnpaidAndContactsUs() {
        launch()
        openOverflow()
        compose.onNodeWithText("Go Pro").performClick()
        // Idling runs the billing client's posted USER_CANCELED answer, so isPro has to stay false
        // after the flow ends.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(SessionsState.isPro(app))
        compose.onNodeWithText("Contact us").performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Contact us starts a chooser that wraps an email intent of type message/rfc822.
        assertEquals("message/rfc822", (chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java))!!.type)
    }

    @Test
    fun anOwnedPurchaseFoundAtStartMakesThePro() {
        BillingClient.setOwnedProductForTest("lis10.pro")
        try {
            launch()
            // The billing answers are posted to the main looper, so the test idles it until the
            // owned purchase turns on Pro.
            waitOnMain { SessionsState.isPro(app) }
        } finally {
            // Resets the static owned product even if the wait fails, so later tests start unpaid.
            BillingClient.setOwnedProductForTest(null)
        }
    }

    @Test
    fun deletingASessionAsksFirst() {
        launch()
        compose.waitFor(hasText("Wim Hof breathing"))
        // Picks the Delete icon on the same row as the name, because the other rows have their own
        // Delete icons.
        compose.node(compose.iconBeside("Wim Hof breathing", hasContentDescription("Delete"))).performClick()
        compose.onNodeWithText("Delete Wim Hof breathing?").assertExists()
        // Limits the match to the dialog, so the confirm button is clicked rather than the row
        // icon with the same label.
        compose.onNode(hasText("Delete") and hasAnyAncestor(isDialog())).performClick()
        // Waits because the deletion reaches the preferences after the click returns.
        compose.waitUntil(10_000) { SessionsState.loadFromPref(app).none { it.id == 2L } }
        compose.onNodeWithText("Wim Hof breathing").assertDoesNotExist()
    }

    @Test
    fun importSavesASessionFileAndRefusesOthers() {
        val file = File(app.cacheDir, "shared.l10")
        // Writes a real session in the app's text format, with id 7, to a file outside filesDir,
        // then opens it as an ACTION_VIEW intent.
        file.writeText(Session.to(Session(7, "Imported", Locale.ENGLISH).add(Read("Hello", 2))))
        launch(Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(app, MainActivity::class.java))
        compose.waitFor(hasText("Imported"))
        // The import is saved under the next user id, 10001, not under the id 7 from the file, and
        // it keeps its reads.
        assertEquals(listOf(Read("Hello", 2)), savedSession(10001).reads)

        file.writeText("not a session")
        launch(Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(app, MainActivity::class.java))
        // Text that is not a session only shows the error toast; the check below confirms that no
        // second session file was written.
        waitOnMain { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("session_10001.l10"), sessionFiles())
    }

    @Test
    fun providerListsStoredSessionsOnly() {
        app.contentResolver.query(Uri.parse("content://com.fenvalix.lis10/sessions"), null, null, null, null)!!.use { cursor ->
            val names = generateSequence { if (cursor.moveToNext()) cursor.getString(cursor.getColumnIndexOrThrow("NAME")) else null }.toList()
            // With no launch and no user sessions, the provider returns exactly the built-ins, in
            // any order, with only the columns ID and NAME.
            assertEquals(builtIns.sorted(), names.sorted())
            assertEquals(listOf("ID", "NAME"), cursor.columnNames.toList())
        }
        // A path other than sessions makes the provider throw IllegalArgumentException instead of
        // returning an empty cursor.
        assertThrows(IllegalArgumentException::class.java) {
            app.contentResolver.query(Uri.parse("content://com.fenvalix.lis10/other"), null, null, null, null)
        }
    }

    @Test
    fun onSdk35TheRatingWaitsForTheNotificationPermission() {
        val first = launch()
        first.onActivity { activity ->
            assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(activity).lastRequestedPermission.requestedPermissions)
        }
        // While the notification permission is not granted, the first launch asks for it and does
        // not record install_time.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).all["install_time"])
        first.close()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launch()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // After the permission is granted, a second launch records install_time and sets
        // show_first_use to "S".
        assertTrue(prefs.contains("install_time") && prefs.getString("show_first_use", null) == "S")
    }

    @Test
    fun ratingDialogComesWhenDueLeadsToTheSecondAndNeverEndsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Marks the first use as done and the install as four days old, so that only the time
        // since CREATE_TIME decides whether the dialog appears.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("show_first_use", "S")
            .putLong("install_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).commit()
        Rating.CREATE_TIME = -1L
        val scenario = launch()
        // With CREATE_TIME set to -1 before launch, the first launch shows no dialog.
        assertNull(ShadowDialog.getLatestDialog())
        // Moves CREATE_TIME three minutes earlier; the next resume then shows the rating dialog.
        Rating.CREATE_TIME -= TimeUnit.MINUTES.toMillis(3)
        // Moving the scenario to CREATED and back to RESUMED stops and resumes the activity, and
        // the lambda returns the dialog shown last.
        val restart = {
            scenario.moveToState(Lifecycle.State.CREATED)
            scenario.moveToState(Lifecycle.State.RESUMED)
            ShadowDialog.getLatestDialog() as AlertDialog
        }
        val first = restart()
        assertEquals(app.getString(R.string.rate_text), first.findViewById<TextView>(R.id.rating_text)!!.text)
        assertNotNull(first.findViewById<ImageView>(R.id.rating_image)!!.drawable)
        // The positive button of the first dialog leads to a second dialog, which shows
        // rate_text_2.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val second = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.rate_text_2), second.findViewById<TextView>(R.id.rating_text)!!.text)
        second.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After the neutral button, a restart finds the same dialog object, so no new rating
        // dialog was shown.
        assertSame(second, restart())
    }
}
