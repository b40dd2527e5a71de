/*
 * Action that appends a blank read to the session state, reusing the group of the read held in the
 * given state.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState
import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.state.SessionDetailState

internal class AddReadAction(private val sessionDetailState: SessionDetailState, private val read: MutableState<Read>) : () -> Unit{
    override fun invoke() {
        sessionDetailState.addRead(Read("", 0, group = read.value.group))
    }
}
