/*
 * Composable microphone icon button that starts speech input for one read through MicTapAction,
 * and is disabled when the index is limited.
 */
package com.fenvalix.lis10.ui

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.state.SessionDetailState

internal class MicIconButton(private val isLimitedIndex: Boolean, private val context: Context, private val read: MutableState<Read>, private val sessionDetailState: SessionDetailState, private val index: Int) : @Composable () -> Unit{
    @Composable
    override fun invoke() {
        // enabled is the negation of isLimitedIndex, so a limited row still shows the icon but
        // ignores taps; the tap handler is rebuilt each time this runs.
        IconButton(onClick = MicTapAction(context, read, sessionDetailState, index), enabled = !isLimitedIndex) {
            Icon(
                Icons.Default.Mic,
                contentDescription = "Mike"
            )
        }
    }
}
