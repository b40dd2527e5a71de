/*
 * Draws one lazy-list item: a row holding an editable session-name field and a language button,
 * followed by a language dialog shown while showLangDialog is true. Name edits go to
 * sessionNameState through ReadListSessionNameChanged. Focus changes on the field go to
 * SessionNameFocusListener together with sessionDetailState. The keyboard's Done action clears
 * focus. The button's click handler, the dialog's dismiss handler and the dialog body
 * ReadListSurface all receive the same showLangDialog state, and the surface also gets the session
 * and language states.
 */
package com.fenvalix.lis10.ui

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.fenvalix.lis10.R
import com.fenvalix.lis10.state.SessionDetailState

/**
 * Holds no state of its own; everything shown is read from the states passed in, so a change to
 * any of them recomposes the item.
 */
internal class ReadListItemContent(
    private val showLangDialog: MutableState<Boolean>,
    private val sessionNameState: MutableState<String>,
    private val sessionDetailState: SessionDetailState,
    private val localFocusManager: FocusManager,
    private val sessionLangState: MutableState<String>
) {
    /**
     * Declared as an extension on LazyItemScope, so it can only be called inside a lazy list item
     * block.
     */
    @Composable
    fun LazyItemScope.Content() {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The change handler is remembered per sessionNameState and survives
                // recomposition, while the focus listener is created anew on each recomposition.
                OutlinedTextField(
                    value = sessionNameState.value,
                    onValueChange = remember(sessionNameState) { ReadListSessionNameChanged(sessionNameState) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1F)
                        .onFocusChanged(
                            SessionNameFocusListener(
                                sessionDetailState,
                                sessionNameState
                            )
                        ),
                    label = { Text(stringResource(R.string.session_name)) },

                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = ReadListClearFocus(localFocusManager))
                )

                // A single space of text acts as a small gap between the field and the button.
                Text(" ")

                OutlinedButton(
                    onClick = remember(showLangDialog) { ReadListOpenLangDialog(showLangDialog) },
                    modifier = Modifier.padding(2.dp),
                    // corner size given in percent
                    shape = RoundedCornerShape(10),

                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.onBackground),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = MaterialTheme.colorScheme.onSurface
                    )
                ) {
                    // The label object is invoked with the button's RowScope passed as its
                    // argument.
                    ReadListLangButtonLabel(sessionLangState)(this)
                }
            }

            // Reading the flag here makes this block recompose when it changes, which adds or
            // removes the dialog.
            if (showLangDialog.value) {
                Log.i("LISTEN10", "Showing lang dialog")

                // Dialog calls the remembered handler as its dismiss request, for example on back
                // press or a tap outside.
                Dialog(remember(showLangDialog) { ReadListDismissLangDialog(showLangDialog) }) {
                    // A new surface object is built on each recomposition and invoked at once to
                    // draw the dialog content.
                    ReadListSurface(
                        sessionDetailState = sessionDetailState,
                        showLangDialog = showLangDialog,
                        sessionLangState = sessionLangState
                    )()
                }
            }
        }
    }
}
