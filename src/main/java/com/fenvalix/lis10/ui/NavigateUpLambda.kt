/*
 * Callable that, when invoked, asks the held NavController to navigate up one level.
 */
package com.fenvalix.lis10.ui

import androidx.navigation.NavController

internal class NavigateUpLambda(private val navigation: NavController) : () -> Unit {
    override fun invoke() {
        navigation.navigateUp()
    }
}
