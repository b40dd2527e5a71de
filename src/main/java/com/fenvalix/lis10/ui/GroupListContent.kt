/*
 * Lists the selectable environment sounds inside the environment dialog. Each row shows an entry
 * name, with the addon label added when that entry needs the addon. A tap closes the dialog and
 * opens the addon's store page if the entry needs it. It then records the choice in the screen
 * state and in persisted settings. envEntries and envValues are parallel arrays read with the same
 * index.
 */
package com.fenvalix.lis10.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvalix.lis10.state.SessionsState

class GroupListContent(
    private val envEntries: Array<String>,
    private val isAddon: Boolean,
    private val addonString: String,
    private val context: Context,
    private val envValues: Array<String>,
    private val showEnvDialog: MutableState<Boolean>,
    private val sessionEnvState: MutableState<String>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        LazyColumn {
            // No keys are given, so items are identified by position, and contentType is null for
            // every row.
            items(
                count = envEntries.size,
                key = null,
                contentType = { _ -> null }
            ) { i -> val v = envEntries[i]

                // entries past index 12 require the addon
                Text(
                    text = if (i > 12 && !isAddon) "$v ($addonString)" else v,
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                        .clickable {
                            Log.i("LISTEN10", "Session env set $v")
                            showEnvDialog.value = false
                            // The choice is stored even when the addon is missing: with 14 entries
                            // and no addon, tapping index 13 opens the store page and still
                            // selects that entry.
                            if (i > 12 && !isAddon) {
                                context.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.fenvalix.sleep.addon.lullaby")
                                    )
                                )
                            }
                            sessionEnvState.value = v
                            SessionsState.setEnv(context, v)
                            // envValues must be at least as long as envEntries, or this index
                            // throws.
                            SessionsState.setEnvValue(context, envValues[i])
                        },
                    fontSize = 18.sp
                )
            }
        }
    }
}
