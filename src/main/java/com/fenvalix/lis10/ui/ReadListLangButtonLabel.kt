/*
 * Renders the language button's row content from shared state. Because the text reads
 * sessionLangState.value during composition, any later write to it, as done when a language is
 * selected, recomposes this label.
 */
package com.fenvalix.lis10.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.fenvalix.lis10.R

// Content of the language selection OutlinedButton: current language and a drop-down arrow
internal class ReadListLangButtonLabel(
    private val sessionLangState: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        outlinedButtonScope: RowScope,
    ) {
        // Shows whatever string the state holds, which is a display language name once a selection
        // has been made.
        Text(
            text = sessionLangState.value,
            fontSize = 14.sp,
        )
        Icon(
            imageVector = Icons.Outlined.ArrowDropDown,
            contentDescription = stringResource(R.string.select),
        )
    }
}
