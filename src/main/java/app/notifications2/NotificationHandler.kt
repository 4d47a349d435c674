/*
 * Turns incoming push payloads into posted system notifications and separately caches those
 * payloads. handleNotification runs in the injected scope, drops the payload when notifications
 * and test pushes are both off or when the promotion's app is installed, then, under showMutex,
 * stores a content intent in notificationIntent and sends the payload down one of three display
 * paths. Each path loads its images through Coil and builds the notification with taNotifBuilder,
 * reading the intent just stored. All three end in postNotification, which trims active
 * notifications to a remote-config limit, posts under the id from groupNotificationsHandler and
 * logs an analytics event.
 */
package app.notifications2

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.widget.RemoteViews
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.belderex.core.AnalyticsTracker as Analytics
import remoteconfig.RemoteConfigHelper
import app.repository.DebugEnvironmentStore
import app.notifications.NotificationBuilder
import com.belderex.core.PremiumManager
import app.settings.SettingsHelper
import dateformat.DateFormats
import app.urls.withTheme
import coil.Coil
import coil.request.ImageRequest
import com.belderex.core.AppUrls
import com.belderex.core.ResourceIdPairOne
import com.belderex.core.NotificationInitializer
import com.belderex.core.RemoteConfig
import com.belderex.core.SecondaryResIds
import com.belderex.core.data.local.room.model.NotificationCacheEntity
import com.belderex.core.models.notifications.NotificationData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import notification.cache.NotificationCacheDao
import org.joda.time.DateTime

class NotificationHandler(
    val context: Context,
    private val firebaseMessagingService: NotificationInitializer,
    private val analytics: Analytics,
    private val taNotifBuilder: NotificationBuilder,
    private val premiumManager: PremiumManager,
    private val sharedPrefs: SharedPreferences,
    private val scope: CoroutineScope,
    private val groupNotificationsHandler: NotificationGroupResolver,
    private val remoteConfigHelper: RemoteConfigHelper,
    private val notificationCacheDao: NotificationCacheDao,
    private val environmentRepository: DebugEnvironmentStore,
    private val remoteConfigService: RemoteConfig
) {

    /**
     * Holds the content intent for the notification being built; handleNotification assigns it
     * before calling any show method, and every builder call reads it, so reading it before the
     * first assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var notificationIntent: PendingIntent

    /**
     * Serializes the whole show path so a second payload cannot replace notificationIntent between
     * its assignment and its use by the builders.
     */
    private val showMutex = Mutex()

    /**
     * Returns at once; all work runs in scope after the messaging initializer is called with the
     * context.
     */
    fun handleNotification(notificationData: NotificationData) {
        scope.launch {
            firebaseMessagingService.initialize(context)
            // Proceeds when either setting is on; for example, notifications disabled but test
            // pushes active still shows the payload.
            if (!SettingsHelper.isNotificationEnabled(sharedPrefs) && !SettingsHelper.isTestPushesActive(sharedPrefs)) return@launch
            if (SettingsHelper.isAppInstalled(context, notificationData.promotion)) return@launch
            // The first matching type wins, so a payload matching several types takes the goal
            // path; a payload matching none shows nothing.
            showMutex.withLock { when {
                NotificationTypes.isGoal(notificationData) -> {
                    notificationIntent = taNotifBuilder.createContentIntent(notificationData)
                    showGoalNotification(notificationData)
                }

                NotificationTypes.isDefault(notificationData) -> {
                    notificationIntent = taNotifBuilder.createContentIntent(notificationData)
                    showDefaultNotification(notificationData)
                }

                NotificationTypes.isDefaultConf(notificationData) -> {
                    notificationIntent = taNotifBuilder.createContentIntent(notificationData)
                    showDefaultConfNotification(notificationData)
                }
            } }
        }
    }

    private suspend fun showGoalNotification(data: NotificationData) {
        // The compat layout is used only below API 24 and only when the launcher check also
        // passes.
        val useManufacturerCompat =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.N && SettingsHelper.isHuaweiLauncher(context)
        val layoutResId = if (useManufacturerCompat) {
            R.layout.notification_goal_compat
        } else {
            R.layout.notification_goal
        }

        val views = RemoteViews(context.packageName, layoutResId)

        // The two logos load one after the other, and neither can be null because loadTeamLogo
        // falls back to a placeholder.
        val homeBitmap = loadTeamLogo(data.homeTeamId)
        val awayBitmap = loadTeamLogo(data.awayTeamId)
        populateRemoteViews(data, views, homeBitmap, awayBitmap)

        // For updates, non-premium users get nothing. Below API 23, the update is posted with no
        // check against active notifications.
        if (data.isUpdate) {
            if (!premiumManager.isPremium()) {
                return
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val i = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Missing extras become "" and -1, values the match below rejects, so
                // notifications without both extras can never match.
                val mapNotif = i.activeNotifications.map {
                    Pair(
                        it.notification.extras.getString("notification_group_extra", ""),
                        it.notification.extras.getInt("notification_id_extra", -1)
                    )
                }
                // Only update when an active notification is the one for this data: the update is
                // posted only when one carries both the resolved group and id. Otherwise it is
                // silently skipped.
                val limitedNotification = groupNotificationsHandler.resolveDelivery(data)
                mapNotif.find { !it.first.isNullOrBlank() && it.second != -1 && it.first == limitedNotification.group && it.second == limitedNotification.id }
                    ?: return
            }
        }

        val iconUrl = data.getLocalizedImageUrl()

        // May be null; applyNotificationView passes it on as is, with no fallback icon.
        val iconBitmap = loadIcon(iconUrl, context)
        Log.d("DEBUGGING", "showGoalNotification: $iconBitmap")
        val notification = applyNotificationView(views, data, iconBitmap)

        // data.isUpdate only changes the analytics label in postNotification, not the posting
        // itself.
        postNotification(notification, data, data.isUpdate)
    }

    private suspend fun showDefaultConfNotification(data: NotificationData) {
        // With no localized image, the competition logo at size 256, themed to the current
        // dark-theme resource, is used instead.
        val url = data.getLocalizedImageUrl().ifBlank {
            AppUrls.getCompetitionLogoUrl(data.compId, 256)
                .withTheme(darkTheme = context.resources.getBoolean(R.bool.dark_theme))
        }
        Log.d("DEBUGGING", "showDefaultConfNotification: $url")
        val iconBitmap = loadIcon(url, context)
        postNotification(createNotification(data, iconBitmap), data, false)
    }

    private suspend fun showDefaultNotification(data: NotificationData) {
        val iconUrl = data.getLocalizedImageUrl()

        val iconBitmap = loadIcon(iconUrl, context)
        Log.d("DEBUGGING", "showDefaultNotification: $iconBitmap")
        // Big-picture style needs type 1 and a loaded icon; a type 1 payload whose icon fails gets
        // the standard style and the fallback bitmap from loadIconDrawable.
        val useBigPictureStyle = data.type == 1 && iconBitmap != null
        val notification = buildNotification(data, useBigPictureStyle, iconBitmap)

        postNotification(notification, data, false)
    }

    private fun populateRemoteViews(
        data: NotificationData,
        views: RemoteViews,
        homeIcon: Bitmap?,
        awayIcon: Bitmap?
    ) {
        // Shows the time the notification is built, not a time taken from the payload.
        val currentTime = DateFormats.timeFormatter().format(DateTime.now().toDate())

        val title = data.getNotificationTitle(context)

        views.setTextViewText(R.id.title, title)
        views.setTextViewText(R.id.time, currentTime)
        views.setTextViewText(R.id.home_team_name, data.getHomeTeamName())
        views.setTextViewText(R.id.away_team_name, data.getAwayTeamName())

        // Status 0 or type 24 shows "-" for both sides instead of the numeric scores; any other
        // case shows both scores, e.g. 2 and 1 become "2" and "1" in score_format.
        val homeScore =
            if (data.status == 0 || data.type == 24) "-" else data.homeTeamScore.toString()
        val awayScore =
            if (data.status == 0 || data.type == 24) "-" else data.awayTeamScore.toString()
        views.setTextViewText(R.id.score, context.getString(R.string.score_format).format(homeScore, awayScore))

        views.setImageViewBitmap(R.id.home_team_logo, homeIcon)
        views.setImageViewBitmap(R.id.away_team_logo, awayIcon)
    }

    /**
     * Uses the given icon, or else the type-based drawable from loadIconDrawable. The content text
     * is passed twice, in the two slots after the title, on both API branches; API 26 and up also
     * pass the channel title and id derived from data.type.
     */
    private suspend fun buildNotification(
        data: NotificationData,
        useBigPictureStyle: Boolean,
        iconBitmap: Bitmap?
    ): Notification {
        val expandedContent = data.getNotificationTitle(context)
        val text = data.getNotificationContent(context)
        val bitmap = iconBitmap ?: loadIconDrawable(data)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            taNotifBuilder.buildChannelNotification(
                data,
                bitmap,
                notificationIntent,
                useBigPictureStyle,
                expandedContent,
                text,
                text,
                NotificationChannels.titleFor(data.type),
                NotificationChannels.channelIdFor(data.type)
            )
        } else {
            taNotifBuilder.buildNotification(
                data,
                bitmap,
                notificationIntent,
                useBigPictureStyle,
                expandedContent,
                text,
                text
            )
        }
    }

    /**
     * Wraps the custom RemoteViews. API 26 and up use the channel variant with title, content and
     * channel values; older versions pass the type, the update flag and the match event id
     * instead, with no content text.
     */
    private suspend fun applyNotificationView(
        views: RemoteViews,
        data: NotificationData,
        iconBitmap: Bitmap?
    ): Notification =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            taNotifBuilder.buildNotificationWithBitmap(
                views,
                data.getNotificationTitle(context),
                data.getNotificationContent(context),
                notificationIntent,
                NotificationChannels.titleFor(data.type),
                NotificationChannels.channelIdFor(data.type),
                data,
                iconBitmap
            )
        } else {
            taNotifBuilder.buildCustomNotification(
                views,
                data.getNotificationTitle(context),
                notificationIntent,
                data.type,
                data.isUpdate,
                data.matchEventId,
                iconBitmap
            )
        }

    /**
     * On API 26 and up, the text slots depend on localization: when available, the title goes
     * first and the content second; otherwise the competition name goes first and the title
     * second. Older versions always pass title, content and content.
     */
    private fun createNotification(data: NotificationData, iconBitmap: Bitmap?): Notification =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val expandedContent = if (data.notificationLocalizations.isLocalizationAvailable())
                data.getNotificationTitle(context)
            else data.competitionName

            val expandedContentTitle = if (data.notificationLocalizations.isLocalizationAvailable())
                data.getNotificationContent(context)
            else data.getNotificationTitle(context)

            val contentText = data.getNotificationContent(context)
            taNotifBuilder.buildChannelNotification(
                data,
                iconBitmap,
                notificationIntent,
                false,
                expandedContent,
                expandedContentTitle,
                contentText,
                NotificationChannels.titleFor(data.type),
                NotificationChannels.channelIdFor(data.type)
            )
        } else {
            taNotifBuilder.buildNotification(
                data,
                iconBitmap,
                notificationIntent,
                false,
                data.getNotificationTitle(context),
                data.getNotificationContent(context),
                data.getNotificationContent(context)
            )
        }

    /**
     * Posts under the id from resolveDelivery, so a new payload resolving to an already active id
     * replaces that notification.
     */
    private fun postNotification(notification: Notification, data: NotificationData, isUpdate: Boolean) {
        val limitedNotification = groupNotificationsHandler.resolveDelivery(data)

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        var analyticsValue: String? = null
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Cancel the oldest notifications above the configured limit
                val overflow =
                    (notificationManager.activeNotifications.size - getMaxNotificationsLimit()).coerceAtLeast(
                        0
                    )
                val toRemove =
                    notificationManager.activeNotifications.sortedBy { it.postTime }
                        .take(overflow)

                toRemove.forEach {
                    notificationManager.cancel(it.id)
                }

                // Checked after trimming, so an id whose notification was just cancelled counts as
                // "new".
                val activated = notificationManager.activeNotifications.find {
                    it.id == limitedNotification.id
                }

                // Below API 23 the value stays null unless this is an update.
                analyticsValue = if (activated == null) "new" else "overwrite"
            }

            // "update" overrides "new" or "overwrite" whatever the active state.
            if (isUpdate) analyticsValue = "update"

            // The analytics event is logged only after notify returns, so a throwing notify means
            // no "received" event.
            notificationManager.notify(limitedNotification.id, notification)

            analytics.logNotificationEvent("received", data.pushId, data.type, analyticsValue)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun getMaxNotificationsLimit(): Int {
        // Defaults to 20 when remote config gives no value; the Long is narrowed with toInt.
        return remoteConfigService.getLong("max_notifications_limit", 20L).toInt()
    }

    /**
     * Always returns a bitmap: a failed or thrown load, recorded to Crashlytics, or a missing
     * drawable falls back to the bundled placeholder. The `!!` assumes that resource exists.
     */
    private suspend fun loadTeamLogo(teamId: Int): Bitmap {
        val imageURl = AppUrls.getTeamLogoUrl(teamId, 64)
            .withTheme(darkTheme = context.resources.getBoolean(R.bool.dark_theme))

        val request =
            ImageRequest.Builder(context).data(imageURl).error(R.drawable.team_logo_placeholder).build()

        // The Coil request runs on the IO dispatcher, so the calling coroutine only suspends.
        val bmp = withContext(Dispatchers.IO) {
            try {
                Coil.imageLoader(context).execute(request)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        }?.drawable?.toBitmap()

        return bmp ?: ResourcesCompat.getDrawable(context.resources, R.drawable.team_logo_placeholder, null)!!.toBitmap()
    }

    private suspend fun loadIconDrawable(data: NotificationData): Bitmap? {

        // Types 22 and 23 get their own drawables; every other type uses
        // ResourceIdPairOne.firstResId, with SecondaryResIds.firstResId as the error image.
        val iconId = when (data.type) {
            22 -> R.drawable.notification_icon_type_22
            23 -> R.drawable.notification_icon_type_23
            else -> ResourceIdPairOne.firstResId
        }

        val request =
            ImageRequest.Builder(context).data(iconId).error(SecondaryResIds.firstResId).build()

        // This load has no try/catch, so an exception from execute reaches the caller; a missing
        // drawable yields null.
        return Coil.imageLoader(context).execute(request).drawable?.toBitmap()
    }

    /**
     * Caches the payload only when remoteConfigHelper is enabled. A null id is stored as "", a
     * null expiresAt as 0, an empty environment as the saved profile name, and shouldUpdate lands
     * in isAppInForeground.
     */
    fun storeNotification(data: NotificationData, shouldUpdate: Boolean) {
        if (remoteConfigHelper.isEnabled()) {
            val cache = NotificationCacheEntity(
                id = data.id ?: "",
                receivedAt = System.currentTimeMillis(),
                notificationData = data,
                isAppInForeground = shouldUpdate,
                clickedAt = null,
                environment = data.environment.ifEmpty { environmentRepository.getSavedProfileName() },
                sentAt = data.sentAt,
                expiresAt = data.expiresAt ?: 0L,
            )
            scope.launch(Dispatchers.IO) {
                // Once the cache holds more than 999 rows it is emptied before the insert; with
                // 1000 rows it drops to 0 and then holds only this entry.
                if (notificationCacheDao.getAll().size > 999) {
                    notificationCacheDao.deleteAll()
                }

                notificationCacheDao.insert(cache)
            }
        } else
            scope.launch(Dispatchers.IO) {
                notificationCacheDao.deleteAll()
            }
    }

    companion object
}
