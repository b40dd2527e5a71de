/*
 * Focus listener that writes the read to the session only when focus leaves the field, sending a
 * new Read copied from its text, pauseSeconds and group.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.state.SessionDetailState

internal class ReadFocusChangeAction(private val sessionDetailState: SessionDetailState, private val index: Int, private val read: MutableState<Read>) : (FocusState) -> Unit{
    override fun invoke(state: FocusState) {
        // Gaining focus changes nothing, so edits are committed once per focus loss.
        if (!state.hasFocus) {
            sessionDetailState.updateRead(
                index,
                Read(read.value.text, read.value.pauseSeconds, read.value.group)
            )
        }
    }
}
