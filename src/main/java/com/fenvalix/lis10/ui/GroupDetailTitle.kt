package com.fenvalix.lis10.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.style.TextOverflow

/**
 * Title inside GroupDetailScreen's top app bar: the session name on one line, ellipsized.
 */
internal class GroupDetailTitle(
    private val sessionNameState: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // Long session names are cut to one line with an ellipsis, and the title recomposes
        // whenever the name state changes.
        Text(
            text = sessionNameState.value,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
