/*
 * Decides what to do with an incoming notification based on the screen the analytics tracker
 * reports as current. Update notifications are dropped. A notification for the match already open
 * is emitted on matchIdFlow from externalScope. Any other notification sets the card's data, makes
 * the card visible and logs a "received" event. hideNotification only clears visibility and leaves
 * the last data in place.
 */
package app.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belderex.core.AnalyticsTracker as Analytics
import com.belderex.core.models.notifications.NotificationData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class NotificationViewModel (
    private val analytics: Analytics,
    private val externalScope: CoroutineScope
){
    private val _notificationLiveData = MutableLiveData<NotificationData>()
    val notificationLiveData: LiveData<NotificationData>
        get() = _notificationLiveData

    private val _visibilityLiveData: MutableLiveData<Boolean> = MutableLiveData(false)
    val visibilityLiveData: LiveData<Boolean>
        get() = _visibilityLiveData

    /**
     * With no replay or buffer, emit suspends until current collectors take the id, and an id
     * emitted while nothing collects is lost.
     */
    private val _matchIdFlow = MutableSharedFlow<Long>()
    val matchIdFlow : MutableSharedFlow<Long>
        get() = _matchIdFlow

    private var lastMatchId = -1L

    /**
     * Hide the notification card.
     */
    fun hideNotification() {
        // Setting LiveData.value is only allowed on the main thread, which also holds for the
        // setters in onNotificationReceived.
        _visibilityLiveData.value = false
    }

    fun isMatchLive() : Boolean {
        return analytics.getAppStatusFlow().value == Analytics.AppStatus.OPEN
    }

    fun onNotificationReceived(data: NotificationData) {
        if (data.isUpdate) return
        when (analytics.getCurrentScreenName()) {
            // On a screen of the same match, only forward the match id instead of showing the card
            "match_details", "match_lineup", "match_live_ticker", "match_stats" -> {
                // If the open detail id is 42 and data.matchId is 42, only 42 is emitted and the
                // card stays hidden. If matchId is 43, the card is shown.
                if (analytics.getLastDetailId() == data.matchId) {
                    externalScope.launch { matchIdFlow.emit(data.matchId) }
                } else {
                    _visibilityLiveData.value = true
                    _notificationLiveData.value = data
                    analytics.logNotificationEvent("received", data.pushId, data.type)
                }
            }
            else -> {
                _visibilityLiveData.value = true
                _notificationLiveData.value = data
                analytics.logNotificationEvent("received", data.pushId, data.type)
            }
        }
    }
}
