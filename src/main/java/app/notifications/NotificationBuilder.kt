/*
 * Builds Android notifications from NotificationData and from settings kept in shared preferences,
 * and returns each built Notification for the caller to post. The channel-based builders first
 * turn a logical channel id into one that encodes the sound settings through resolveChannelId.
 * They then create that channel with matching sound, lights and vibration, and fill a
 * NotificationCompat builder on it. When the group resolver returns a group,
 * postGroupedNotification tags that builder and separately posts a summary through
 * NotifyIfPermittedTask on the main dispatcher. getSmallIconRes and getSoundUri are shared by the
 * builders, so each path picks its small icon and sound the same way.
 */
package app.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.belderex.R
import com.belderex.CyreZaActivity
import com.belderex.core.AppUrls
import com.belderex.core.models.notifications.NotificationData
import app.notifications2.NotificationChannels
import app.notifications2.NotificationDeliveryInfo
import app.notifications2.NotificationGroupResolver
import app.notifications2.loadIcon
import app.notifications2.toColor
import app.settings.SettingsHelper
import com.belderex.Constants
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @param groupNotificationsHandler Resolves the group delivery info for each notification.
 */
class NotificationBuilder(
    internal val context: Context,
    private val scope: CoroutineScope,
    private val groupNotificationsHandler: NotificationGroupResolver
) {

    /**
     * The settings below come from this one private preferences file, and resolveChannelId reads
     * and writes its channel id mapping here too.
     */
    private val sharedPrefs = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)

    /**
     * Read once when the builder is created, so a later settings change is not seen until a new
     * NotificationBuilder is made. Here it only chooses PRIORITY_MAX over PRIORITY_DEFAULT.
     */
    private val soundEnabled = SettingsHelper.isPopupNotificationEnabled(sharedPrefs)

    /**
     * Also fixed at construction. When false, the non-channel builders clear vibration with
     * setVibrate(null).
     */
    private val vibrateEnabled = SettingsHelper.isVibrationEnabled(sharedPrefs)
    /**
     * Fixed id used by createProChannel. It is never passed through resolveChannelId, so it stays
     * the same whatever sound is selected.
     */
    private val proChannelId = "pro_notifications_id"

    /**
     * Does nothing unless the resolver gave a non-blank group. Otherwise it tags the caller's
     * builder with that group and posts a separate summary on the same channel. The caller's own
     * notification is not posted here; it is only returned later by build.
     */
    private fun postGroupedNotification(
        deliveryInfo: NotificationDeliveryInfo,
        builder: NotificationCompat.Builder,
        channel: NotificationChannel,
        data: NotificationData
    ) {
        if (!deliveryInfo.group.isNullOrBlank()) {
            builder.setGroup(deliveryInfo.group)

            // The summary uses InboxStyle with groupTitle as its summary text. setOnlyAlertOnce
            // keeps re-posting it for each new child from alerting again.
            val summary = NotificationCompat.Builder(context, channel.id)
                .setSmallIcon(getSmallIconRes())
                .setColor(data.environmentColor.toColor())
                .setStyle(NotificationCompat.InboxStyle().setSummaryText(deliveryInfo.groupTitle))
                .setGroupSummary(true)
                .setGroup(deliveryInfo.group)
                .setOnlyAlertOnce(true)
                .build()

            // Posting is launched in the given scope on the main dispatcher, so it runs
            // asynchronously and may happen after the child notification has been returned.
            scope.launch {
                withContext(Dispatchers.Main) {
                    NotifyIfPermittedTask(this@NotificationBuilder, deliveryInfo, summary).execute()
                }
            }
        }
    }

    /**
     * Reads the large_screen boolean resource, so phones and large screens get different drawables
     * from the same call.
     */
    private fun getSmallIconRes(): Int {
        val large = context.resources.getBoolean(R.bool.large_screen)
        return if (large) R.drawable.ic_notification_primary else R.drawable.ic_notification_secondary
    }

    // Picks the large icon for the notification type, with a variant for large screens
    private fun getIconForType(data: NotificationData): Int {
        val isTablet= context.resources.getBoolean(R.bool.large_screen)
        // Types without their own drawable fall back to the generic icons: primary on small
        // screens, secondary on large ones.
        return when (data.type) {

            20 -> {
                if (isTablet) R.drawable.ic_notification_type_20_large else R.drawable.ic_notification_type_20
            }
            21 -> {
                if (isTablet) R.drawable.ic_notification_type_21_large else R.drawable.ic_notification_type_21
            }
            24 -> {
                if (isTablet) R.drawable.ic_notification_type_24_large else R.drawable.ic_notification_type_24
            }
            12 -> {
                if (isTablet) R.drawable.ic_notification_type_12_large else R.drawable.ic_notification_type_12
            }
            13 -> {
                if (isTablet) R.drawable.ic_notification_type_13_large else R.drawable.ic_notification_type_13
            }
            14 -> {
                if (isTablet) R.drawable.ic_notification_type_14_large else R.drawable.ic_notification_type_14
            }
            else -> {
                if (isTablet) R.drawable.ic_notification_secondary else R.drawable.ic_notification_primary
            }
        }
    }

    /**
     * Channel used for update notifications: default importance, a red light, and both vibration
     * and sound switched off, so updates arrive silently.
     */
    private fun createProChannel(): NotificationChannel {
        val channel = NotificationChannel(
            proChannelId, "Pro notifications", NotificationManager.IMPORTANCE_DEFAULT)

        channel.enableLights(true)
        channel.lightColor = Color.RED

        channel.enableVibration(false)
        channel.setSound(null, null)
        return channel
    }

    /**
     * Re-reads the sound setting on every call, unlike soundEnabled and vibrateEnabled, which are
     * fixed at construction.
     */
    private fun isProNotificationsEnabled( ): Boolean {
        return SettingsHelper.isSoundEnabled(sharedPrefs)
    }

    /**
     * Sets sound, priority, vibration and lights on the notification itself rather than on a
     * channel. Android versions before 8 use these per-notification values; from Android 8 on,
     * channel settings govern them.
     */
    fun buildNotification(
        notificationData: NotificationData,
        bitmap: Bitmap?,
        notificationIntent: PendingIntent,
        bigStyle: Boolean,
        title: String,
        content: String,
        ticker: String
    ): Notification {
        val notification = NotificationCompat.Builder(context)
        notification.setAutoCancel(true)
        notification.setContentTitle(title)
        notification.setContentText(content)
        notification.setTicker(ticker)
        notification.setLargeIcon(bitmap)
        notification.setSmallIcon(getSmallIconRes())

        notification.setContentIntent(notificationIntent)

        if (isProNotificationsEnabled()) {
            val soundUri: Uri? = getSoundUri(notificationData.type)

            notification.setSound(soundUri)
        }


        // With empty content the default single-line style is kept.
        if (content != "") {
            notification.setStyle(NotificationCompat.BigTextStyle().bigText(content))
        }
        if (soundEnabled) {
            notification.priority = Notification.PRIORITY_MAX
        } else {
            notification.priority = Notification.PRIORITY_DEFAULT
        }

        if (!vibrateEnabled) {
            notification.setVibrate(null)
        }
        // Green light, 300 ms on and 1000 ms off.
        notification.setLights(Color.GREEN , 300, 1000)

        // This runs after the BigTextStyle step, so when bigStyle is true the picture style
        // replaces the text style, because a notification keeps only the last style set.
        if (bigStyle) {
            notification.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
        }
        return notification.build()
    }

    /**
     * Builds a notification whose body is the given RemoteViews. When replace is true, the
     * notification gets no sound and no vibration, but its priority still follows soundEnabled.
     */
    fun buildCustomNotification(
        view: RemoteViews,
        title: String,
        notificationIntent: PendingIntent,
        type: Int,
        replace: Boolean,
        matchId: Int,
        bitMap: Bitmap?
    ): Notification  {

        val notification = NotificationCompat.Builder(context)


            if (isProNotificationsEnabled () &&!replace) {
                val soundUri = getSoundUri(type)
                notification.setSound(soundUri)
            }

        if (soundEnabled) {
            notification.priority = Notification.PRIORITY_MAX
        } else {
            notification.priority = Notification.PRIORITY_DEFAULT
        }

        if (!vibrateEnabled || replace ) {
            notification.setVibrate(null)
        }
        Log.d("DEBUGGING", "buildLollipopAndAboveMatchNotification: $bitMap")
        notification.setAutoCancel(true)
        notification.setContentTitle(title)
        notification.setSmallIcon(getSmallIconRes())
        notification.setLargeIcon(bitMap)
        notification.setLights(Color.GREEN , 300, 1000)


        notification.setContentIntent(notificationIntent)
        notification.setContent(view)

        return notification.build()
    }

    /**
     * Creates or refreshes a high-importance channel whose id encodes the current sound settings,
     * then builds the notification on it and attaches group information. Lights, vibration and
     * sound are configured on the channel, not on the notification.
     */
    fun buildChannelNotification(
        notificationData: NotificationData,
        bitmap: Bitmap?,
        notificationIntent: PendingIntent,
        bigStyle: Boolean,
        title: String,
        content: String,
        ticker: String,
        channelName: String,
        id: String
    ) : Notification{

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // An app cannot change a channel's sound once the channel exists. A new sound choice
        // therefore needs a new channel id, which resolveChannelId supplies while removing the
        // outdated channel.
        val channelId = resolveChannelId(id, notificationManager)

        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)

        channel.enableLights(true)
        channel.lightColor = Color.RED
        channel.enableVibration(true)
        channel.vibrationPattern = AppUrls.retryDelays


        // The per-type sound is applied only while the sound setting is on. Otherwise the channel
        // is created explicitly without sound.
        if (isProNotificationsEnabled()) {
                channel.setSound(getSoundUri(notificationData.type), AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
        } else {
            channel.setSound(null, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
        }

        notificationManager.createNotificationChannel(channel)

        val builder = NotificationCompat.Builder(context, channelId)
        builder.setAutoCancel(true)
        builder.setContentTitle(title)
        builder.setContentText(content)
        builder.setTicker(ticker)
        builder.color = notificationData.environmentColor.toColor()

        builder.setSmallIcon(getSmallIconRes())
        builder.setLargeIcon(bitmap)

        if (content != "") {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(content))
        }
        if (bigStyle) {
            builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
        }
        builder.setContentIntent(notificationIntent)
        // postGroupedNotification must run before build so that setGroup is part of the returned
        // notification.
        val delivery = groupNotificationsHandler.resolveDelivery(notificationData)
        postGroupedNotification(delivery, builder, channel, notificationData)

        return builder.build()
    }

    /**
     * May suspend while a fallback icon is loaded. Update notifications (data.isUpdate) go to the
     * silent pro channel with its fixed id, so the resolved channelId only applies to other
     * notifications. The builder always uses channel.id, so it matches whichever channel was
     * created.
     */
    suspend fun buildNotificationWithBitmap(views: RemoteViews,
                                            title: String, content: String,
                                            intent: PendingIntent,
                                            channelDesc: String, channelId: String,
                                            data: NotificationData,
                                            bitmap: Bitmap?) : Notification {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // When no bitmap is given, the drawable chosen by getIconForType for this type is loaded
        // instead. The result is still declared nullable.
        val nonNullBitmap: Bitmap? =
            bitmap ?: loadIcon(getIconForType(data), context)

        val channelId = resolveChannelId(channelId, notificationManager)


        val channel: NotificationChannel
        if (data.isUpdate) {
             channel = createProChannel()
        } else {
            channel = NotificationChannel(
                channelId,
                channelDesc,
                NotificationManager.IMPORTANCE_HIGH
            )

            channel.enableLights(true)
            channel.lightColor = Color.RED

            channel.enableVibration(true)
            channel.vibrationPattern =
                AppUrls.retryDelays


            if (isProNotificationsEnabled()) {
                channel.setSound(
                    getSoundUri(data.type),
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                )
            } else {
                channel.setSound(
                    null,
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                )
            }
        }

        notificationManager.createNotificationChannel(channel)

        val builder = NotificationCompat.Builder(context, channel.id)
        // On Android 12 and later the RemoteViews fill the standard content view. Earlier versions
        // get them only as the expanded view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setCustomContentView(views)
        } else {
            builder.setCustomBigContentView(views)
        }
        builder.setAutoCancel(true)
        builder.setContentTitle(title)
        builder.setContentText(content)
        builder.setSmallIcon(getSmallIconRes())
        builder.setLargeIcon(nonNullBitmap)
        builder.color = data.environmentColor.toColor()
        builder.setContentIntent(intent)
        val delivery = groupNotificationsHandler.resolveDelivery(data)
        // Group and delivery id are stored in the extras, so they travel with the built
        // notification and can be read back from it.
        builder.extras
            .putString("notification_group_extra", delivery.group)
        builder.extras
            .putInt("notification_id_extra", delivery.id)

        postGroupedNotification(
            delivery,
            builder,
            channel,
            data
        )
        return builder.build()
    }




    /**
     * Builds the tap action that opens CyreZaActivity, with the whole NotificationData serialized
     * to JSON under notification_data.
     */
    fun createContentIntent(notificationData: NotificationData): PendingIntent {
        val intent = Intent(context, CyreZaActivity::class.java)
        // The request code is the current time cut to an Int. Intents made in different
        // milliseconds therefore get separate PendingIntents instead of matching and sharing one.
        val requestId = System.currentTimeMillis().toInt()
        intent.putExtra("notification_data", Gson().toJson(notificationData, NotificationData::class.java)
        )
        // SINGLE_TOP together with CLEAR_TOP clears the activities above an existing instance and
        // delivers the intent to it, instead of stacking another copy.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // From API 23 an immutable PendingIntent is created. Before that, a TaskStackBuilder one
        // is used with FLAG_CANCEL_CURRENT, which cancels any earlier matching PendingIntent.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(
                context, requestId, intent,
                PendingIntent.FLAG_IMMUTABLE
            )!!
        } else {
            TaskStackBuilder.create(context).addNextIntent(intent)
                .getPendingIntent(requestId, PendingIntent.FLAG_CANCEL_CURRENT)!!
        }
    }

    /**
     * Maps a logical id to a real channel id that includes the sound settings. For example, with
     * id "chat", selected file "ping" and preference value 2, the result is "chatping2"; with no
     * sound file selected it is "chat2". The last real id is stored under the logical id. When the
     * new one differs, the recorded channel is deleted and the mapping is updated, so the previous
     * channel for that id does not linger.
     */
    fun resolveChannelId(id: String, notificationManager: NotificationManager): String {


        val settingsHelper = SettingsHelper
        val newChannelId= if (settingsHelper.isNotificationSoundSelected(sharedPrefs)) {
            val selectedFile = settingsHelper.getSelectedSoundFile(sharedPrefs)
            id + selectedFile + settingsHelper.getSoundPreference(sharedPrefs)

        } else {
            id + settingsHelper.getSoundPreference(sharedPrefs)
        }

        val currentId = sharedPrefs.getString(id, "")
        if (newChannelId != currentId) {
            // delete the old channel
            notificationManager.deleteNotificationChannel(currentId)
            sharedPrefs.edit().putString(id, newChannelId).apply()
        }
        return newChannelId
    }

    /**
     * Returns the sound for a notification type. The default preference gives the app's raw
     * resource named by NotificationChannels.keyFor(type), the system preference gives the system
     * default notification sound, and any other preference gives the URI stored in settings.
     */
    fun getSoundUri(i: Int): Uri {
        val settingsHelper = SettingsHelper
        return when (settingsHelper.getSoundPreference(sharedPrefs)){
            Constants.SOUND_PREF_ITEM_DEFAULT -> {
                val soundUri = "android.resource://" + context.packageName + "/raw/" +
                        NotificationChannels.keyFor(i)
                Uri.parse(soundUri)
            }

            Constants.SOUND_PREF_ITEM_SYSTEM -> {
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            }
            else -> {
                settingsHelper.getNotificationSoundUri(sharedPrefs, context.packageName)
            }
        }
    }

}
