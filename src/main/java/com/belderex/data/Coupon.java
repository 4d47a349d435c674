package com.belderex.data;

/**
 * The server's answer to a coupon code: whether it is valid and until when it makes the app ad-free.
 */
public class Coupon {

    private boolean valid;
    private int adFreeUntil;
    private String title;
    private String text;

    public Coupon(boolean valid, int adFreeUntil, String title, String text) {
        this.valid = valid;
        this.adFreeUntil = adFreeUntil;
        this.title = title;
        this.text = text;
    }

    public boolean isValid() {
        return valid;
    }

    public int getAdFreeUntil() {
        return adFreeUntil;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
