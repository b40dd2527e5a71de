/*
 * Draws a cancel-labelled text button whose press sets the shared dialog flag to false, which
 * closes the confirm dialog.
 */
package com.fenvalix.lis10.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.fenvalix.lis10.R

internal class CancelConfirmButton(private val showConfirmDialog: MutableState<Boolean>) :
    @Composable
    () -> Unit {
    @Composable
    override operator fun invoke() {
        // Keyed on the state object, so the same click lambda is reused across recompositions
        // until a different flag is passed in.
        TextButton(onClick = remember(showConfirmDialog) { { showConfirmDialog.value = false } }) {
            Text(text = stringResource(R.string.cancel))
        }
    }
}
