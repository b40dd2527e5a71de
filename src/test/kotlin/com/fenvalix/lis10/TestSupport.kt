package com.fenvalix.lis10

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.fenvalix.lis10.domain.Session
import java.io.File
import kotlin.math.abs
import org.robolectric.Shadows.shadowOf

val app: Application get() = ApplicationProvider.getApplicationContext()

/** A clickable icon with neither text nor description, as most of the app's icon buttons are. */
val unlabeled = hasClickAction() and SemanticsMatcher("no text or description") { n ->
    listOf(SemanticsProperties.Text, SemanticsProperties.EditableText, SemanticsProperties.ContentDescription).none { n.config.contains(it) }
}

private val launched = mutableListOf<ActivityScenario<MainActivity>>()

fun launch(intent: Intent? = null): ActivityScenario<MainActivity> =
    (if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch<MainActivity>(intent)).also { launched += it }

/** Closes what the test launched, so that no screen of it is left to the next test. */
fun closeLaunched() {
    launched.forEach { it.close() }
    launched.clear()
    shadowOf(Looper.getMainLooper()).idle()
}

fun ComposeTestRule.node(node: SemanticsNode) = onNode(SemanticsMatcher("node ${node.id}") { it.id == node.id })

fun ComposeTestRule.waitFor(matcher: SemanticsMatcher) = waitUntil(10_000) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

/** Unlabeled icon buttons top to bottom (left to right on a line), from y = below on. */
fun ComposeTestRule.iconButtons(below: Float = 0f): List<SemanticsNode> = onAllNodes(unlabeled).fetchSemanticsNodes()
    .filter { it.boundsInRoot.top >= below }.sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))

/** The first node on the same line as the text that the matcher takes, by default an unlabeled icon button. */
fun ComposeTestRule.iconBeside(text: String, matcher: SemanticsMatcher = unlabeled): SemanticsNode {
    val line = onNodeWithText(text).fetchSemanticsNode().boundsInRoot.center.y
    return onAllNodes(matcher).fetchSemanticsNodes().first { abs(it.boundsInRoot.center.y - line) < 2f }
}

/** From the session list, opens the editor of the session with this name. */
fun ComposeTestRule.openEditor(name: String) {
    waitFor(hasText(name))
    node(iconBeside(name)).performClick()
    waitFor(hasText("Session name"))
}

/** Runs the main looper until the condition holds, for work that also runs off the main thread. */
fun waitOnMain(condition: () -> Boolean) {
    repeat(1000) {
        if (condition()) return
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    throw AssertionError("condition not met")
}

fun savedSession(id: Long): Session = Session.from(File(app.filesDir, "session_$id.l10").readText())
