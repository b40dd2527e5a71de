/*
 * Orders session states by the name each one currently holds.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState
import com.fenvalix.lis10.domain.Session

typealias SessionState = MutableState<Session>

class SessionNameComparator : Comparator<SessionState> {

    override fun compare(a: SessionState, b: SessionState): Int {
        // compareValues uses natural ordering, so String names compare case-sensitively: "Zed"
        // sorts before "apple".
        return compareValues(a.value.name, b.value.name)
    }
}
