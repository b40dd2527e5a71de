/*
 * Toggles playback for the session on the detail screen. Each call launches a coroutine on the
 * given scope. While the shared playing flag is set, it stops the session service and navigates to
 * the sessions list. Otherwise it saves the session, starts the service with settings read from
 * SessionsState, and only then sets the flag.
 */
package com.fenvalix.lis10.ui

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.fenvalix.lis10.service.SessionService
import com.fenvalix.lis10.state.SessionDetailState
import com.fenvalix.lis10.state.SessionsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GroupDetailPlayAction(
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val navigation: NavController,
    private val sessionsState: SessionsState,
    private val sessionDetailState: SessionDetailState,
    private val isPlayingState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        coroutineScope.launch {
            if (isPlayingState.value) {
                SessionService.stop(context)
                navigation.navigate("sessions") {
                    // popUpTo(0) pops entries off the back stack before the sessions list is
                    // shown.
                    popUpTo(0)
                }
            } else {
                try {
                    sessionsState.save(sessionDetailState.fullSession)
                } catch (e: Exception) {
                    Log.e("LISTEN10", "Error", e)
                    // A failed save ends the coroutine here, so the service is not started and the
                    // flag stays false.
                    return@launch
                }

                try {
                    // When the default voice is selected, speed and pitch are passed as -1f
                    // instead of the stored values.
                    SessionService.start(
                        context,
                        sessionDetailState.fullSession,
                        SessionsState.getSessionSpeed(context),
                        SessionsState.getEnvValue(context),
                        if (!SessionsState.isVoiceDefault(context)) SessionsState.getVoiceSpeed(context) else -1f,
                        if (!SessionsState.isVoiceDefault(context)) SessionsState.getVoicePitch(context) else -1f,
                    )
                    // Set once the service starts, so a failure leaves the button on play.
                    isPlayingState.value = true
                    // Only the env value "your" also opens a music player; the NEW_TASK flag lets
                    // startActivity run from a context that may not be an activity.
                    if (SessionsState.getEnvValue(context) == "your") {
                        val share = Intent("android.intent.action.MUSIC_PLAYER")
                        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(share)
                    }
                } catch (e: Exception) {
                    // A failure in that music player launch also lands here, after the flag has
                    // already been set to true.
                    Log.e("LISTEN10", "Error", e)
                }

            }
        }
    }
}
