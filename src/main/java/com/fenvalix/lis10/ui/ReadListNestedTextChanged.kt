/*
 * Text-change callback for a read field: it sets the new text on the held Read in place, then
 * passes a new Read with that text and the same pause and group to updateRead at this index.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState
import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.state.SessionDetailState

internal class ReadListNestedTextChanged(
    private val read: MutableState<Read>,
    private val sessionDetailState: SessionDetailState,
    private val index: Int
) : (String) -> Unit {
    override fun invoke(text: String) {
        read.value.text = text
        sessionDetailState.updateRead(index, Read(read.value.text, read.value.pauseSeconds, read.value.group))
    }
}
