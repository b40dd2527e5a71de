/*
 * Callback that navigates to the session_detail route using the id of the session held in the
 * shared state at click time; for example, id 7 gives session_detail/7.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.fenvalix.lis10.domain.Session

internal class OpenSessionDetail(
    private val navigation: NavController,
    private val session: MutableState<Session>
) : () -> Unit {
    override operator fun invoke() {
        navigation.navigate("session_detail/${session.value.id}")
    }
}
