/*
 * Builds Android notifications for match events and for general and config messages, with one set
 * of builders that sets sound, priority, vibration and lights on each notification and an O+ set
 * that puts those settings on a NotificationChannel. createPendingIntent makes the tap action that
 * opens HomeActivity with match or default data, and every builder takes that PendingIntent and
 * returns a finished Notification. The O+ builders first call getChannelId, which derives a
 * channel id from the sound preferences, deletes the previously stored channel when the id
 * changes, and records the new one before the channel is created. getSound turns the stored sound
 * preference and a notification type into a sound Uri.
 */
package com.example.notificationfeature.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.R
import com.belderex.core.NotificationActionHelperActivity
import com.belderex.core.util.Utils
import com.belderex.homefeature.HomeActivity
import com.belderex.models.Match
import com.belderex.models.notifications.DefaultNotificationData
import com.belderex.models.notifications.MatchNotificationData
import com.google.gson.Gson

import org.json.JSONObject

/**
 * Holds one Context and reads user notification settings from its private preference file; the
 * instance keeps no other state between calls.
 */
class CyreZaNotificationBuilder(val context: Context) {

    /**
     * Besides the settings read through Utils, this file also stores the last channel id under
     * each base id passed to getChannelId.
     */
    private val sharedPrefs = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)

    /**
     * These four flags are read once, when the instance is constructed, so a settings change made
     * later is not seen by this instance; getSound and getChannelId, by contrast, reread the
     * preferences on every call.
     */
    private val soundEnabled = Utils.soundEnabled(sharedPrefs)
    private val soundSelected = Utils.soundUserSelected(sharedPrefs)
    private val popupNotificationsEnabled = Utils.popupNotificationsEnabled(sharedPrefs)
    private val vibrationEnabled = Utils.vibrationEnabled(sharedPrefs)

    /**
     * Fixed id for the channel used by match update notifications; unlike the other channels, its
     * id does not depend on the sound settings.
     */
    private val PRO_NOTIFICATION_CHANNEL_ID = "pro_notifications_id"


    /**
     * Creates a pending intent to be sent with the [Notification] that opens the [HomeActivity]. Match notifications
     * pass the match data as extras, other notifications pass the default data and an optional deep link.
     */
    fun createPendingIntent(notificationMatchData: MatchNotificationData?, notificationDefaultData: DefaultNotificationData?): PendingIntent {
        val intent: Intent = Intent(context, HomeActivity::class.java)
        Log.i("NOTIFICATION", "eu.cyreza.cyreza_wm.open")
        // Request code -1 by default and -2 for type-1 default messages. With FLAG_CANCEL_CURRENT,
        // creating a PendingIntent with the same request code and an equal intent cancels the
        // earlier one, and intents that differ only in extras count as equal. The separate code
        // keeps those two groups from cancelling each other's tap actions.
        var taskStackBuilderRequestCode = -1
        // Match data wins when both arguments are given; default data is used only when match data
        // is null. Each match field uses a sentinel (-1, -1L, an empty string or false) to mean
        // absent, and absent fields are left out of the extras.
        if (notificationMatchData != null) {
            if (notificationMatchData.compId != -1) {
                intent.putExtra("competitionId", notificationMatchData.compId)
            }

            if (notificationMatchData.matchId != -1L) {
                // Only the fields a notification carries are filled; the rest are zeros or empty
                // strings, and scores become strings. The receiver gets this Match as Gson JSON
                // under "matchInfo".
                val matchInfo = Match(
                    notificationMatchData.matchId, 0L,
                    notificationMatchData.homeTeamId, notificationMatchData.homeTeam, notificationMatchData.homeTeamScore.toString(),
                    notificationMatchData.awayTeamId, notificationMatchData.awayTeam, notificationMatchData.awayTeamScore.toString(),
                    notificationMatchData.status, 0L, 0, notificationMatchData.hasLineup,
                    notificationMatchData.hasStats, 0, notificationMatchData.minute, "", "",
                    ""
                )
                intent.putExtra("matchInfo", Gson().toJson(matchInfo))
            }

            if (notificationMatchData.competitionName != "") {
                intent.putExtra("competitionName", notificationMatchData.competitionName)
            }

            if (notificationMatchData.pushId != -1) {
                intent.putExtra("push_id_key", notificationMatchData.pushId)
            }

            if (notificationMatchData.type != -1) {
                intent.putExtra("push_type_key", notificationMatchData.type)
            }

            if (notificationMatchData.showLineUp) {
                intent.putExtra("showLineUp", true)
            }

            if (notificationMatchData.showStats) {
                intent.putExtra("showStats", true)
            }

            // The provider name is sent only together with a video id, never on its own.
            if (notificationMatchData.videoId != -1) {
                intent.putExtra("showVideoHighlight", notificationMatchData.videoId)
                intent.putExtra("videoProviderName", notificationMatchData.provider)
            }

            if (notificationMatchData.matchEventId != -1) {
                intent.putExtra("match_event_id_extra", notificationMatchData.matchEventId)
            }

        } else {
            // Gson writes the text "null" for a null argument, so this extra is present even when
            // both data arguments are null.
            intent.putExtra("default_data", Gson().toJson(notificationDefaultData))
            if (notificationDefaultData != null && notificationDefaultData.type == 1) {
                taskStackBuilderRequestCode = -2
            }

            // check if data contains any deeplink in it.
            if (notificationDefaultData != null && !notificationDefaultData.deepLink.isNullOrBlank()) {
                // A deep link becomes the intent's data URI, which also makes the intent unequal
                // to others for PendingIntent matching.
                intent.data = Uri.parse(notificationDefaultData.deepLink)
            }
        }

        //Avoid multiple instances of the same activity when user clicks notification repeatedly
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)


        // The task stack holds just this one intent, so the pending intent is built from
        // HomeActivity alone.
        return TaskStackBuilder.create(context).apply {
            addNextIntent(intent)
        }.getPendingIntent(taskStackBuilderRequestCode, PendingIntent.FLAG_CANCEL_CURRENT)
    }


    /**
     * Depending on the user's settings gets the sound *Uri* for the notification.
     */
    fun getSound(type: Int): Uri? {
        return when (Utils.getSoundPreference(sharedPrefs)) {
            0 -> {
                // send default sounds for enabled notification such as default sound for goal, red card etc.
                // according to the type of notification.
                Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/raw/" +
                        NotificationHandler.getNotificationSound(type))
            }
            1 ->
                // the device's default notification sound.
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            else -> {
                // the sound stored in the user's settings
                val packageName = context.packageName
                Utils.getSound(sharedPrefs, packageName)
            }
        }
    }


    /**
     * Builds a notification for default config message.
     */
    fun buildLollipopAndAboveDefaultConfNotification(notificationDefaultData: DefaultNotificationData, largeIcon: Bitmap, compName: String, title: String, notificationIntent: PendingIntent): Notification {
        // This builder has no channel id, so sound, priority, vibration and lights are all applied
        // to the notification itself.
        val mBuilder = NotificationCompat.Builder(context).apply {
            setAutoCancel(true)
            setContentTitle(compName)
            setContentText(title)
            setTicker(notificationDefaultData.content)
            setLargeIcon(largeIcon)
            setSmallIcon(R.drawable.ic_notification)
            setContentIntent(notificationIntent)
            if (soundEnabled) {
                setSound(getSound(notificationDefaultData.type))
            }
            // The ticker is set even for empty content, but the expanded big-text style is added
            // only when there is text to expand.
            if (notificationDefaultData.content != "") {
                setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(notificationDefaultData.content)
                )
            }
            // The popup setting maps straight onto priority: MAX when enabled, DEFAULT otherwise.
            if (popupNotificationsEnabled) {
                priority = NotificationCompat.PRIORITY_MAX
            } else {
                priority = NotificationCompat.PRIORITY_DEFAULT
            }

            // When vibration is off, the pattern is cleared by passing null.
            if (!vibrationEnabled) setVibrate(null)
            val lightColor = -0xff0100 // green color
            // The light blinks on for 300 ms and off for 1000 ms.
            setLights(lightColor, 300, 1000)
        }

        return mBuilder.build()
    }


    /**
     * Build notification for a match with the given [RemoteViews] as content. The type variable is related with the
     * notification sound type. Update notifications play no sound and don't vibrate.
     */
    fun buildLollipopAndAboveMatchNotification(
        view: RemoteViews,
        title: String,
        notificationIntent: PendingIntent, type: Int,
        isUpdate: Boolean, matchEventId: Int
    ): Notification {

        val builder = NotificationCompat.Builder(context)
        builder.apply {
            setAutoCancel(true)
            setContentTitle(title)
            setSmallIcon(R.drawable.ic_notification)
            // Update notifications skip sound and, two steps below, vibration, so repeated live
            // updates of a match arrive silently.
            if (soundEnabled && !isUpdate) setSound(getSound(type))
            if (popupNotificationsEnabled) {
                priority = NotificationCompat.PRIORITY_MAX
            } else {
                priority = NotificationCompat.PRIORITY_DEFAULT
            }

            if (!vibrationEnabled || isUpdate) setVibrate(null)
            val lightColor = -0xff0100 // green color
            setLights(lightColor, 300, 1000)
            // After the content intent, the match event id is also stored in the notification's
            // own extras, under the same key that createPendingIntent uses for the tap intent.
            setContentIntent(notificationIntent)

            // custom extra value for click
            extras.putInt("match_event_id_extra", matchEventId)

            // The RemoteViews replace the standard content layout; the title set above is still
            // attached to the notification.
            setContent(view)
        }
        return builder.build()
    }

    /**
     * Builds a notification for default message.
     */
    fun buildLollipopAndAboveCustomDefaultNotification(
        notificationDefaultData: DefaultNotificationData,
        largeIcon: Bitmap?,
        notificationIntent: PendingIntent, useLargePictureStyle: Boolean,
        title: String, content: String
    ): Notification {
        val mBuilder = NotificationCompat.Builder(context).apply {
            setAutoCancel(true)
            setContentTitle(title)
            setContentText(content)
            setTicker(content)
            // The large icon may be null here, unlike in the config-message builders.
            setLargeIcon(largeIcon)
            setSmallIcon(R.drawable.ic_notification)
            setContentIntent(notificationIntent)
            if (soundEnabled) {
                setSound(getSound(notificationDefaultData.type))
            }
            // BigTextStyle is set first, but a builder keeps only one style, so a later
            // BigPictureStyle call replaces it.
            if (content != "") {
                setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(content)
                )
            }
            if (popupNotificationsEnabled) {
                priority = NotificationCompat.PRIORITY_MAX
            } else {
                priority = NotificationCompat.PRIORITY_DEFAULT
            }
            if (!vibrationEnabled) setVibrate(null)

            val lightColor = -0xff0100 // green color
            setLights(lightColor, 300, 1000)

            /**
             * Show action button that allows to share the notification's text, configured by the
             * share button JSON from the firebase service.
             */
            if (notificationDefaultData.showActionShare) {
                // The share button is configured by a remote JSON string, and an empty string
                // means no button. Malformed JSON, or a missing "button_visible", "button_text" or
                // "message_appendix" key, throws a JSONException out of this method.
                val shareButtonConfig = AppModule.firebase.getString("notification_action_share_button")
                if (shareButtonConfig != "") {
                    val json = JSONObject(shareButtonConfig)
                    // On this path the JSON flag "button_visible" decides whether the button
                    // shows; the O+ builder instead asks Utils.shouldShowActionButton and does not
                    // read that flag.
                    val displayButton = json.getBoolean("button_visible")
                    if (displayButton) {
                        // The shared text uses the title and content from the data object, not the
                        // title and content parameters that the O+ builder uses.
                        addAction(
                            R.drawable.ic_pushgroup, json.getString("button_text"),
                            getIntentForDefaultNotificationShareAction(
                                notificationDefaultData.title, notificationDefaultData.content,
                                json.getString("message_appendix"), notificationDefaultData.pushId
                            )
                        )
                    }
                }
            }

            // When true, this overrides the big-text style; bigLargeIcon(null) hides the large
            // icon while the picture is expanded.
            if (useLargePictureStyle) {
                setStyle(
                    NotificationCompat.BigPictureStyle().bigPicture(largeIcon)
                        .bigLargeIcon(null)
                )
            }

        }

        return mBuilder.build()

    }


    /**
     * Returns the correct notification channel id based on the current selections of the user
     * in the app preferences.
     */
    fun getChannelId(id: String, notificationManager: NotificationManager): String {
        // A channel's sound cannot be changed once the channel exists on O+, so the sound settings
        // are folded into the id. For example, base "goals" with selected file "whistle" and
        // preference 2 gives "goalswhistle2"; with no selected sound and preference 1 it gives
        // "goals1".
        val channelId: String = if (soundSelected) {
            //user selected sound
            val soundName = Utils.getSoundFileName(sharedPrefs)
            id + soundName + Utils.getSoundPreference(sharedPrefs)
        } else {
            id + Utils.getSoundPreference(sharedPrefs)
        }

        // On first use the stored value is the empty default, so the newly derived id is recorded.
        val savedChannelId = sharedPrefs.getString(id, "")
        // check to delete channel and remove its settings if the channel-id has changed
        if (channelId != savedChannelId) {
            // Deleting the old channel drops any per-channel overrides the user made; the caller
            // then creates the channel under the new id.
            notificationManager.deleteNotificationChannel(savedChannelId)
            // apply() writes in the background, but the in-memory value is updated at once, so a
            // following call sees the new id.
            sharedPrefs.edit().putString(id, channelId).apply()
        }

        return channelId
    }

    /**
     * Build for O+ match notifications. Update notifications use the pro notification channel.
     */
    fun buildOreoAndAboveMatchNotification(
        view: RemoteViews, title: String,
        notificationIntent: PendingIntent, channelName: String,
        id: String, type: Int, isUpdate: Boolean, matchEventId: Int
    ): Notification {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel id is derived even for updates, so the stored id and old-channel cleanup
        // still follow the sound settings when the pro channel is used.
        val channelId = getChannelId(id, notificationManager)

        // Updates go to the pro channel, which has default importance, no sound and no vibration.
        // Other notifications get a high-importance channel whose sound follows soundEnabled.
        val notificationChannel = if (isUpdate) {
            proNotificationChannel()
        } else {
            NotificationChannel(
                channelId, channelName,
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                enableLights(true)
                // On the channel, lights are red and vibration is always on. Of the four settings
                // read at construction, only soundEnabled changes these channels.
                lightColor = Color.RED
                enableVibration(true)
                vibrationPattern = Constants.VIBRATE_PATTERN
                if (soundEnabled) {
                    setSound(
                        getSound(type), AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()
                    )
                } else {
                    setSound(
                        null, AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()
                    )
                }
            }
        }

        // Creating a channel whose id already exists changes only its name and description, so the
        // settings made above take effect only for a new id.
        notificationManager.createNotificationChannel(notificationChannel)

        // The builder uses the id of the channel actually created, which is the pro channel id for
        // updates rather than channelId.
        return Notification.Builder(context, notificationChannel.id).apply {
            setAutoCancel(true)
            setContentTitle(title)
            setContentText(title)

            // custom extra value for click
            extras.putInt("match_event_id_extra", matchEventId)

            // The custom view is used for the collapsed layout; the content text is still set to
            // the title.
            setCustomContentView(view)
            setSmallIcon(R.drawable.ic_notification)
            setContentIntent(notificationIntent)
        }.build()
    }

    /**
     * Builds an O+ notification for default messages.
     */
    fun buildOreoAndAboveCustomDefaultNotification(
        notificationDefaultData: DefaultNotificationData,
        largeIcon: Bitmap?,
        notificationIntent: PendingIntent, useLargePictureStyle: Boolean,
        title: String, content: String, channelName: String, id: String
    ): Notification {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = getChannelId(id, notificationManager)
        val notificationChannel = NotificationChannel(
            channelId, channelName,
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            enableLights(true)
            lightColor = Color.RED
            enableVibration(true)
            vibrationPattern = Constants.VIBRATE_PATTERN
            if (soundEnabled) {
                setSound(
                    getSound(notificationDefaultData.type), AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                )
            } else {
                setSound(
                    null, AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                )
            }
        }

        notificationManager.createNotificationChannel(notificationChannel)

        // This O+ builder uses NotificationCompat with the channel id, unlike the two O+ builders
        // that use the platform Notification.Builder.
        val builder = NotificationCompat.Builder(context, channelId).apply {
            setAutoCancel(true)
            setContentTitle(title)
            setContentText(content)
            setTicker(content)
            setSmallIcon(R.drawable.ic_notification)
            setLargeIcon(largeIcon)

            if (content != "") {
                setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(content)
                )
            }

            // Visibility here depends on Utils.shouldShowActionButton applied to the data's share
            // flag.
            if (Utils.shouldShowActionButton(context, notificationDefaultData.showActionShare)) {
                val shareButtonConfig = AppModule.firebase.getString("notification_action_share_button")
                if (shareButtonConfig != "") {
                    val json = JSONObject(shareButtonConfig)
                    // notification with share button
                    addAction(
                        R.drawable.ic_pushgroup, json.getString("button_text"),
                        getIntentForDefaultNotificationShareAction(
                            title, content,
                            json.getString("message_appendix"), notificationDefaultData.pushId
                        )
                    )
                }
            }

            // As on the older path, setting this style after the big-text style replaces it.
            if (useLargePictureStyle) {
                setStyle(
                    NotificationCompat.BigPictureStyle().bigPicture(largeIcon)
                        .bigLargeIcon(null)
                )
            }

            setContentIntent(notificationIntent)
        }

        // Return the notification
        return builder.build()
    }


    /**
     * Builds an O+ notification for default config message.
     */
    fun buildOreoAndAboveDefaultConfNotification(
        notificationDefaultData: DefaultNotificationData,
        largeIcon: Bitmap,
        compName: String, title: String, notificationIntent: PendingIntent,
        channelName: String, id: String
    ): Notification {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = getChannelId(id, notificationManager)
        val notificationChannel = NotificationChannel(
            channelId, channelName,
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            enableLights(true)
            lightColor = Color.RED
            enableVibration(true)
            vibrationPattern = Constants.VIBRATE_PATTERN
            if (soundEnabled) {
                setSound(
                    getSound(notificationDefaultData.type), AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                )
            } else {
                setSound(
                    null, AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                )
            }
        }
        notificationManager.createNotificationChannel(notificationChannel)

        // Config messages on O+ get neither a share action nor a picture style, only an optional
        // big-text style.
        return Notification.Builder(context, channelId).apply {
            setAutoCancel(true)
            setContentTitle(compName)
            setContentText(title)
            setTicker(notificationDefaultData.content)
            setSmallIcon(R.drawable.ic_notification)
            setLargeIcon(largeIcon)
            setContentIntent(notificationIntent)
            if (notificationDefaultData.content != "") {
                setStyle(
                    Notification.BigTextStyle()
                        .bigText(notificationDefaultData.content)
                )
            }
        }.build()
    }


    /**
     * Builds the share action's intent for NotificationActionHelperActivity. The message is the
     * bold-marked title, the content and the appendix on separate lines: title "Goal", content
     * "2-1" and appendix "more" give "*Goal*\n2-1\nmore". The push id is the request code, so a
     * new share intent with the same push id cancels the older one.
     */
    private fun getIntentForDefaultNotificationShareAction(
        title: String, content: String,
        appendix: String, pushId: Int
    ): PendingIntent {
        val intent = Intent(context, NotificationActionHelperActivity::class.java)
        val message = "*$title*\n$content\n$appendix"
        intent.putExtra("message", message)
        intent.putExtra("push_id", pushId)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

        return PendingIntent.getActivity(context, pushId, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * Builds the silent, default-importance channel used by match updates; its fixed id means it
     * is created once and reused.
     */
    private fun proNotificationChannel(): NotificationChannel {
        return NotificationChannel(
            PRO_NOTIFICATION_CHANNEL_ID, "Pro notifications",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            enableLights(true)
            lightColor = Color.RED
            enableVibration(false)
            setSound(null, null)
        }
    }
}
