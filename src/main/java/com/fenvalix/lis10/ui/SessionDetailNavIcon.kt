/*
 * Composable back button for the session detail screen that wires a click to NavigateUpLambda. It
 * holds only the NavController passed in and draws a filled back-arrow icon inside an IconButton.
 */
package com.fenvalix.lis10.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class SessionDetailNavIcon(private val navigation: NavController) {
    @Composable
    operator fun invoke() {
        // A fresh NavigateUpLambda is built on each recomposition, and each click calls navigateUp
        // once.
        IconButton(onClick = NavigateUpLambda(navigation)) {
            // A null contentDescription leaves the icon without an accessibility label.
            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
        }
    }
}
