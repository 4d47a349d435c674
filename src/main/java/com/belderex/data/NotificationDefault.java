/*
 * Collects what a notification shows through plain getters and setters that store values
 * unchecked. Every field starts as null, 0 or false except the vibration pattern;
 * NotificationMatch extends the class with the parts of a match notification.
 */
package com.belderex.data;

import android.app.PendingIntent;
import android.net.Uri;

/**
 * What a plain push notification shows: texts, icons, sound, vibration, priority and the screen it opens.
 */
public class NotificationDefault {

    private String title;
    private String content;
    private String tickerText;
    private int largeIcon;
    private int smallIcon;
    private Uri sound;
    private PendingIntent intent;
    private boolean priorityMax;
    /**
     * An Android vibration pattern in milliseconds: wait 0, vibrate 300, pause 200, vibrate 300;
     * it applies unless a caller replaces it.
     */
    private long[] vibratePattern = {0, 300, 200, 300};

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTickerText() {
        return tickerText;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public Uri getSound() {
        return sound;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }

    public PendingIntent getIntent() {
        return intent;
    }

    public void setIntent(PendingIntent intent) {
        this.intent = intent;
    }

    public boolean isPriorityMax() {
        return priorityMax;
    }

    public void setPriorityMax(boolean priorityMax) {
        this.priorityMax = priorityMax;
    }

    /**
     * Null means no vibration.
     */
    public long[] getVibratePattern() {
        return vibratePattern;
    }

    public void setVibratePattern(long[] vibratePattern) {
        // The array is stored as given, not copied, so later changes to it by the caller show
        // here; pass null for no vibration.
        this.vibratePattern = vibratePattern;
    }
}
