package com.fenvalix.lis10.ui

import android.util.Log
import androidx.compose.runtime.MutableState

/**
 * onValueChange for the new-group-name [OutlinedTextField]: logs and stores the typed name.
 */
internal class ChipGroupNewGroupLog(private val newGroup: MutableState<String>) : (String) -> Unit {
    override operator fun invoke(name: String) {
        // This runs on every edit, so each keystroke logs the full current text.
        Log.i("LISTEN10", "new group $name")
        newGroup.value = name
    }
}
