/*
 * Suspending step that sends navigation to the sessions route after clearing earlier destinations.
 */
package com.fenvalix.lis10.ui

import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope

internal class SaveSessionNavigation(private val navigation: NavController) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        navigation.navigate("sessions") {
            // Clears the back stack, so pressing back does not return to the saved screen.
            popUpTo(0)
        }
    }
}
