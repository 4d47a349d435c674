/*
 * Builds Android notifications for push messages and match events, with compat builders that have
 * no channel for older releases and channel-bound builders for Android O and later. Settings come
 * from the "ta4PrefFile" preferences: the popup and vibration settings are read once at
 * construction, while the sound setting is re-read on each use. The channel builders first call
 * resolveChannelId, which derives a channel ID from the sound settings and deletes the previously
 * recorded channel when that ID changes, then create the channel and build against it. getSoundUri
 * supplies the sound for channels and pre-O notifications alike, and createPendingIntent produces
 * the tap intent that callers pass into the builders.
 */
package com.example.notificationfeature.notifications

import android.annotation.TargetApi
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
import android.os.Build.VERSION_CODES
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.belderex.CyreZaActivity
import com.belderex.core.AppUrls
import com.belderex.core.RemoteConfig
import icons.NotificationIcons
import com.google.gson.Gson
import app.notification.MatchEventChannels
import app.notification.isRedCardEvent
import app.push.PushMessage
import app.analytics.AppSettings
import com.belderex.Constants

class ProNotificationFactory(
    private val context: Context,
    private val remoteConfigService: RemoteConfig
    ) {
    /**
     * All settings reads and the per-base-ID channel records kept by resolveChannelId go through
     * this private preferences file.
     */
    private val sharedPrefs: SharedPreferences =
        context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
    /**
     * Read once when the factory is created, so a later change to the popup setting is seen only
     * by a new instance; when true, pre-O notifications get PRIORITY_MAX.
     */
    private val highPriority: Boolean =
        AppSettings.isPopupNotificationEnabled(sharedPrefs)
    /**
     * Also read once at construction, from the vibration setting; when false, the pre-O builders
     * clear the vibration pattern.
     */
    private val soundEnabled: Boolean = AppSettings.isVibrationEnabled(sharedPrefs)

    /**
     * Fixed ID used only by the pro channel; it does not go through resolveChannelId, so that
     * channel keeps one ID whatever the sound settings are.
     */
    private val channelId = "pro_notifications_id"

    /**
     * Pro channel: default importance, red light, and neither vibration nor sound, regardless of
     * the user's sound settings.
     */
    private fun createProChannel(): NotificationChannel {
        val channel = NotificationChannel(
            channelId,
            "Pro notifications",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.enableLights(true)
        channel.lightColor = Color.RED
        channel.enableVibration(false)
        channel.setSound(null, null)
        return channel
    }

    /**
     * Builds a notification without a channel, for releases before O. Sound from getSoundUri is
     * added only while sound is enabled, and non-empty content gets an expandable big-text style.
     */
    @TargetApi(VERSION_CODES.LOLLIPOP)
    fun buildProNotification(
        notificationData: PushMessage, bitmap: Bitmap?,
        notificationIntent: PendingIntent, showBigPicture: Boolean,
        title: String, content: String, ticker: String
    ): Notification {
        val notificationBuilder = NotificationCompat.Builder(context)

        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(content)
        notificationBuilder.setTicker(ticker)
        notificationBuilder.setLargeIcon(bitmap)
        notificationBuilder.setSmallIcon(NotificationIcons.smallIcon)
        notificationBuilder.setContentIntent(notificationIntent)
        if (isSoundEnabled) {
            notificationBuilder.setSound(
                getSoundUri(
                    notificationData.type
                )
            )
        }
        if (content != "") {
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(content))
        }
        // PRIORITY_MAX lets pre-O releases show the notification as a heads-up popup.
        if (highPriority) {
            notificationBuilder.priority = NotificationCompat.PRIORITY_MAX
        } else {
            notificationBuilder.priority = NotificationCompat.PRIORITY_DEFAULT
        }
        if (!soundEnabled) {
            notificationBuilder.setVibrate(null)
        }
        // Green light blinking 300 ms on and 1000 ms off.
        notificationBuilder.setLights(Color.GREEN, 300, 1000)
        // setStyle replaces the previous style, so with showBigPicture the big-picture style wins
        // over the big text set above; the cast selects the Bitmap overload of bigLargeIcon, and
        // null hides the large icon in the expanded view.
        if (showBigPicture) {
            notificationBuilder.setStyle(
                NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(
                    null as Bitmap?
                )
            )
        }
        return notificationBuilder.build()
    }

    /**
     * Pre-O notification whose content is a custom RemoteViews layout. muted suppresses both sound
     * and vibration for this notification regardless of settings, and the match event ID is stored
     * in the extras under match_event_id_extra so it travels with the built Notification.
     */
    @TargetApi(VERSION_CODES.LOLLIPOP)
    fun buildRemoteViewNotification(
        view: RemoteViews, title: String, notificationIntent: PendingIntent,
        eventType: Int, muted: Boolean, matchEventId: Int
    ): Notification {
        val notificationBuilder = NotificationCompat.Builder(context)

        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setSmallIcon(NotificationIcons.smallIcon)
        if (isSoundEnabled && !muted) {
            notificationBuilder.setSound(getSoundUri(eventType))
        }
        if (highPriority) {
            notificationBuilder.priority = NotificationCompat.PRIORITY_MAX
        } else {
            notificationBuilder.priority = NotificationCompat.PRIORITY_DEFAULT
        }
        if (!soundEnabled || muted) {
            notificationBuilder.setVibrate(null)
        }
        notificationBuilder.setLights(Color.GREEN, 300, 1000)
        notificationBuilder.setContentIntent(notificationIntent)
        notificationBuilder.extras.putInt("match_event_id_extra", matchEventId)
        notificationBuilder.setContent(view)
        return notificationBuilder.build()
    }

    /**
     * Channel-based counterpart of buildProNotification for Android O and later. A channel's sound
     * and vibration are fixed once it is created, so they are set on the channel itself, under an
     * ID from resolveChannelId that changes with the sound settings; the builder is then bound to
     * that same ID.
     */
    @TargetApi(VERSION_CODES.O)
    fun buildChannelNotification(
        notificationData: PushMessage, bitmap: Bitmap?,
        notificationIntent: PendingIntent, showBigPicture: Boolean,
        title: String, content: String, ticker: String, channelName: String,
        id: String
    ): Notification {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = resolveChannelId(id, notificationManager)
        val channel = NotificationChannel(
            channelId, channelName,
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.enableLights(true)
        channel.lightColor = Color.RED
        channel.enableVibration(true)
        channel.vibrationPattern = AppUrls.retryDelays
        // Sound is decided at channel creation, so isSoundEnabled is checked here rather than on
        // the builder; a silent channel gets a null URI.
        if (isSoundEnabled) {
            channel.setSound(
                getSoundUri(notificationData.type),
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
            )
        } else {
            channel.setSound(null, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
        }
        // Registering an ID that already exists does not change its sound or vibration, which is
        // why the ID has to change with those settings.
        notificationManager.createNotificationChannel(channel)

        val notificationBuilder = NotificationCompat.Builder(context, channelId)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(content)
        notificationBuilder.setTicker(ticker)
        notificationBuilder.setSmallIcon(NotificationIcons.smallIcon)
        notificationBuilder.setLargeIcon(bitmap)
        // Big text is applied when the push message's own text is non-empty, and is replaced by
        // the big-picture style below when showBigPicture is set.
        if (notificationData.text != "") {
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(content))
        }
        if (showBigPicture) {
            notificationBuilder.setStyle(
                NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(
                    null as Bitmap?
                )
            )
        }
        notificationBuilder.setContentIntent(notificationIntent)
        return notificationBuilder.build()
    }

    /**
     * Channel notification with a custom layout, built with the platform Notification.Builder.
     * When isPro is true the fixed pro channel is used, yet resolveChannelId still runs first and
     * may delete a stale channel and update preferences.
     */
    @TargetApi(VERSION_CODES.O)
    fun buildCustomChannelNotification(
        customView: RemoteViews, title: String, text: String, notificationIntent:
        PendingIntent, channelName: String, id: String, eventType: Int, isPro: Boolean,
        matchEventId: Int
    ) : Notification {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = resolveChannelId(id, notificationManager)
        val channel: NotificationChannel
        if (isPro) {
            channel = createProChannel()
        }
        else {
            channel = NotificationChannel(
                channelId, channelName,
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            channel.vibrationPattern = AppUrls.retryDelays
            if (isSoundEnabled) {
                channel.setSound(
                    getSoundUri(eventType),
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                )
            } else {
                channel.setSound(null, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
            }
        }
        notificationManager.createNotificationChannel(channel)
        // Builds against channel.id rather than the resolved ID, so the pro path posts to
        // pro_notifications_id.
        val notificationBuilder = Notification.Builder(context, channel.id)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(text)
        notificationBuilder.extras.putInt("match_event_id_extra", matchEventId)
        // On Android 12 (S) and later the custom view becomes the expanded layout, and the
        // collapsed form uses the standard template with title and text; earlier releases show it
        // as the collapsed content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notificationBuilder.setCustomBigContentView(customView)
        } else {
            notificationBuilder.setCustomContentView(customView)
        }
        notificationBuilder.setSmallIcon(NotificationIcons.smallIcon)
        notificationBuilder.setContentIntent(notificationIntent)
        return notificationBuilder.build()
    }

    /**
     * Tap intent that opens CyreZaActivity with the push message serialized under
     * notification_data.
     */
    fun createPendingIntent(notificationData: PushMessage): PendingIntent {
        val resultIntent = Intent(context, CyreZaActivity::class.java)
        // Each pending intent gets its own request code, so FLAG_CANCEL_CURRENT does not cancel
        // the pending intent of an earlier notification.
        val requestCode = System.currentTimeMillis().toInt()
        // Pass the push data to CyreZaActivity as JSON.
        resultIntent.putExtra("notification_data", Gson().toJson(notificationData, PushMessage::class.java))

        // Together with the task stack built below, a tap starts CyreZaActivity in a cleared task
        // rather than on top of whatever was open.
        resultIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // FLAG_IMMUTABLE exists from API 23 (M), and Android 12 and later require a mutability
        // flag. FLAG_CANCEL_CURRENT replaces any pending intent with the same request code.
        val resultPendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TaskStackBuilder.create(context)
                .addNextIntent(resultIntent)
                .getPendingIntent(requestCode, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            TaskStackBuilder.create(context)
                .addNextIntent(resultIntent)
                .getPendingIntent(requestCode, PendingIntent.FLAG_CANCEL_CURRENT)
        }
        return resultPendingIntent
    }

    /**
     * Derives the channel ID from the base id and the sound settings, so a sound change yields a
     * new channel. Example: with a preference rendering as "p" and no file selected the ID is id +
     * "p"; with file "f" selected it is id + "f" + "p". The last ID for each base id is stored in
     * preferences under the base id itself; when the new ID differs, the old channel is deleted
     * and the new ID saved.
     */
    @TargetApi(VERSION_CODES.O)
    fun resolveChannelId(id: String, notificationManager: NotificationManager): String {
        val channelId: String
        val settings = AppSettings
        channelId = if (settings.isSoundSelected(sharedPrefs)) {
            val soundFileName = settings.getSoundFileName(sharedPrefs)
            (id + soundFileName + settings.getSoundPreference(sharedPrefs))
        } else {
            id + settings.getSoundPreference(sharedPrefs)
        }

        val previousChannel = sharedPrefs.getString(id, "")
        if (channelId != previousChannel) {
            notificationManager.deleteNotificationChannel(previousChannel)
            // apply() writes to disk asynchronously, but the in-memory preferences already return
            // the new ID on the next call.
            sharedPrefs.edit().putString(id, channelId).apply()
        }
        return channelId
    }

    /**
     * Maps the user's sound preference to a URI. The default choice points at a raw resource in
     * this app named by MatchEventChannels.keyFor for the event type, the system choice uses the
     * device's default notification sound, and any other value uses the custom URI stored in
     * settings; soundType matters only for the default choice.
     */
    fun getSoundUri(soundType: Int): Uri {
        val settings = AppSettings
        val soundChoice = settings.getSoundPreference(sharedPrefs)
        val soundUri: Uri
        when (soundChoice) {
            Constants.SOUND_PREF_ITEM_DEFAULT -> soundUri = Uri.parse(("android.resource://" + context.packageName + "/raw/"
                    + MatchEventChannels.keyFor(soundType)))

            Constants.SOUND_PREF_ITEM_SYSTEM -> soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            else -> soundUri = settings.getNotificationSoundUri(
                sharedPrefs,
                context.packageName
            )
        }
        return soundUri
    }

    /**
     * Unlike highPriority and soundEnabled, this is read from preferences on every access, so
     * sound changes take effect without a new factory.
     */
    private val isSoundEnabled: Boolean
        get() = AppSettings.isSoundEnabled(sharedPrefs)
}
