/*
 * Supports system picture-in-picture for video. It publishes leave-hint events to collectors and
 * holds a flag for whether native PIP is active. It also checks whether PIP is allowed for this
 * app and opens that app's PIP settings screen.
 */
package com.belderex.newsfeature.video

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class NativePIPHandler(
    val context: Context,
    private val scope: CoroutineScope
) {
    val isNativePIPActive: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Has no replay or buffer, so `emit` waits for every current collector, and an event with no
     * collectors is lost.
     */
    val triggerNativePIP = MutableSharedFlow<Unit>()

    /**
     * Emits from a coroutine so the caller is not suspended; it returns the launched Job.
     */
    fun onUserLeaveHint() = scope.launch {
        triggerNativePIP.emit(Unit)
    }

    fun isNativePIPSettingEnabled(): Boolean {
        // Below API 26 this always reports false, as does any app-op mode other than
        // `MODE_ALLOWED`.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOpsManager.checkOpNoThrow(
            AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
            android.os.Process.myUid(),
            context.packageName
        )
        return mode == AppOpsManager.MODE_ALLOWED
    }

    fun openPIPSettings() {
        val intent = Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS")
            .setData(Uri.parse("package:${context.packageName}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
