/*
 * Robolectric Compose tests of the session editor. Each test creates or opens a session, edits
 * snippets, groups or the language through the UI, saves, and reads back what was stored with
 * savedSession. Row buttons are picked by their position below the "Session name" field, so the
 * tests follow the button order drawn by ReadListReadItemContent. The mic and share tests use
 * Robolectric shadows to grant permissions, feed speech results and capture started activities.
 */
package com.fenvalix.lis10

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.speech.SpeechRecognizer
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.fenvalix.lis10.domain.Group
import com.fenvalix.lis10.domain.Read
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

@RunWith(RobolectricTestRunner::class)
class SessionEditorTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun close() = closeLaunched()

    /**
     * Editable fields are matched by their label text, such as "Text" or "Pause [s]".
     */
    private fun textFields(label: String) = compose.onAllNodes(hasSetTextAction() and hasText(label))

    /**
     * The current text of each snippet field, in screen order.
     */
    private fun snippetTexts() = textFields("Text").fetchSemanticsNodes().map {
        it.config[androidx.compose.ui.semantics.SemanticsProperties.EditableText].text
    }

    /** The row's icon buttons, top to bottom: add before, then remove all below and the chip's edit. */
    private fun rowButtons() = compose.iconButtons(below = textFields("Session name").fetchSemanticsNodes()[0].boundsInRoot.bottom)

    private fun newSession() {
        launch()
        compose.onNodeWithContentDescription("Create new session").performClick()
        // A new session is saved under 10001, the first id given to a new session.
        compose.waitFor(hasText("Session name"))
    }

    private fun openDaytimeMeditation() {
        launch()
        compose.openEditor("Daytime meditation")
        // The first snippet appearing marks the editor as filled.
        compose.waitFor(hasText("Sit upright and close your eyes."))
    }

    private fun save() {
        compose.onNodeWithContentDescription("Save session").performClick()
        // Saving returns to the session list.
        compose.waitFor(hasContentDescription("Create new session"))
    }

    @Test
    fun builtInSessionOpensWithItsSnippets() {
        openDaytimeMeditation()
        compose.onNodeWithText("Open your eyes when you are ready.").assertExists()
        compose.onNodeWithText("English").assertExists()
    }

    @Test
    fun languageIsChosenInItsDialog() {
        openDaytimeMeditation()
        compose.onNodeWithText("English").performClick()
        // The language list is scrolled inside the dialog until German is shown.
        compose.onNode(hasScrollToNodeAction() and hasAnyAncestor(isDialog())).performScrollToNode(hasText("German"))
        compose.onNodeWithText("German").performClick()
        compose.onNodeWithText("German").assertExists()
        save()
        // German is stored as the language code "de".
        assertEquals("de", savedSession(0).lang.language)
    }

    @Test
    fun snippetsAreEditedAddedAndDeleted() {
        newSession()
        textFields("Text")[0].performTextInput("First")
        textFields("Pause [s]")[0].performTextInput("5")
        // The first row's add-before button puts an empty read above "First".
        compose.node(rowButtons()[0]).performClick()
        assertEquals(listOf("", "First"), snippetTexts())
        // The last button is the append under the final read.
        compose.node(rowButtons().last()).performClick()
        textFields("Text")[2].performTextInput("Last")
        // The first Remove, on the empty row, deletes at once; the second, on "Last", asks first.
        compose.onAllNodesWithContentDescription("Remove")[0].performClick()
        assertEquals(listOf("First", "Last"), snippetTexts())
        compose.onAllNodesWithContentDescription("Remove")[1].performClick()
        compose.onNodeWithText("Delete Last?").assertExists()
        compose.onNodeWithText("Delete").performClick()
        assertEquals(listOf("First"), snippetTexts())
        compose.node(rowButtons().last()).performClick()
        compose.node(rowButtons().last()).performClick()
        // With First and two empty rows, this is a remove-all-below button on a later row;
        // confirming leaves only First.
        compose.node(rowButtons()[4]).performClick()
        compose.onNodeWithText("Remove all below?").assertExists()
        compose.onNodeWithText("Confirm").performClick()
        assertEquals(listOf("First"), snippetTexts())
        save()
        // The typed pause of 5 is stored, and none of the removed rows remain.
        assertEquals(listOf(Read("First", 5)), savedSession(10001).reads)
    }

    @Test
    fun groupIsAddedSelectedAndRenamed() {
        newSession()
        textFields("Text")[0].performTextInput("Stretch")
        // "+" opens the new group field; the last editable field is its name, and the IME action
        // adds it.
        compose.onNodeWithText("+").performClick()
        compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().last().let { compose.node(it) }.apply {
            performTextInput("Warmup")
            performImeAction()
        }
        compose.onNodeWithText("+").performClick()
        // Selecting the Warmup chip assigns the group to the snippet.
        compose.onNode(hasText("Warmup") and isToggleable()).performClick()
        // By the order rowButtons lists, this is the chip's edit button, which opens the
        // group-name field.
        compose.node(rowButtons()[2]).performClick()
        textFields("Group name")[0].performTextReplacement("Cooldown")
        textFields("Group name")[0].performImeAction()
        compose.onNodeWithText("Cooldown").assertExists()
        save()
        val saved = savedSession(10001)
        // The renamed group keeps order 1, and the snippet stays in group 1.
        assertEquals(listOf(Group(1, "Cooldown")), saved.getGroups())
        assertEquals(1, saved.reads[0].group)
    }

    @Test
    fun micFillsTheSnippetOnceRecordingIsAllowed() {
        newSession()
        // Without RECORD_AUDIO, tapping the mic creates no recognizer.
        compose.onNodeWithContentDescription("Mike").performClick()
        assertEquals(null, ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        compose.onNodeWithContentDescription("Mike").performClick()
        val results = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("Breathe in", "Breed in")) }
        // Only the first result fills the snippet; the alternatives are ignored.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results)
        compose.waitForIdle()
        assertEquals(listOf("Breathe in"), snippetTexts())
    }

    @Test
    fun shareSendsTheSessionFile() {
        openDaytimeMeditation()
        // Share is the rightmost icon button in the top 60 pixels.
        compose.node(compose.iconButtons().filter { it.boundsInRoot.top < 60f }.maxBy { it.boundsInRoot.left }).performClick()
        val chooser = shadowOf(app).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The session file is sent as a FileProvider content URI under the sessions path.
        assertEquals("content://com.fenvalix.lis10.fileprovider/sessions/session_0.l10",
            send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java).toString())
    }
}
