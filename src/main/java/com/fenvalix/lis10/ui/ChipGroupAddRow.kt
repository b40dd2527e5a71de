package com.fenvalix.lis10.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.fenvalix.lis10.state.SessionDetailState

/**
 * The "add a new group" item at the end of the group row of [ChipGroup].
 *
 * In add mode it shows a text field for the new group's name; otherwise an [IconButton]
 * that turns add mode on.
 */
internal class ChipGroupAddRow(
    private val newGroup: MutableState<String>,
    private val addAction: MutableState<Boolean>,
    private val session: SessionDetailState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reading addAction here makes the item recompose and swap between the text field and the
        // button whenever add mode changes.
        if (addAction.value) {
            // Done is the keyboard's action button and triggers onDone, which is the only way out
            // of add mode in this item.
            val kbOptions = KeyboardOptions(imeAction = ImeAction.Done)
            // Unlike onValueChange, this is not remembered, so each recomposition builds a new
            // KeyboardActions and submit handler.
            val kbActions = KeyboardActions(
                onDone = ChipGroupAddSubmit(session, addAction, newGroup),
            )
            OutlinedTextField(
                value = newGroup.value,
                onValueChange = remember(newGroup) { ChipGroupNewGroupLog(newGroup) },
                modifier = Modifier.width(180.dp),
                label = ComposableSingletonsLayouts.newGroupLabel,
                keyboardOptions = kbOptions,
                keyboardActions = kbActions,
            )
        } else {
            IconButton(
                onClick = remember(addAction) { ChipGroupAddOpen(addAction) },
                content = ComposableSingletonsLayouts.addGroupIcon,
            )
        }
    }
}
