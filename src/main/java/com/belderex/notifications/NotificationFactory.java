/*
 * Keeps one instance for the app. init must run first, because it stores the context that every
 * builder uses and, on Android 8.0 and later, creates the high-importance channel "push". Both
 * public builders start from the shared builder, which sets the title, ticker, small icon, tap
 * intent, auto-cancel, priority and the optional sound and vibration. Each then adds its own text
 * and large icon.
 */
package com.belderex.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.belderex.data.Match;
import com.belderex.data.NotificationDefault;
import com.belderex.data.NotificationMatch;

/**
 * Builds the push notifications that NotificationHandler shows, on one channel.
 */
public class NotificationFactory {

    private static final String CHANNEL_ID = "push";

    private static NotificationFactory instance;

    private Context context;

    /**
     * Creates the instance lazily; synchronized so that concurrent first calls make just one.
     */
    public static synchronized NotificationFactory getInstance() {
        if (instance == null) {
            instance = new NotificationFactory();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel with an existing id does not add a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public Notification buildDefaultNotification(NotificationDefault notificationDefault) {
        NotificationCompat.Builder builder = builder(notificationDefault)
                .setContentText(notificationDefault.getContent());
        // A large icon of 0 means none; any other value is decoded as a drawable resource.
        if (notificationDefault.getLargeIcon() != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), notificationDefault.getLargeIcon()));
        }
        return builder.build();
    }

    /**
     * The text is the score line of the match ("Team A 2 : 1 Team B"), the large icon the home team's.
     */
    public Notification buildMatchNotification(NotificationMatch notificationMatch) {
        Match match = notificationMatch.getMatch();
        String score = match.getTeam1Goals() + " : " + match.getTeam2Goals();
        return builder(notificationMatch)
                .setContentText(match.getTeam1Name() + " " + score + " " + match.getTeam2Name())
                .setLargeIcon(notificationMatch.getIcon1())
                .build();
    }

    private NotificationCompat.Builder builder(NotificationDefault notification) {
        // Priority takes effect before Android 8.0; from then on the channel's importance decides.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(notification.getTitle())
                .setTicker(notification.getTickerText())
                .setSmallIcon(notification.getSmallIcon())
                .setContentIntent(notification.getIntent())
                .setAutoCancel(true)
                .setPriority(notification.isPriorityMax() ? NotificationCompat.PRIORITY_MAX : NotificationCompat.PRIORITY_DEFAULT);
        // Sound and vibration are set only when given; otherwise the builder's defaults stay.
        if (notification.getSound() != null) {
            builder.setSound(notification.getSound());
        }
        if (notification.getVibratePattern() != null) {
            builder.setVibrate(notification.getVibratePattern());
        }
        return builder;
    }
}
