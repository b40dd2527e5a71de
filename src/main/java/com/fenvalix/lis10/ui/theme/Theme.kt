/*
 * Wraps app content in MaterialTheme after making the window draw edge to edge with transparent
 * system bars. Bar icon contrast follows the dark flag. The color scheme comes from the wallpaper
 * on Android 12 and later, or from the fixed purple and teal palettes on older versions.
 */
package com.fenvalix.lis10.ui.theme

import android.content.Context
import android.os.Build
import android.view.Window
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat

private val DarkColorPalette = darkColorScheme(
    primary = Purple200, secondary = Teal200
)

private val LightColorPalette = lightColorScheme(
    primary = Purple500, secondary = Teal200
)

@Composable
fun Lis10Theme(context: Context, window: Window, darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // Lets content draw behind the status and navigation bars, so the UI has to handle insets
    // itself to avoid overlap.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = Color.Transparent.toArgb()
    window.navigationBarColor = Color.Transparent.toArgb()

    // Light bar appearance draws dark icons, which keeps them readable on a light background.
    WindowCompat.getInsetsController(window, window.decorView).apply {
        isAppearanceLightStatusBars = !darkTheme // is dark theme false lets use light bars
    }
    WindowCompat.getInsetsController(window, window.decorView).apply {
        isAppearanceLightNavigationBars = !darkTheme // is dark theme false lets use light bars
    }

    // Dynamic schemes need API 31 (S); below that the static palettes are used.
    val colors = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        if (darkTheme) DarkColorPalette else LightColorPalette
    } else {
        if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
    }

    MaterialTheme(
        colorScheme = colors, shapes = Shapes, typography = typography, content = content
    )
}
