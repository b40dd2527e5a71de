/*
 * Draws one session row inside a lazy list, giving the name, the edit icon and the delete icon
 * each a handler object built from the session and the navigation controller. A remembered Boolean
 * state, created once per row, decides whether the delete confirmation AlertDialog is composed.
 * The delete icon sets that flag, and both dismiss paths clear it. The confirm button comes from
 * DeleteSessionButton, which receives the coroutine scope, the sessions state, the session and the
 * same flag.
 */
package com.fenvalix.lis10.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.fenvalix.lis10.R
import com.fenvalix.lis10.domain.Session
import com.fenvalix.lis10.state.SessionsState
import kotlinx.coroutines.CoroutineScope

/**
 * The flag starts false, so the dialog is hidden. It is kept across recompositions but starts over
 * when the row leaves composition.
 */
@Composable
private fun rememberIsDialogShown() = remember { mutableStateOf(false) }

/**
 * Reads and writes the state's value under a clearer name. A read inside a composable subscribes
 * to the state, so a write recomposes the row.
 */
private var MutableState<Boolean>.isDialogShown
    get() = value
    set(value) { this.value = value }

// Row of a single session in the session list, with a delete confirmation dialog
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LazyItemScope.SessionItemContent(
    session: MutableState<Session>,
    navigation: NavController,
    coroutineScope: CoroutineScope,
    sessionsState: SessionsState
) {

    val showConfirmDialog = rememberIsDialogShown()

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the name all the width the two icons leave, which keeps the icons at the
        // row's end.
        Text(
            text = session.value.name,
            fontSize = 18.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier
                .clickable(onClick = OpenSessionGroups(session, navigation))
                .weight(1f)
                .padding(16.dp)
        )
        IconButton(
            onClick = OpenSessionDetail(navigation, session),
            content = { Icon(Icons.Default.Edit, null) }
        )
        IconButton(
            onClick = ShowConfirmDialog(showConfirmDialog),
            content = {
                Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.delete))
            }
        )
    }

    // The dialog exists only while the flag is true. Clearing the flag removes the AlertDialog on
    // the next recomposition.
    if (showConfirmDialog.isDialogShown) {
        // A request to dismiss the dialog and the Cancel button both use a handler that sets the
        // flag to false.
        AlertDialog(
            onDismissRequest = DismissDialogAction(showConfirmDialog),
            confirmButton = { DeleteSessionButton(coroutineScope, sessionsState, session, showConfirmDialog)() },
            title = { Text("${stringResource(R.string.delete_confirmation_title)} ${session.value.name}?") },
            text = { Text(stringResource(R.string.delete_confirmation_text)) },
            dismissButton = {
                TextButton(
                    onClick = DismissDialogAction(showConfirmDialog)
                ) {
                    Text(stringResource(R.string.cancel))
                }
            }
        )
    }
}

/**
 * Each call returns a new lambda that captures the state object, not its current value, so it
 * always clears the live flag.
 */
private fun DismissDialogAction(option: MutableState<Boolean>): () -> Unit = {
    option.isDialogShown = false
}
