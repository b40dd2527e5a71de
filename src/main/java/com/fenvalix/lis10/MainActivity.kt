package com.fenvalix.lis10

import androidx.compose.runtime.Composable

/**
 * An empty preview that renders nothing.
 */
@Composable
fun DefaultPreview() {
}
