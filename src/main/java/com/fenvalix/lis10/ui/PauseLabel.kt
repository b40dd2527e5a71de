/*
 * Composable label for the pause field that shows the go_pro string resource when the index is
 * limited and pause_s otherwise.
 */
package com.fenvalix.lis10.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.fenvalix.lis10.R

internal class PauseLabel(private val isLimitedIndex: Boolean) : @Composable () -> Unit{
    @Composable
    override fun invoke() {
        Text(
            text = stringResource(if (isLimitedIndex) R.string.go_pro else R.string.pause_s)
        )
    }
}
