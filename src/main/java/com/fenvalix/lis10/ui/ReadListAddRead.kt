package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState
import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.state.SessionDetailState

/**
 * Click handler that adds a read before the one at the given index. A limited user gets the pro
 * dialog instead.
 */
internal class ReadListAddRead(
    private val isLimited: Boolean,
    private val showProDialog: MutableState<Boolean>,
    private val sessionDetailState: SessionDetailState,
    private val index: Int,
    private val read: MutableState<Read>
) : () -> Unit {
    override fun invoke() {
        if (isLimited) {
            showProDialog.value = true
        } else {
            // The new read has empty text, a zero pause and the group of the current read.
            sessionDetailState.addRead(index, Read("", 0L, read.value.group))
        }
    }
}
