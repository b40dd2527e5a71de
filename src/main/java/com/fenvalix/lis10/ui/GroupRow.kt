/*
 * Draws one group as a row in a lazy list. The name fills the remaining width, and tapping it
 * toggles the group's active flag. Groups with a positive order also get a check or clear icon,
 * which toggles the same flag. Both click paths call SessionDetailState.setGroupActive with the
 * group's order and the inverse of its current active value. The row reads group.value during
 * composition, so it redraws whenever the MutableState is given a new Group.
 */
package com.fenvalix.lis10.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvalix.lis10.R
import com.fenvalix.lis10.domain.Group
import com.fenvalix.lis10.state.SessionDetailState

internal class GroupRow(private val group: MutableState<Group>,
              private val sessionDetail: SessionDetailState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Row(verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {
            Text(group.value.name, modifier = Modifier
                .clickable(
                    onClick = ToggleGroupActive(sessionDetail, group)
                )
                .weight(1f)
                .padding(16.dp),
                color = if (group.value.order == 0 || group.value.active) MaterialTheme.colorScheme.primary else Color.LightGray,
                fontSize = 18.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines =1)

            // Order 0 gets no icon, so tapping the name is the only way to toggle that group.
            if (group.value.order > 0) {
                // The icon mirrors the current flag: a check when active and a clear mark when
                // inactive. Tapping either one inverts the flag.
                if (group.value.active) {
                    Icon(
                        Icons.Outlined.Check,
                        stringResource(R.string.edit),
                        modifier = Modifier
                            .padding(16.dp)
                            .clickable(
                                onClick = ToggleGroupActiveFromIcon(sessionDetail, group)
                            )
                    )
                } else {
                    Icon(
                        Icons.Outlined.Clear,
                        stringResource(R.string.edit),
                        modifier = Modifier.padding(16.dp).clickable(
                            onClick = ToggleGroupActiveFromIcon(sessionDetail, group)
                        )
                    )
                }
            }
        }

    }
}
