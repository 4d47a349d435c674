/*
 * Holds one odds provider's display colours, icon, country code, share weight, two tracking URLs
 * and its list of OddNew entries, all set by the constructor. Both tracking getters pass their
 * stored URL through replaceKeysInUrl, so placeholders are filled on every call and never written
 * back. OddProviders reads the country code and share to choose between providers.
 */
package com.belderex.data;

import com.belderex.BaseApplication;
import com.belderex.utils.Utils;

import java.util.List;

public class OddProvider {

    private String providerName;
    private String iconUrl;
    private String buttonColor;
    private String fontColor;
    private String buttonLogoColor;
    private String countryCode;
    /**
     * Weight used by OddProviders.selectOddProvider; a share of 0 gives an empty range, so that
     * provider is never drawn.
     */
    private int share;

    private String trackingUrlInternal;
    private String getTrackingUrlExternal;

    private List<OddNew> odds;


    public OddProvider(String providerName, String iconUrl, String buttonColor, String fontColor, String buttonLogoColor, String countryCode, int share, String trackingUrlInternal, String getTrackingUrlExternal, List<OddNew> odds) {
        this.providerName = providerName;
        this.iconUrl = iconUrl;
        this.buttonColor = buttonColor;
        this.fontColor = fontColor;
        this.buttonLogoColor = buttonLogoColor;
        this.countryCode = countryCode;
        this.share = share;

        this.trackingUrlInternal = trackingUrlInternal;
        this.getTrackingUrlExternal = getTrackingUrlExternal;

        this.odds = odds;
    }


    public String getTrackingUrlExternal() {
        // String.replace returns a new string and the field is not reassigned, so each call gets a
        // fresh timestamp from the same template.
        return replaceKeysInUrl(getTrackingUrlExternal);
    }

    public String getTrackingUrlInternal() {
        return replaceKeysInUrl(trackingUrlInternal);
    }

    public int getShare() {
        return share;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getButtonLogoColor() {
        return buttonLogoColor;
    }


    public String getButtonColor() {
        return buttonColor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getFontColor() {
        return fontColor;
    }

    /**
     * Replaces every "#LNG#" with Utils.getLanguage() and every "#TIMESTAMP#" with the decimal
     * text of Utils.getUtcTimestamp for the application context; a URL with neither marker comes
     * back unchanged.
     */
    public String replaceKeysInUrl( String url) {
        url = url.replace("#LNG#", Utils.getLanguage());
        url = url.replace("#TIMESTAMP#", String.valueOf(Utils.getUtcTimestamp(BaseApplication.getContext())));

        return url;
    }

    public List<OddNew> getOdds() {
        return odds;
    }
}
