/*
 * Read-only bundle describing one promotion: size, texts, call-to-action URL and title, image,
 * icon, package name, style and two tracking values. Every field is private with only a getter, so
 * an instance cannot change after construction.
 */
package com.belderex.data;

public class PromotionAd {

    /**
     * Size and style are plain strings passed through without parsing; any interpretation happens
     * in the code that reads them.
     */
    private String size;
    private String title;
    private String text;
    private String ctaUrl;
    private String ctaTitle;
    private String image;
    private String icon;
    private String packageName;
    private String style;
    /**
     * Filled from the constructor parameter trackId; only the field and getter spell it trackID.
     */
    private String trackID;
    private String trackContentType;

    /**
     * Arguments are stored in parameter order without validation; swapping two string arguments
     * compiles silently, because every parameter is a String.
     */
    public PromotionAd(String size, String title, String text, String ctaUrl, String ctaTitle, String image, String icon, String packageName, String style, String trackId, String trackContentType) {
        this.size = size;
        this.title = title;
        this.text = text;
        this.ctaUrl = ctaUrl;
        this.ctaTitle = ctaTitle;
        this.image = image;
        this.icon = icon;
        this.packageName = packageName;
        this.style = style;
        this.trackID = trackId;
        this.trackContentType = trackContentType;
    }

    public String getText() {
        return text;
    }

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public String getCtaTitle() {
        return ctaTitle;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStyle() {
        return style;
    }

    public String getTrackID() {
        return trackID;
    }

    public String getTrackContentType() {
        return trackContentType;
    }
}
