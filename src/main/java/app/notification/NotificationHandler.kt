/*
 * Turns an incoming push payload map into a posted system notification. showNotification launches
 * a coroutine on the supplied scope, checks settings, builds a PushMessage and then, under a
 * mutex, stores a PendingIntent in the shared notificationIntent field before choosing one of
 * three show paths. Each path loads images through Coil, builds a Notification through the
 * factory, using its pre-O builder or its channel builder by SDK version, and passes it to
 * notifyAboutNotification, which posts it and logs an analytics event. The intent field must be
 * assigned before any build method reads it, and the lock plus the order inside each branch keep
 * that true.
 */
package app.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Build
import android.widget.RemoteViews

import androidx.core.graphics.drawable.toBitmap

import coil.imageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult

import com.belderex.core.AnalyticsTracker
import com.belderex.core.AppUrls
import com.belderex.core.NotificationInitializer
import com.belderex.core.PremiumManager
import com.belderex.core.ResourceIdPairOne
import com.example.notificationfeature.R
import com.example.notificationfeature.notifications.ProNotificationFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.analytics.AppSettings
import app.push.PushMessage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import ui.basics.invertUrl

/**
 * Every message is handled in a coroutine launched on scope, so cancelling that scope drops
 * messages still waiting for the lock or for image loads.
 */
class NotificationHandler(
    val context: Context,
    private val firebaseMessagingService: NotificationInitializer,
    private val analytics: AnalyticsTracker,
    private val taNotifBuilder: ProNotificationFactory,
    private val premiumService: PremiumManager,
    private val sharedPrefs: SharedPreferences,
    private val scope: CoroutineScope
) {
    /**
     * Reading this before its first assignment throws UninitializedPropertyAccessException; only
     * showNotification assigns it, inside the lock, just before calling a show method.
     */
    private lateinit var notificationIntent: PendingIntent

    /**
     * Serialises assignment and use of notificationIntent across concurrent messages.
     */
    private val notificationLock = Mutex()

    /**
     * Builds a notification for the given push message and icon.
     */
    private fun createNotification(
        msg: PushMessage,
        icon: Bitmap
    ): Notification =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below Android O there are no channels, so the display body serves as both the
            // content text and the ticker.
            taNotifBuilder.buildProNotification(
                notificationData = msg,
                bitmap = icon,
                notificationIntent = notificationIntent,
                showBigPicture = false,
                title = msg.getDisplayTitle(context),
                content = msg.getDisplayBody(context),
                ticker = msg.getDisplayBody(context)
            )
        } else {
            taNotifBuilder.buildChannelNotification(
                notificationData = msg,
                bitmap = icon,
                notificationIntent = notificationIntent,
                showBigPicture = false,
                title = if (msg.localization.hasTranslations()) {
                    msg.getDisplayTitle(context)
                } else {
                    msg.competition
                },
                content = if (msg.localization.hasTranslations()) {
                    msg.getDisplayBody(context)
                } else {
                    msg.getDisplayTitle(context)
                },
                ticker = msg.getDisplayBody(context),
                channelName = MatchEventChannels.titleFor(msg.type),
                id = MatchEventChannels.channelIdFor(msg.type)
            )
        }

    /**
     * Constructs a notification showing plain text and optional icon.
     */
    private suspend fun buildDefaultNotification(
        msg: PushMessage,
        isUseIcon: Boolean,
        icon: Bitmap? = null
    ): Notification {
        val title = msg.getDisplayTitle(context)
        val body = msg.getDisplayBody(context)
        // If no icon is passed, the type-based icon is loaded; if that also yields nothing,
        // iconToUse stays null and is passed on as is.
        val iconToUse = icon ?: getIconForCustomDefaultNotification(msg)
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // isUseIcon fills the showBigPicture position, and body is passed as both content and
            // ticker.
            taNotifBuilder.buildProNotification(msg, iconToUse, notificationIntent, isUseIcon, title, body, body)
        } else {
            taNotifBuilder.buildChannelNotification(
                msg, iconToUse, notificationIntent, isUseIcon, title, body, body,
                MatchEventChannels.titleFor(msg.type),
                MatchEventChannels.channelIdFor(msg.type)
            )
        }
    }

    /**
     * Builds a notification using a custom RemoteViews layout.
     */
    private fun createRemoteNotification(views: RemoteViews, msg: PushMessage): Notification =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // The pre-O builder takes only the title; the body is used only on the channel path
            // below.
            val title = msg.getDisplayTitle(context)
            taNotifBuilder.buildRemoteViewNotification(
                views, title, notificationIntent, msg.type, msg.isUpdate, msg.matchEventId
            )
        } else {
            val title = msg.getDisplayTitle(context)
            val body = msg.getDisplayBody(context)
            taNotifBuilder.buildCustomChannelNotification(
                views, title, body, notificationIntent,
                MatchEventChannels.titleFor(msg.type),
                MatchEventChannels.channelIdFor(msg.type),
                msg.type, msg.isUpdate, msg.matchEventId
            )
        }

    /**
     * Loads a custom drawable/icon for the default notification based on message type.
     */
    private suspend fun getIconForCustomDefaultNotification(msg: PushMessage): Bitmap? {
        // Types 22 and 23 have their own drawables; any other type, for example 5, gets
        // firstResId, which is also the error fallback of the request.
        val resId = when (msg.type) {
            22 -> R.drawable.notification_icon_type_22
            23 -> R.drawable.notification_icon_type_23
            else -> ResourceIdPairOne.firstResId
        }
        val config = ImageRequest.Builder(context)
            .data(resId)
            .error(ResourceIdPairOne.firstResId)
            .build()
        // This suspends until Coil finishes; a result without a drawable gives a null bitmap.
        val drawable = context.imageLoader.execute(config).drawable
        return drawable?.toBitmap()
    }

    /**
     * Asynchronously loads a team icon with error fallback.
     */
    private suspend fun getTeamIcon(teamId: Int): Bitmap {
        // Logo is requested at size 64, and the URL is passed through invertUrl with the
        // use_inverted_logos resource flag.
        val url = AppUrls.getTeamLogoUrl(teamId, 64).invertUrl(
            context.resources.getBoolean(R.bool.use_inverted_logos)
        )
        val cfg = ImageRequest.Builder(context)
            .data(url)
            .error(R.drawable.logo_placeholder)
            .build()
        // The load runs on the IO dispatcher; an exception from execute is rethrown through
        // error() as IllegalStateException, which ends showGoalNotification and the launched
        // coroutine.
        val x = withContext(Dispatchers.IO) {
            try {
                context.imageLoader.execute(cfg)
            } catch (e: Exception) {
                error(e.localizedMessage)
            }
        }
        // When the result has no drawable, the logo_placeholder resource is drawn into a bitmap
        // instead.
        return x.drawable?.toBitmap()
            ?: context.resources.getDrawable(R.drawable.logo_placeholder, null).toBitmap()
    }

    /**
     * Fills the custom notification view with scores, team names, and icons.
     */
    private fun configureRemoteView(
        msg: PushMessage,
        views: RemoteViews,
        team1Icon: Bitmap,
        team2Icon: Bitmap
    ) {
        // time first holds the current short time for the time field and is then reused for the
        // first team's score text.
        var time = DateTimeFormat.shortTime().print(DateTime.now())
        val title = msg.getDisplayTitle(context)
        views.apply {
            setTextViewText(R.id.notification_title, title)
            setTextViewText(R.id.notification_time, time)
            setTextViewText(R.id.team1_name, msg.team1Name)
            setTextViewText(R.id.team2_name, msg.team2Name)
            // Status 0 or type 24 shows "-" for both scores; otherwise, for scores 2 and 1, both
            // numbers are formatted into the notification_score string.
            time = if(msg.status == 0 ||msg.type == 24) "-" else msg.team1Score.toString()
            val team2ScoreText = if(msg.status == 0 || msg.type == 24) "-" else msg.team2Score.toString()
            val result = context.getString(R.string.notification_score)
            val formatted = String.format(result, time, team2ScoreText)
            setTextViewText(R.id.score, formatted)
            setImageViewBitmap(R.id.team1_logo, team1Icon)
            setImageViewBitmap(R.id.team2_logo, team2Icon)
        }
    }

    /**
     * Notifies the system about the new notification and logs analytics.
     */
    private fun notifyAboutNotification(notification: Notification, msg: PushMessage, id: Int, isUpdate: Boolean) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            var status: String? = null
            // On API 23 and above the status is "new" or "overwrite", depending on whether an
            // active notification already uses this id; below that it stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val existing = notificationManager.activeNotifications.find { it.id == id }
                status = if (existing == null) "new" else "overwrite"
            }
            // An update always reports "update", whatever the lookup above found.
            if (isUpdate) status = "update"
            notificationManager.notify(id, notification)
            analytics.logNotificationEvent("received", msg.pushId, msg.type, status)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Sends a competition-related configurable notification.
     */
    private suspend fun showDefaultConfNotification(msg: PushMessage) {
        // Competition logo is requested at size 256, with the same inversion flag as team logos.
        val url = AppUrls.getCompetitionLogoUrl(msg.competitionId, 256).invertUrl(
            context.resources.getBoolean(R.bool.use_inverted_logos)
        )
        val config = ImageRequest.Builder(context)
            .data(url)
            .error(R.mipmap.competition_logo_placeholder)
            .build()
        val bitmap = context.imageLoader.execute(config).drawable?.toBitmap()
        // If no bitmap is produced, nothing is posted; otherwise the notification goes to fixed id
        // -1, replacing any active one there.
        bitmap?.let {
            notifyAboutNotification(createNotification(msg, it), msg, -1, false)
        }
    }

    /**
     * Sends a notification with the message image if it loads, otherwise with the type icon.
     */
    private suspend fun showDefaultNotification(msg: PushMessage) {
        // A message image is tried first; a blank or null URL skips straight to the type icon
        // path.
        if (!msg.imageUrl.isNullOrBlank()) {
            val request = ImageRequest.Builder(context)
                .data(msg.imageUrl)
                .build()

            val result = context.imageLoader.execute(request)
            if (result is SuccessResult) {
                val bitmap = result.drawable.toBitmap()
                // With a loaded image the notification always uses id -2.
                notifyAboutNotification(buildDefaultNotification(msg, true, bitmap), msg,-2, false)
                return
            }
        }
        // Without an image the id is -1 when isNotCategoryOne is true, else -2; these fixed ids
        // make each new post replace the previous one in that slot.
        notifyAboutNotification(buildDefaultNotification(msg, false), msg, if(msg.isNotCategoryOne) -1 else -2, false)
    }

    /**
     * Sends a goal-specific custom notification with a remote UI layout.
     */
    private suspend fun showGoalNotification(msg: PushMessage) {
        // The compat layout is used only below Android N when AppSettings reports a Huawei
        // launcher.
        val layoutId = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && AppSettings.isHuaweiLauncher(context))
            R.layout.notification_goal_compat else R.layout.notification_goal
        val views = RemoteViews(context.packageName, layoutId)

        // Both icons are loaded one after the other before the update checks, so an update that is
        // later dropped still loads both.
        val team1 = getTeamIcon(msg.team1Id)
        val team2 = getTeamIcon(msg.team2Id)
        configureRemoteView(msg, views, team1, team2)

        // An update is posted only if the subscription check passes, the stored event id equals
        // msg.matchEventId and, on API 23 and above, the active id -1 notification carries the
        // same match_event_id_extra; for example stored 42 and incoming 43 returns early.
        if (msg.isUpdate) {
            if (!premiumService.checkSubscribedAndReturnTrue()) return
            if (sharedPrefs.getInt("LAST_MATCH_EVENT_ID", 0) != msg.matchEventId) return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val existingNotification = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .activeNotifications.find { it.id == -1 }
                existingNotification ?: return
                if (existingNotification.notification.extras.getInt("match_event_id_extra", -1) != msg.matchEventId) return
            }
        } else {
            // A non-update records its event id so that later updates for the same event pass the
            // check above.
            sharedPrefs.edit().putInt("LAST_MATCH_EVENT_ID", msg.matchEventId).apply()
        }

        notifyAboutNotification(createRemoteNotification(views, msg), msg, -1, msg.isUpdate)
    }

    /**
     * Entry point for handling a push notification message.
     */
    fun showNotification(data: Map<String, String>) {
        scope.launch {
            // Initialisation runs before the settings check, so it happens even for messages that
            // are dropped.
            firebaseMessagingService.initialize(context)
            // The message is dropped only when both normal and test notifications are disabled.
            if (!AppSettings.isNotificationEnabled(sharedPrefs) && !AppSettings.isTestPushEnabled(
                    sharedPrefs
                )
            ) return@launch
            val pushMessage = PushMessage(data, premiumService.checkSubscribedAndReturnTrue())
            // Messages whose promote value makes isAppInstalled return true are dropped before any
            // intent is built.
            if (AppSettings.isAppInstalled(context, pushMessage.promote)) return@launch
            // The lock is held across image loading and posting, so messages are handled one at a
            // time and one message's intent cannot replace another's mid-build.
            notificationLock.withLock {
                // The first matching predicate wins; a message that matches none of the three
                // posts nothing and logs nothing.
                when {
                    pushMessage.isGeneralEvent() -> {
                        notificationIntent = taNotifBuilder.createPendingIntent(pushMessage)
                        showGoalNotification(pushMessage)
                    }

                    pushMessage.isRedCardEvent() -> {
                        notificationIntent = taNotifBuilder.createPendingIntent(pushMessage)
                        showDefaultNotification(pushMessage)
                    }

                    pushMessage.isMatchStateEvent() -> {
                        notificationIntent = taNotifBuilder.createPendingIntent(pushMessage)
                        showDefaultConfNotification(pushMessage)
                    }
                }
            }
        }
    }
}
