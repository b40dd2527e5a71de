package com.fenvalix.lis10.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.fenvalix.lis10.R

/**
 * Composable lambdas shared by the group row and the play screen's back button.
 */
internal object ComposableSingletonsLayouts {
    // back arrow of GroupDetailBackIcon
    val backIcon: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, stringResource(R.string.back)) }
    // icon of ChipGroupSelectButton
    val selectGroupIcon: @Composable () -> Unit = { Icon(Icons.Outlined.ArrowDropDown, stringResource(R.string.select)) }
    // label of ChipGroupAddRow's new group field
    val newGroupLabel: @Composable () -> Unit = { Text(stringResource(R.string.group)) }
    // icon of ChipGroupAddRow's add button
    val addGroupIcon: @Composable () -> Unit = { Icon(Icons.Filled.Add, stringResource(R.string.add)) }
}
