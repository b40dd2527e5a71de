/*
 * Plays a saved session aloud as a foreground service. start packs the session id, playback speed,
 * background sound and voice settings into an intent. onStartCommand posts the notification, drops
 * any earlier playback, starts the looped background player, then loads the session on the
 * main-thread scope and creates a TextToSpeech engine. Once the engine reports success, speak(0)
 * begins a chain: each finished utterance schedules the next read after its pause through the
 * shared handler, until speak runs past the end and stops the service. The handler, engine,
 * player, reads and speed are shared state, and release clears all of them.
 */
package com.fenvalix.lis10.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.fenvalix.lis10.R
import com.fenvalix.lis10.domain.ARG_SESSION_ID
import com.fenvalix.lis10.domain.BACKGROUND_VOLUME
import com.fenvalix.lis10.domain.NOTIFICATION_CHANNEL_FOREGROUND
import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.domain.Session
import com.fenvalix.lis10.state.SessionDetailState
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Speaks a saved session's active snippets in order, each followed by its pause, over a looped
 * background sound, as a foreground service; it stops itself after the last snippet.
 */
class SessionService : Service() {

    companion object {
        internal const val ARG_SPEED = "speed"
        internal const val ARG_ENV = "env"
        internal const val ARG_VOICE_SPEED = "voiceSpeed"
        internal const val ARG_VOICE_PITCH = "voicePitch"
        private const val NOTIFICATION_ID = 1

        /**
         * The session must be saved: the service loads it by id. -1 for voiceSpeed or voicePitch
         * keeps the system's default voice.
         */
        fun start(context: Context, session: Session, speed: Float, env: String, voiceSpeed: Float, voicePitch: Float) {
            val intent = Intent(context, SessionService::class.java)
                .putExtra(ARG_SESSION_ID, session.id)
                .putExtra(ARG_SPEED, speed)
                .putExtra(ARG_ENV, env)
                .putExtra(ARG_VOICE_SPEED, voiceSpeed)
                .putExtra(ARG_VOICE_PITCH, voicePitch)
            // startForegroundService obliges the service to call startForeground soon after it
            // starts, which onStartCommand does before anything else.
            ContextCompat.startForegroundService(context, intent)
        }

        fun stop(context: Context) {
            // Stopping the service runs onDestroy, which releases the engine, the player and any
            // scheduled reads.
            context.stopService(Intent(context, SessionService::class.java))
        }
    }

    /**
     * Holds the delayed "speak next" callbacks, so release can drop them all with
     * removeCallbacksAndMessages(null).
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs the session load on the main thread; onDestroy cancels it.
     */
    private val scope = MainScope()
    private var textToSpeech: TextToSpeech? = null
    private var player: MediaPlayer? = null
    /**
     * The group-filtered reads of the loaded session; utterance ids are indexes into this list.
     */
    private var reads: List<Read> = emptyList()
    /**
     * Divides every pause, so 2f halves the waits; 1f is used when the extra is missing.
     */
    private var speed = 1f

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_FOREGROUND)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.running))
            .setOngoing(true)
            .build()
        // Called before the null-intent return, so even that path meets the foreground-start
        // requirement.
        startForeground(NOTIFICATION_ID, notification)
        // A new start replaces whatever is playing.
        release()
        // Without an intent there is no session id to load, so the service ends at once.
        if (intent == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        speed = intent.getFloatExtra(ARG_SPEED, 1f)
        // A missing env falls back to "none", which playBackground skips.
        playBackground(intent.getStringExtra(ARG_ENV) ?: "none")
        // -1 is the "keep the engine default" marker checked before setSpeechRate and setPitch.
        val voiceSpeed = intent.getFloatExtra(ARG_VOICE_SPEED, -1f)
        val voicePitch = intent.getFloatExtra(ARG_VOICE_PITCH, -1f)
        scope.launch {
            // For an id with no file or asset, loadSession gives a session with no reads, so
            // speak(0) stops the service right away.
            val session = SessionDetailState.loadSession(this@SessionService, intent.getLongExtra(ARG_SESSION_ID, -1L))
            // Only reads in group 0 or in an active group are spoken.
            reads = session.groupFilteredReads
            Log.i("LISTEN10", "SessionService: speaking ${reads.size} of ${session.reads.size} reads")
            // The callback reads the field rather than a local, and the null check covers release
            // clearing it before initialization finished.
            textToSpeech = TextToSpeech(this@SessionService) { status ->
                val tts = textToSpeech
                if (status != TextToSpeech.SUCCESS || tts == null) {
                    stopSelf()
                } else {
                    tts.language = session.lang
                    if (voiceSpeed != -1f) tts.setSpeechRate(voiceSpeed)
                    if (voicePitch != -1f) tts.setPitch(voicePitch)
                    // Set before the first speak, so the end of read 0 is already observed.
                    tts.setOnUtteranceProgressListener(ReadDoneListener())
                    speak(0)
                }
            }
        }
        // If the process is killed, the system does not restart the service.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Release runs before the scope is cancelled, so nothing is left playing while the load is
        // stopped.
        release()
        scope.cancel()
        super.onDestroy()
    }

    /**
     * The pause after a read: its seconds divided by the session speed, at most Read.MAX_MS.
     */
    private fun pauseMillis(read: Read): Long = (read.pauseSeconds * 1000 / speed).toLong().coerceAtMost(Read.MAX_MS.toLong())

    private fun speak(index: Int) {
        // This also covers an empty list, where speak(0) ends the service immediately.
        if (index >= reads.size) {
            stopSelf()
        } else {
            // The utterance id is the read's index, so its end schedules the next one.
            textToSpeech?.speak(reads[index].text, TextToSpeech.QUEUE_FLUSH, null, index.toString())
        }
    }

    private inner class ReadDoneListener : UtteranceProgressListener() {
        override fun onStart(utteranceId: String) {}

        override fun onDone(utteranceId: String) {
            // The id is the index that speak turned into a string.
            val index = utteranceId.toInt()
            // Posting to the main-thread handler means the next speak runs on the main thread. For
            // example, a 5-second pause at speed 0.5 gives 5000 / 0.5 = 10000 ms, which is then
            // capped at Read.MAX_MS.
            handler.postDelayed({ speak(index + 1) }, pauseMillis(reads[index]))
        }

        /**
         * A failed utterance is treated like a finished one, so the chain goes on after its pause
         * instead of stalling.
         */
        @Deprecated("Deprecated in Java")
        override fun onError(utteranceId: String) = onDone(utteranceId)
    }

    /**
     * Loops raw/sp_<env>_1_loop_priority; "none" and "your" (the user's own player) have none.
     */
    private fun playBackground(env: String) {
        // getIdentifier returns 0 when no raw resource has that name; for example, "sea" looks up
        // sp_sea_1_loop_priority.
        val sound = resources.getIdentifier("sp_${env}_1_loop_priority", "raw", packageName)
        if (env == "none" || env == "your" || sound == 0) return
        // MediaPlayer.create returns null on failure, which leaves player null for release to
        // skip.
        player = MediaPlayer.create(this, sound)?.apply {
            isLooping = true
            // setVolume takes a gain from 0 to 1, hence the division by 100.
            setVolume(BACKGROUND_VOLUME / 100f, BACKGROUND_VOLUME / 100f)
            start()
        }
    }

    private fun release() {
        // Drops pending reads first, so a callback from an old chain cannot speak on a new engine.
        handler.removeCallbacksAndMessages(null)
        textToSpeech?.stop()
        textToSpeech?.shutdown()
        textToSpeech = null
        // The fields are nulled, so a second release, as in a new start followed by onDestroy,
        // does nothing.
        player?.stop()
        player?.release()
        player = null
    }
}
