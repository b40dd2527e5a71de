/*
 * ARGB color constants that the theme's fallback light and dark schemes use.
 */
package com.fenvalix.lis10.ui.theme

import androidx.compose.ui.graphics.Color

val Purple200 = Color(0xFFBB86FC)
val Purple500 = Color(0xFF6200EE)
val Purple700 = Color(0xFF3700B3)
val Teal200 = Color(0xFF03DAC5)
