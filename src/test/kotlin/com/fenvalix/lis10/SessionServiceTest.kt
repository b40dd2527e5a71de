/*
 * Tests SessionService under Robolectric through the play helper. The helper writes the session
 * file, starts the service as the app does, builds the service from the intent that was recorded,
 * and calls its TextToSpeech init listener with SUCCESS. Each test then moves the main looper's
 * clock to check which snippets are spoken and when, how stop ends playback, and whether the
 * chosen background sound plays. The TextToSpeech and MediaPlayer shadows found through static
 * lookups are the shared state that the assertions read.
 */
package com.fenvalix.lis10

import android.media.MediaPlayer
import android.os.Looper
import android.speech.tts.TextToSpeech
import com.fenvalix.lis10.domain.Group
import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.domain.Session
import com.fenvalix.lis10.service.SessionService
import java.io.File
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class SessionServiceTest {
    /**
     * A getter, so every use fetches the shadow of the main looper again.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** Saves the session, starts the service as the play button does, and lets speech begin. */
    private fun play(session: Session, speed: Float = 1f, env: String = "none"): ServiceController<SessionService> {
        File(app.filesDir, session.fileName).writeText(Session.to(session))
        SessionService.start(app, session, speed, env, -1f, -1f)
        // Robolectric does not run a started service by itself; the controller rebuilds it from
        // the recorded intent and calls onCreate, then onStartCommand with flags 0 and startId 1.
        val service = Robolectric.buildService(SessionService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // Waits for the service to create its TextToSpeech, which can happen off the main thread.
        waitOnMain { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        tts().onInitListener.onInit(TextToSpeech.SUCCESS)
        // Runs the work posted after the init so that the first snippet is spoken before play
        // returns.
        looper.idle()
        return service
    }

    private fun tts() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())

    @Test
    fun speaksTheActiveSnippetsInOrderInTheSessionsLanguageThenStops() {
        val session = Session(30, "Drei", Locale.GERMAN).add(Read("Eins", 1)).add(Read("Zwei", 1, 1)).add(Read("Drei", 1, 2))
        // Zwei belongs to group 1, which is switched off, so only Eins and Drei should be spoken.
        session.groups.addAll(listOf(Group(1, "off", false), Group(2, "on")))
        val service = play(session)
        // The engine's language comes from the session's locale, here German.
        assertEquals(Locale.GERMAN, tts().currentLanguage)
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("Eins", "Drei"), tts().spokenTextList)
        looper.idleFor(Duration.ofSeconds(1))
        // One more second after the last snippet, the service has stopped itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }

    @Test
    fun speedScalesTheWaitBetweenSnippets() {
        // A has a wait of 10 and the speed is 2, so B is due after 10 / 2 = 5 s: at 4999 ms only A
        // has been spoken, and at 5000 ms B follows.
        play(Session(31, "Slow", Locale.ENGLISH).add(Read("A", 10)).add(Read("B")), speed = 2f)
        looper.idleFor(Duration.ofMillis(4999))
        assertEquals(listOf("A"), tts().spokenTextList)
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(listOf("A", "B"), tts().spokenTextList)
    }

    @Test
    fun stopEndsSpeechAtOnce() {
        val service = play(Session(32, "Stop", Locale.ENGLISH).add(Read("A", 1)).add(Read("B")))
        // stop only sends the stop request; the controller's destroy must be called by hand,
        // because Robolectric does not tear the service down itself.
        SessionService.stop(app)
        assertEquals(SessionService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        assertTrue(tts().isStopped && tts().isShutdown)
        looper.idleFor(Duration.ofMinutes(1))
        // Even a minute later B is never spoken, although A's wait was only one second.
        assertEquals(listOf("A"), tts().spokenTextList)
    }

    @Test
    fun backgroundValueLoopsItsSoundAndNonePlaysNothing() {
        val players = mutableListOf<MediaPlayer>()
        // Collects every MediaPlayer created from here on, to count them.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        // Registers the sea loop resource with a duration of 1000 ms and no preparation delay, so
        // that the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.sp_sea_1_loop_priority}"),
            ShadowMediaPlayer.MediaInfo(1000, 0))
        val session = Session(33, "Sea", Locale.ENGLISH).add(Read("A"))
        val service = play(session, env = "sea")
        assertEquals(1, players.size)
        assertTrue(players[0].isPlaying && players[0].isLooping)
        // The "sea" background loops at a left volume of 0.75.
        assertEquals(0.75f, shadowOf(players[0]).leftVolume)
        service.destroy()
        play(session, env = "none")
        // With env "none", no new player is created, so the count stays at one.
        assertEquals(1, players.size)
    }
}
