/*
 * Holds one provider's odds for a match: display colours and icon, a country code, a share, two
 * tracking links, the home, draw and away odds each with its link, and a default link. Getters
 * expose the country code and the share.
 */
package com.belderex.data;

/**
 * The home, draw and away odds of one provider (older form of OddProvider).
 */
public class Odd {

    private String providerName;
    private String iconUrl;
    private String buttonColor;
    private String fontColor;
    private String buttonLogoColor;
    private String countryCode;
    private int share;
    private String trackingUrlInternal;
    private String trackingUrlExternal;
    private double team1Odd;
    private String url1;
    private double drawOdd;
    private String drawUrl;
    private double team2Odd;
    private String url2;
    private String defaultUrl;

    /**
     * Sixteen positional arguments: each odd is followed by its link (team1Odd then url1, drawOdd
     * then drawUrl, team2Odd then url2), and swapping two strings or two doubles still compiles,
     * so keep this order.
     */
    public Odd(String providerName, String iconUrl, String buttonColor, String fontColor, String buttonLogoColor, String countryCode, int share, String trackingUrlInternal, String trackingUrlExternal, double team1Odd, String url1, double drawOdd, String drawUrl, double team2Odd, String url2, String defaultUrl) {
        this.providerName = providerName;
        this.iconUrl = iconUrl;
        this.buttonColor = buttonColor;
        this.fontColor = fontColor;
        this.buttonLogoColor = buttonLogoColor;
        this.countryCode = countryCode;
        this.share = share;
        this.trackingUrlInternal = trackingUrlInternal;
        this.trackingUrlExternal = trackingUrlExternal;
        this.team1Odd = team1Odd;
        this.url1 = url1;
        this.drawOdd = drawOdd;
        this.drawUrl = drawUrl;
        this.team2Odd = team2Odd;
        this.url2 = url2;
        this.defaultUrl = defaultUrl;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getShare() {
        return share;
    }
}
