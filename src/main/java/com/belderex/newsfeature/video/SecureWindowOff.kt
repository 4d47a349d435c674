/*
 * Clears FLAG_SECURE from an activity's window when invoked, allowing screenshots again.
 */
package com.belderex.newsfeature.video

import android.app.Activity
import android.view.WindowManager

private class SecureWindowOff(
    private val activity: Activity
) : () -> Unit {

    override fun invoke() {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
