/*
 * Decides whether an incoming push becomes a popup and exposes the result as read-only LiveData.
 * Update messages are dropped. On the four match-detail screens, a push for the match already open
 * is emitted on timeoutFlow instead of shown. Any other push sets the popup visible, stores the
 * message and logs "received". dismiss() clears only visibility, so the last message stays
 * readable.
 */
package com.example.notificationfeature.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.push.PushMessage
import com.belderex.core.AnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class InAppNotificationHandler(
    private val analytics: AnalyticsTracker,
    private val externalScope: CoroutineScope
) {
    private val notificationLiveData = MutableLiveData<PushMessage?>()
    val notification: LiveData<PushMessage?> = notificationLiveData

    private val popupVisibleLiveData = MutableLiveData(false)

    val popupVisible: LiveData<Boolean> = popupVisibleLiveData

    /**
     * With no replay or buffer, an emit that has no collector is dropped rather than queued.
     */
    val timeoutFlow = MutableSharedFlow<Long>()

    private var lastShownId = -1L

    fun showInAppNotification(data: PushMessage) {
        // Update messages produce no popup, no event and no log.
        if (data.isUpdate) return
        when (analytics.getCurrentScreenName()) {
            "match_details",
            "lineup",
            "live_ticker",
            "match_stats" -> {
                // Already on this match's screen: notify the screen instead of showing a popup
                if (analytics.getLastDetailId() == data.matchId) {
                    // Emitting suspends until collectors take the value, so it runs on the
                    // external scope.
                    externalScope.launch {
                        timeoutFlow.emit(data.matchId)
                    }
                    return
                }
                // The match-screen case for a different match falls through to the same steps as
                // the default path below.
                popupVisibleLiveData.value = true
                notificationLiveData.value = data
                analytics.logNotificationEvent(
                    "received",
                    data.pushId,
                    data.type
                )
                return
            }
        }
        popupVisibleLiveData.value = true
        notificationLiveData.value = data
        analytics.logNotificationEvent("received", data.pushId, data.type)

    }

    /**
     * The stored notification is left unchanged.
     */
    fun dismiss() {
        popupVisibleLiveData.value = false
    }

    /**
     * Reads the current value of the app-status flow.
     */
    fun isOpen(): Boolean = analytics.getAppStatusFlow().value == AnalyticsTracker.AppStatus.OPEN
}
