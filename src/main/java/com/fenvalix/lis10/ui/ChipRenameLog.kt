package com.fenvalix.lis10.ui

import android.util.Log
import androidx.compose.runtime.MutableState

/** Value-change handler of the rename field: logs and stores the typed name. */
internal class ChipRenameLog(private val editName: MutableState<String>) : (String) -> Unit {
    override operator fun invoke(newName: String) {
        // This runs on every edit, so each keystroke logs the full current text.
        Log.i("LISTEN10", "rename group $newName")
        editName.value = newName
    }
}
