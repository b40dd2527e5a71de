/*
 * Composable dialog text made from the delete_param string resource formatted with the read's
 * current text, followed by a question mark.
 */
package com.fenvalix.lis10.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.fenvalix.lis10.R
import com.fenvalix.lis10.domain.Read

internal class DeleteQuestionText(private val read: MutableState<Read>) : @Composable () -> Unit{
    @Composable
    override fun invoke() {
        Text(stringResource(R.string.delete_param, read.value.text) + "?")
    }
}
