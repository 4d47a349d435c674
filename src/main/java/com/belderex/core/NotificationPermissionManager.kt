/*
 * Holds notification-permission state and exposes it as a StateFlow and LiveData, alongside a
 * status string and a refresh-signal stream. Callers report the result of a permission request
 * through onPermissionGranted or onPermissionDenied, which update both state flows on the given
 * scope and may log analytics. signalRefresh notifies collectors of getEvents that they should
 * re-check.
 */
package com.belderex.core

import com.belderex.core.AnalyticsTracker as Analytics
import android.app.Application
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class NotificationPermissionManager(
    private val application: Application,
    private val analytics: Analytics,
    private val scope: CoroutineScope
) {
    /**
     * Below Android 13 the current system setting is read at construction; on 13 and above the
     * value starts false until a grant or denial is reported.
     */
    private val _permissionFlow = MutableStateFlow(
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            NotificationManagerCompat.from(application.applicationContext).areNotificationsEnabled()
        } else {
            false
        }
    )

    private val _statusFlow = MutableStateFlow("NOTIFICATIONS_UNKNOWN")
    /**
     * Has no replay or buffer: an emit with no collectors is dropped, and with collectors emit
     * suspends until they receive it, so it runs in a launched coroutine.
     */
    private val _eventFlow = MutableSharedFlow<Unit>()

    val permissionFlow: StateFlow<Boolean>
        get() = _permissionFlow

    /**
     * Each read builds a new LiveData from the flow on the main dispatcher.
     */
    val permission: LiveData<Boolean>
        get() = _permissionFlow.asLiveData(Dispatchers.Main)

    fun signalRefresh() {
        scope.launch {
            _eventFlow.emit(Unit)
        }
    }

    fun getNotificationStatus(): StateFlow<String?> {
        return _statusFlow
    }

    fun openNotificationSettings() {
        val intent = Intent().apply {
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            // Needed because the activity is started from the application context rather than from
            // an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(
                Settings.EXTRA_APP_PACKAGE, application.applicationContext.packageName
            )
        }
        application.applicationContext.startActivity(intent)
    }

    fun onPermissionGranted(isTablet: Boolean = false) {
        // Flow updates land asynchronously on scope, so a read right after this call may still see
        // the old value; the analytics event below is sent only when isTablet is true.
        scope.launch {
            _permissionFlow.emit(true)
            _statusFlow.emit("NOTIFICATIONS_GRANTED")
        }
        if (isTablet) {
            analytics.trackEvent("notifications", "granted")
        }
    }

    fun onPermissionDenied(isTablet: Boolean = false) {
        scope.launch {
            _permissionFlow.emit(false)
            _statusFlow.emit("NOTIFICATIONS_DENIED")
        }
        if (isTablet) {
            analytics.trackEvent("notifications", "denied")
        }
    }

    fun getEvents(): SharedFlow<Unit> = _eventFlow
}
