/*
 * Adds FLAG_SECURE to an activity's window when invoked, blocking screenshots and display on
 * non-secure screens.
 */
package com.belderex.newsfeature.video

import android.app.Activity
import android.view.WindowManager

/**
* Secure window
*/
private class SecureWindowOn(
    private val activity: Activity
) : () -> Unit {

    override fun invoke() {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
