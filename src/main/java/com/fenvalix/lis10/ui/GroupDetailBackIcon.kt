package com.fenvalix.lis10.ui

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

/**
 * Navigation icon inside GroupDetailScreen's top app bar: an [IconButton] that navigates up.
 */
internal class GroupDetailBackIcon(
    private val navigation: NavController,
) {
    @Composable
    operator fun invoke() {
        // The handler is not remembered, so every recomposition passes a new GroupDetailBackButton
        // to IconButton.
        IconButton(
            onClick = GroupDetailBackButton(navigation),
            content = ComposableSingletonsLayouts.backIcon,
        )
    }
}
