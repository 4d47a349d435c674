/*
 * Backs a debug notification history screen: it streams stored notifications from the repository,
 * filtered by a read-only toggle, keeps the selected notification in Compose state and funnels
 * every user action through handleIntent. Intents end in repository deletes, a clipboard copy or a
 * navigator call, and the toggle and the selection are the only state the view model holds itself.
 */
package com.example.notificationfeature.notifications.history

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.belderex.core.data.local.room.model.NotificationEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import navigation.NotificationNavigator
import repository.NotificationHistoryRepository

class DebugNotificationHistoryViewModel(
    private val notificationHistoryRepository: NotificationHistoryRepository,
    private val notificationNavigator: NotificationNavigator,
    private val clipboardManager: ClipboardManager,
) : ViewModel() {

    /**
     * Starts false, so every notification is shown until ToggleShowRead flips it; combine
     * re-filters the latest list on each flip.
     */
    private val _showRead = MutableStateFlow(false)
    val showRead: StateFlow<Boolean> = _showRead

    // While showRead is on, only read notifications are kept
    val notifications: Flow<List<NotificationEntity>> = notificationHistoryRepository.observeNotifications()
        .combine(_showRead) { notifications, showRead ->
            notifications.filter { it.isRead || !showRead }
        }

    /**
     * Compose state rather than a flow; it changes only through handleIntent, and null means
     * nothing is selected.
     */
    val selectedNotification = mutableStateOf<NotificationEntity?>(null)

    private fun clearHistory() {
        notificationHistoryRepository.clearAll()
    }

    private fun deleteNotification(notification: NotificationEntity) {
        notificationHistoryRepository.delete(notification)
    }

    fun handleIntent(intent: NotificationHistoryIntent) {
        when (intent) {
            is NotificationHistoryIntent.ClearAll -> clearHistory()
            is NotificationHistoryIntent.DeleteNotification -> {
                // The selection, compared with ==, is cleared before the delete so the screen does
                // not keep pointing at an entry the repository is removing.
                if (selectedNotification.value == intent.notification) {
                    selectedNotification.value = null
                }
                deleteNotification(intent.notification)
            }

            is NotificationHistoryIntent.SelectNotification -> selectedNotification.value =
                intent.notification

            is NotificationHistoryIntent.DeselectNotification -> selectedNotification.value = null
            is NotificationHistoryIntent.CopyText -> {
                // The label is only the clip's description; intent.text is what lands on the
                // clipboard, as plain text.
                val clip = ClipData.newPlainText("simple text", intent.text)
                clipboardManager.setPrimaryClip(clip)
            }

            is NotificationHistoryIntent.OpenNotification -> notificationNavigator.navigate(
                intent.title,
                intent.message,
                url = intent.url
            )
            is NotificationHistoryIntent.ToggleShowRead -> _showRead.update { !it }
        }
    }
}
