package com.belderex.data;

import android.graphics.Bitmap;

/**
 * A match notification: a plain one plus the match and its two team icons, which arrive one by one;
 * it is built once the payload and both icons are ready, and shown once.
 */
public class NotificationMatch extends NotificationDefault {

    private Match match;
    private Bitmap icon1;
    private Bitmap icon2;
    private boolean icon1Ready;
    private boolean icon2Ready;
    private boolean notificationReady;
    private boolean served;

    public Match getMatch() {
        return match;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public Bitmap getIcon1() {
        return icon1;
    }

    public void setIcon1(Bitmap icon1) {
        this.icon1 = icon1;
    }

    public Bitmap getIcon2() {
        return icon2;
    }

    public void setIcon2(Bitmap icon2) {
        this.icon2 = icon2;
    }

    public boolean isIcon1Ready() {
        return icon1Ready;
    }

    public void setIcon1Ready() {
        icon1Ready = true;
    }

    public boolean isIcon2Ready() {
        return icon2Ready;
    }

    public void setIcon2Ready() {
        icon2Ready = true;
    }

    public boolean isNotificationReady() {
        return notificationReady;
    }

    public void setNotificationReady() {
        notificationReady = true;
    }

    public boolean isServed() {
        return served;
    }

    public void setServed(boolean served) {
        this.served = served;
    }
}
