/*
 * Click handler that closes the dialog by clearing its shown state, then calls purchaseFlow on the
 * given MainActivity.
 */
package com.fenvalix.lis10.ui

import androidx.compose.runtime.MutableState
import com.fenvalix.lis10.MainActivity

internal class ProPurchaseAction(
    val shown: MutableState<Boolean>,
    val activity: MainActivity
): () -> Unit {
    override fun invoke() = onClick()

    fun onClick() {
        shown.value = false
        activity.purchaseFlow()
    }
}
