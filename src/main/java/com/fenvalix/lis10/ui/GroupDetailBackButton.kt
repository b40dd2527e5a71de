/*
 * Adapts a NavController into a no-argument click callback for back navigation.
 */
package com.fenvalix.lis10.ui

import androidx.navigation.NavController

/** Back-button handler: navigates up. */
internal class GroupDetailBackButton(private val navigation: NavController) : () -> Unit {
    /**
     * The Boolean from navigateUp is dropped because the callback returns Unit.
     */
    override operator fun invoke() { navigation.navigateUp() }
}
