/*
 * Holds one recommended item as given to the constructor. Two getters go by other names than their
 * fields: getText returns info, and getActionText returns action.
 */
package com.belderex.data;

/**
 * An app or offer that the recommendations list shows.
 */
public class Recommendation {

    private String title;
    private String info;
    private String targetUrl;
    private String imageUrl;
    private String iconUrl;
    private String action;
    private boolean isSponsored;

    /**
     * Five strings come in a row, title, info, targetUrl, imageUrl and iconUrl, before action and
     * the sponsored flag, so swapping two of them still compiles.
     */
    public Recommendation(String title, String info, String targetUrl, String imageUrl, String iconUrl, String action, boolean isSponsored) {
        this.title = title;
        this.info = info;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
        this.action = action;
        this.isSponsored = isSponsored;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return info;
    }

    public String getActionText() {
        return action;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public boolean isSponsored() {
        return isSponsored;
    }
}
