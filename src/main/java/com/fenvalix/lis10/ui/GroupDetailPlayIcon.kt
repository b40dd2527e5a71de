/*
 * Draws the play button's icon from the shared playing flag: a stop drawable while playing, and
 * otherwise the outlined play arrow, each with its localized description.
 */
package com.fenvalix.lis10.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.fenvalix.lis10.R

class GroupDetailPlayIcon(
    private val isPlayingState: MutableState<Boolean>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Reading the state's value during composition makes the icon recompose whenever the flag
        // changes.
        if (isPlayingState.value) {
            Icon(painterResource(R.drawable.ic_stop), stringResource(R.string.stop))
        } else {
            Icon(Icons.Outlined.PlayArrow, stringResource(R.string.play))
        }
    }
}
