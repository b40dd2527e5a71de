/*
 * Focus-change callback for one read's text field. Every focus event is logged, and once the field
 * is no longer focused the read's current text, pause and group are written back to the session at
 * this index.
 */
package com.fenvalix.lis10.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.state.SessionDetailState

internal class ReadListFocusChanged(
    private val read: MutableState<Read>,
    private val sessionDetailState: SessionDetailState,
    private val index: Int
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        Log.i(
            "LISTEN10",
            "Has focus " + state + " " + read.value.text + " " + state.hasFocus + " " + state.isFocused + " " + state.isCaptured
        )
        // Gaining focus only logs; the session is updated only when focus is not on the field.
        if (!state.isFocused) {
            Log.i("LISTEN10", "Update read: " + read.value.text)
            try {
                sessionDetailState.updateRead(
                    index,
                    Read(
                        read.value.text,
                        read.value.pauseSeconds,
                        read.value.group
                    )
                )
            } catch (e: Exception) {
                // Any exception from the update is logged and swallowed, so the focus callback
                // itself never throws.
                Log.e("LISTEN10", "Error: $e")
            }
        }
    }
}
