package com.fenvalix.lis10.ui

import androidx.navigation.NavController

import kotlin.jvm.internal.Lambda

/**
 * Zero-argument function object that navigates up one destination when called.
 */
internal class NavigateUpLambda(private val navigation: NavController) :
    Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        navigation.navigateUp()
    }
}
