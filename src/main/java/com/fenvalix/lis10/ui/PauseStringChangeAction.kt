/*
 * Text-change handler for the pause field that stores the typed string on the current read, then
 * sends the session a new Read at index built from its text, pauseSeconds and group.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState
import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.state.SessionDetailState

internal class PauseStringChangeAction(private val read: MutableState<Read>, private val sessionDetailState: SessionDetailState, private val index: Int) : (String) -> Unit{
    override fun invoke(pause: String) {
        read.value.pauseString = pause
        sessionDetailState.updateRead(
            index,
            Read(read.value.text, read.value.pauseSeconds, read.value.group)
        )
    }
}
