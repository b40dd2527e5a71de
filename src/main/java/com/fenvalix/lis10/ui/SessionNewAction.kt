/*
 * Click handler for creating a session: when limited is true it shows a dialog through the shared
 * flag instead of navigating to the session detail route.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

internal class SessionNewAction(
    private val limited: Boolean,
    val shown: MutableState<Boolean>,
    val navigation: NavController
) : () -> Unit {

    override fun invoke() = onClick()

    fun onClick() {
        if (limited) shown.value = true else {
            navigation.navigate("session_detail/-1")
        }
    }
}
