/*
 * Composable button label that shows the go-pro string when the index is limited and the say
 * string otherwise.
 */
package com.fenvalix.lis10.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.fenvalix.lis10.R

internal class ReadListButtonLabel(private val isLimitedIndex: Boolean) {
    @Composable
    operator fun invoke() {
        Text(stringResource(id = if (isLimitedIndex) R.string.go_pro else R.string.say))
    }
}
