/*
 * Shows a popup dialog for the current in-app notification, reading its visibility and its message
 * from model.handler as Compose state. The dialog appears only when both are set. A click logs a
 * "clicked" event, hands the message to the notification navigator with origin
 * "popup_notification", and then calls the revenue tracker. A close logs a "closed" event. The
 * content vibrates once per message and then picks one of three views: a match view, a competition
 * view, or a generic view built from the payload's own title, text and image.
 */
package com.example.notificationfeature.notifications

import android.content.Context
import android.graphics.PointF
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.ui.pager.LocalNavController
import alarm.dialog.CyreZaDialog
import com.belderex.core.R
import com.belderex.core.models.Match

/**
 * Each parameter defaults to the ambient instance, so the Hilt view model, the nav controller and
 * the context can all be passed in instead.
 */
@Composable
fun InAppNotification(
    model: InAppNotificationViewModel = hiltViewModel(),
    navController: NavController = LocalNavController.current.navController,
    context: Context = LocalContext.current,
) {
    // Starts as false, so the dialog stays hidden until the LiveData first emits.
    val visible by model.handler.visibilityLiveData.observeAsState(initial = false)
    // Starts as null, and a null value keeps the dialog hidden even when visibility is true.
    val notification by model.handler.notificationLiveData.observeAsState(initial = null)
    // The dialog shows only when visible and a notification is present, so the `notification!!`
    // calls in content rely on this. hideNotification() hides the dialog but keeps the last notification.
    CyreZaDialog(
        visible = visible && notification != null,
        onDismissRequest = { model.handler.hideNotification() },
        title = stringResource(R.string.notif_inapp_title),
        text = stringResource(R.string.notif_inapp_retry),
        onClick = {
            notification?.let { notification ->
                model.analytics.logNotificationEvent(
                    "clicked",
                    notification.pushId,
                    notification.type
                )
                // Runs inside the let after the analytics call, so a null notification neither
                // logs nor navigates.
                model.notificationNavigator.navigate(
                    context = context,
                    navController = navController,
                    data = notification,
                    origin = "popup_notification"
                )
                model.adjustService.trackToken("")
            }
        },
        onClose = {
            notification?.let { notification ->
                model.analytics.logNotificationEvent(
                    "closed",
                    notification.pushId,
                    notification.type
                )
            }
        },
        content = {
            val haptic = LocalHapticFeedback.current
            LaunchedEffect("vibrate_${notification.hashCode()}") {
                // The effect is keyed on the message's hash, so recomposing with the same message
                // does not vibrate again. A message with a different hash restarts the effect and
                // vibrates once more.
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            }
            if (notification!!.showMatchViewForInAppNotifications()) {
                // Scores are turned into strings, so a homeTeamScore of 2 becomes "2". The other
                // unnamed positions are fixed at 0, 0L or "", and both logos are empty.
                val match = Match(
                    notification!!.matchId,
                    0L,
                    notification!!.homeTeamId,
                    notification!!.getHomeTeamName(),
                    notification!!.homeTeamScore.toString(),
                    notification!!.awayTeamId,
                    notification!!.getAwayTeamName(),
                    notification!!.awayTeamScore.toString(),
                    notification!!.status,
                    notification!!.periodTime,
                    0,
                    notification!!.hasTicker,
                    notification!!.hasLineUp,
                    notification!!.hasTable,
                    notification!!.hasStats,
                    0,
                    notification!!.minute,
                    0L,
                    "",
                    0,
                    team1Logo = "",
                    team2Logo = ""
                )
                // Only types 22 and 23 choose a side to highlight, giving false and true. Every
                // other type passes null.
                MatchInAppNotificationView(
                    title = notification!!.getInAppNotificationTitle(context),
                    content = notification!!.getInAppNotificationContent(context),
                    match = match,
                    highlightFlag = notification!!.isGoal(),
                    highlightHome = when (notification!!.type) {
                        22 -> false
                        23 -> true
                        else -> null
                    }
                )
            } else if (notification!!.isConfNotification()) {
                // Competition messages show the competition name as the text and pass compId, with
                // no image URL.
                DefaultInAppNotificationView(
                    title = notification!!.getInAppNotificationTitle(context),
                    content = notification!!.competitionName,
                    competitionId = notification!!.compId,
                    focusPoint = PointF(
                        notification!!.focusPointX,
                        notification!!.focusPointY
                    )
                )
            } else {
                // The fallback uses the payload's title, content and imageUrl exactly as received.
                DefaultInAppNotificationView(
                    title = notification!!.title,
                    content = notification!!.content,
                    imageUrl = notification!!.imageUrl,
                    focusPoint = PointF(
                        notification!!.focusPointX,
                        notification!!.focusPointY
                    )
                )
            }
        }
    )
}
