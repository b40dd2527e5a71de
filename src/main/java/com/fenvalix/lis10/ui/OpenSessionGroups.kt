/*
 * Callback that logs the click, then navigates to session_groups plus the current session's id.
 */
package com.fenvalix.lis10.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.fenvalix.lis10.domain.Session

internal class OpenSessionGroups(
    private val session: MutableState<Session>,
    private val navigation: NavController
) : () -> Unit {
    override operator fun invoke() {
        // Interpolates the state holder itself, so the log shows its toString rather than just the
        // session id.
        Log.i("LISTEN10", "Click $session")
        navigation.navigate("session_groups/${session.value.id}")
    }
}
