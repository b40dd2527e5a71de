/*
 * Composes one clickable row of the language list. The row at index shows the display language of
 * items[index]. On click it runs a ReadListLangSelected bound to that locale and to the shared
 * dialog and label states.
 */
package com.fenvalix.lis10.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvalix.lis10.state.SessionDetailState
import java.util.Locale

internal class ReadListLanguageItem(
    private val items: List<Locale>,
    private val sessionDetailState: SessionDetailState,
    private val showLangDialog: MutableState<Boolean>,
    private val sessionLangState: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index comes from LazyListScope.items with count equal to items.size, so it stays within
        // 0 until items.size.
        val item = items[index]
        // clickable comes after padding, so the touch area excludes the 16dp margin around the
        // text.
        Text(
            text = item.getDisplayLanguage(),
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth()
                .clickable(
                    onClick = ReadListLangSelected(item, sessionDetailState, showLangDialog, sessionLangState)
                ),
            fontSize = 18.sp,
        )
    }
}
