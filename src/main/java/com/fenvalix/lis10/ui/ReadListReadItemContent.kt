/*
 * Draws one editable snippet row of the session editor: an insert-before button, the text field
 * with its delete icon and mic button, the pause field with a "remove all below" button, the group
 * chips and, under the last read only, an append button. Every callback is a small action object
 * built from the row's MutableState<Read>, the shared SessionDetailState and the row index, so
 * edits reach the state by position. In limited mode, rows from index 42 on disable both fields
 * and send add and delete clicks to the pro dialog or a toast. Dialog flags are remembered per row
 * and survive recompositions.
 */
package com.fenvalix.lis10.ui

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.fenvalix.lis10.domain.Read
import com.fenvalix.lis10.state.SessionDetailState

/**
 * Renders the read at the given index. The limited-mode cutoff, the add-below button and "remove
 * all below" all use that index.
 */
class ReadListReadItemContent(
    private val items: List<MutableState<Read>>,
    private val isLimited: Boolean,
    private val sessionDetailState: SessionDetailState,
    private val showProDialog: MutableState<Boolean>,
    private val localFocusManager: FocusManager,
    private val context: Context,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // Throws if index is outside items, so the caller must size the list from the same items.
        val item = items[index]
        // In the limited version only the first 42 reads stay editable
        val isLimitedItem = isLimited && index >= 42
        Log.i("LISTEN10", "Limited $isLimitedItem")
        // Disables both text fields of a limited row; its delete icon stays clickable but only
        // shows a toast.
        val enabledItem = !isLimitedItem
        // Set by the delete action when confirmation is needed; it survives recompositions of this
        // row.
        val showConfirmDialog = remember { mutableStateOf(false) }
        // Only horizontal padding, so rows stack with no vertical gap.
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp)) {
            // Inserts a new read before this one. In limited mode, rows from index 42 on open the
            // pro dialog instead.
            IconButton(
                onClick = ReadListAddRead(isLimitedItem, showProDialog, sessionDetailState, index, item),
            ) {
                Icon(imageVector = Icons.Filled.Add, contentDescription = null)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the field the width left beside the mic button; the same focus
                // action type is attached to the pause field too.
                val modifier = Modifier.weight(1.0f)
                    .onFocusChanged(ReadListFocusChanged(item, sessionDetailState, index))
                // The field is controlled: it shows item.value.text and changes only when its
                // change handler updates that state.
                OutlinedTextField(
                    value = item.value.text,
                    onValueChange = ReadListTextChanged(item, sessionDetailState, index),
                    modifier = modifier,
                    enabled = enabledItem,
                    label = {
                        Text(text = if (isLimitedItem) "Pro" else "Text")
                    },
                    trailingIcon = {
                        IconButton(
                            onClick = {
                                if (isLimitedItem) {
                                    // Limited rows cannot be deleted; the click only shows this
                                    // toast.
                                    Toast.makeText(context, "Pro", Toast.LENGTH_SHORT).show()
                                } else {
                                    // Built and invoked on each click; it gets the dialog flag so
                                    // it can open the confirmation below instead of deleting.
                                    DeleteOrConfirmAction(item, sessionDetailState, index, showConfirmDialog)()
                                }
                            },
                        ) {
                            Icon(imageVector = Icons.Filled.Delete, contentDescription = "Remove")
                        }
                    },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { localFocusManager.clearFocus(false) }),
                )
                // Built on each recomposition and invoked at once to emit the mic button; it gets
                // the limited flag like the other actions.
                MicIconButton(isLimitedItem, context, item, sessionDetailState, index)()
            }
            // A snippet with text asks before it is deleted; an empty one goes at once.
            if (showConfirmDialog.value) {
                // For a read with text "Last", SessionEditorTest sees the question "Delete Last?"
                // and a "Delete" confirm button.
                AlertDialog(
                    onDismissRequest = DismissConfirmDialog(showConfirmDialog),
                    confirmButton = { DeleteButton(index, sessionDetailState, showConfirmDialog)() },
                    dismissButton = { DismissConfirmDialogButton(showConfirmDialog)() },
                    text = { DeleteQuestionText(item)() },
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Same layout as the text row: the field takes the width left beside the clear
                // button.
                val pauseModifier = Modifier.weight(1.0f)
                    .onFocusChanged(ReadListFocusChanged(item, sessionDetailState, index))
                // pauseString shows 0 as an empty field and stores non-numbers as 0, so typing
                // "soon" saves a pause of 0.
                OutlinedTextField(
                    value = item.value.pauseString,
                    onValueChange = PauseStringChangeAction(item, sessionDetailState, index),
                    modifier = pauseModifier,
                    enabled = enabledItem,
                    label = {
                        Text(text = if (isLimitedItem) "Pro" else "Pause [s]")
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { localFocusManager.clearFocus(false) }),
                )
                // Remembered per row, so each read keeps its own confirmation dialog state.
                var showDialog by remember { mutableStateOf(false) }
                // Opens the "remove all below" confirmation rather than acting at once.
                IconButton(onClick = { showDialog = true }) {
                    Icon(imageVector = Icons.Filled.Clear, contentDescription = null)
                }
                if (showDialog) {
                    // Confirm calls removeBetween from this index to the last index; both ends are
                    // included, so this row goes too. On row 2 of five reads, rows 2 to 4 are
                    // removed.
                    AlertDialog(
                        onDismissRequest = { showDialog = false },
                        confirmButton = {
                            TextButton(
                                onClick = {
                                    showDialog = false
                                    sessionDetailState.removeBetween(index, sessionDetailState.readStates.size - 1)
                                },
                            ) {
                                Text(text = "Confirm")
                            }
                        },
                        dismissButton = {
                            TextButton(onClick = { showDialog = false }) {
                                Text(text = "Cancel")
                            }
                        },
                        title = {
                            Text(text = "Remove")
                        },
                        text = {
                            Text(text = "Remove all below?")
                        },
                    )
                }
            }
            // Shows the group chips for this read; SelectGroupAction handles the choice of the
            // read's group.
            ChipGroup(sessionDetailState, item.value, item.value.group, SelectGroupAction(sessionDetailState, item))
            // Checked against readStates, not items, so the append button shows only under the
            // state's final read.
            if (sessionDetailState.readStates.lastIndex == index) {
                // Built with the state and this item; SessionEditorTest clicks it through
                // rowButtons().last() to add a row at the end.
                IconButton(onClick = AddReadAction(sessionDetailState, item)) {
                    Icon(imageVector = Icons.Filled.Add, contentDescription = null)
                }
            }
        }
    }
}
