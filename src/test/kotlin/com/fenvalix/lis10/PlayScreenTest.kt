/*
 * Robolectric Compose tests of the play screen. Each test launches the app, opens a built-in
 * session by name, changes a setting, presses Play, and checks both what was saved and the extras
 * of the intent that started SessionService. open and play wait on visible markers, such as the
 * create button, "Background sound" and the Stop description, before going on, and close tears
 * down the launched screen after each test.
 */
package com.fenvalix.lis10

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import com.fenvalix.lis10.domain.ARG_SESSION_ID
import com.fenvalix.lis10.service.SessionService
import com.fenvalix.lis10.state.SessionsState
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayScreenTest {
    /**
     * An empty rule, because launch starts the activity itself.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun close() = closeLaunched()

    private fun open(name: String) {
        // The create button marks the session list as loaded before the name is searched for.
        compose.waitFor(hasContentDescription("Create new session"))
        compose.waitFor(hasText(name))
        compose.onNodeWithText(name).performClick()
        // "Background sound" appears only once the play screen is shown.
        compose.waitFor(hasText("Background sound"))
    }

    /** Presses Play and returns the intent that started the playback service. */
    private fun play(): Intent {
        compose.onNodeWithContentDescription("Play").performClick()
        // Play turns into Stop once playback has started.
        compose.waitFor(hasContentDescription("Stop"))
        // Takes the oldest start intent that Robolectric recorded and removes it from the record.
        return shadowOf(app).nextStartedService
    }

    @Test
    fun groupSwitchedOffAndOnChangesTheFilteredSnippets() {
        launch()
        open("Wim Hof breathing")
        // Clicking the "Round 1" chip switches that group; the second click in this test switches
        // it back.
        compose.onNodeWithText("Round 1").performClick()
        play()
        // With Round 1 off, four snippets of session 2 remain, and with it back on, seven.
        assertEquals(4, savedSession(2).groupFilteredReads.size)
        compose.onNodeWithContentDescription("Stop").performClick()
        open("Wim Hof breathing")
        compose.onNodeWithText("Round 1").performClick()
        play()
        assertEquals(7, savedSession(2).groupFilteredReads.size)
    }

    @Test
    fun slidersAndDefaultVoiceSwitchAreStoredAndReachPlayback() {
        launch()
        open("Daytime meditation")
        // Sliders are found by their SetProgress action: index 0 is the voice speed, and index 2
        // sends "speed", which arrives as 0.3 after being set to 0.25.
        val sliders = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        sliders[0].performSemanticsAction(SemanticsActions.SetProgress) { it(1.5f) }
        sliders[2].performSemanticsAction(SemanticsActions.SetProgress) { it(0.25f) }
        // The only toggle here is the default-voice switch; clicking it turns default voice off.
        compose.onNode(isToggleable()).performClick()
        assertEquals(1.5f, SessionsState.getVoiceSpeed(app))
        assertFalse(SessionsState.isVoiceDefault(app))
        val intent = play()
        assertEquals(1.5f, intent.getFloatExtra("voiceSpeed", 0f))
        // The untouched pitch slider sends 1.
        assertEquals(1f, intent.getFloatExtra("voicePitch", 0f))
        assertEquals(0.3f, intent.getFloatExtra("speed", 0f))
    }

    @Test
    fun chosenSoundIsStoredAndReachesPlayback() {
        launch()
        open("Daytime meditation")
        compose.onNodeWithText("Choose").performClick()
        compose.onNodeWithText("Sea").performClick()
        // The stored choice is "Sea", while the screen label and the intent extra use "sea".
        compose.onNodeWithText("sea").assertExists()
        assertEquals("Sea", SessionsState.getEnv(app))
        assertEquals("sea", play().getStringExtra("env"))
    }

    @Test
    fun ownMusicWithNoPlayerAppStillPlays() {
        // Stored before launch, so the screen opens with the user's own player already chosen.
        SessionsState.setEnvValue(app, "your")
        launch()
        open("Daytime meditation")
        // With checkActivities on, Robolectric throws when no activity resolves an intent, so this
        // shows that Play still starts the service without a player app.
        shadowOf(app).checkActivities(true)
        assertEquals("your", play().getStringExtra("env"))
    }

    @Test
    fun playStartsTheServiceAndStopStopsItAndReturnsToTheList() {
        launch()
        open("Daytime meditation")
        // The rename is saved by Play itself: session 0 is stored as "Morning" in session_0.l10.
        compose.onNode(hasSetTextAction() and hasText("Daytime meditation")).performTextReplacement("Morning")
        val started = play()
        assertEquals("Morning", savedSession(0).name)
        assertEquals(SessionService::class.java.name, started.component!!.className)
        assertEquals(0L, started.getLongExtra(ARG_SESSION_ID, -1))
        assertTrue(File(app.filesDir, "session_0.l10").exists())
        compose.onNodeWithContentDescription("Stop").performClick()
        compose.waitFor(hasContentDescription("Create new session"))
        // Stop both returns to the list and stops the service.
        assertEquals(SessionService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }
}
