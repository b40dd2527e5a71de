/*
 * Composable title showing the session name inserted into the edit_param string resource, kept to
 * one line.
 */
package com.fenvalix.lis10.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import com.fenvalix.lis10.R

internal class SessionDetailTitle(private val sessionNameState: MutableState<String>) {
    @Composable
    operator fun invoke() {
        Text(
            text = stringResource(R.string.edit_param, sessionNameState.value),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
