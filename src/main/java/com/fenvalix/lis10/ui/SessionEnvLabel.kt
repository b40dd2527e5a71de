/*
 * Renders the current session environment text followed by a drop-down arrow icon. It takes a
 * RowScope, so it is invoked from inside a Row and the two pieces sit side by side.
 */
package com.fenvalix.lis10.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.fenvalix.lis10.R

internal class SessionEnvLabel(private val sessionEnvState: MutableState<String>) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Reading the state value here makes the label recompose whenever the environment string
        // changes.
        Text(sessionEnvState.value, fontSize = 14.sp)
        Icon(Icons.Outlined.ArrowDropDown, stringResource(R.string.select))
    }
}
