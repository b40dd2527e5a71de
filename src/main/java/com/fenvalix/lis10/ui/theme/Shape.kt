/*
 * Material shape set handed to the theme; large components get smaller 8dp corners than small
 * ones.
 */
package com.fenvalix.lis10.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes(
    small = RoundedCornerShape(16.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(8.dp)
)
