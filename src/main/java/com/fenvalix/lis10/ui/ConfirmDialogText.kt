/*
 * Renders the confirm-dialog prompt: the delete_param string formatted with the current session's
 * name, followed by a question mark.
 */
package com.fenvalix.lis10.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.fenvalix.lis10.R
import com.fenvalix.lis10.domain.Session

internal class ConfirmDialogText(private val session: MutableState<Session>) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // Reading session.value here makes the prompt recompose when the shared session changes.
        Text(
            text = stringResource(
                id = R.string.delete_param,
                session.value.name
            ) + "?"
        )
    }
}
