/*
 * Adds a go-pro action only when isPro is false, then always adds a contact action; context is
 * cast to MainActivity for both.
 */
package com.fenvalix.lis10.ui

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.fenvalix.lis10.MainActivity

// Actions of the session list top app bar
@Composable
internal fun RowScope.SessionListTopBarActions(isPro: Boolean, context: Context) {
    if (!isPro) {
        GoProAction(context as MainActivity)
    }
    ContactUsAction(context as MainActivity)
}
