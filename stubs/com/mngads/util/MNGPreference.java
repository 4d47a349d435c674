// Stand-in for the MNG Ads (Bluestack) SDK's request preferences (location, keywords, content URL).
package com.mngads.util;

import android.content.Context;
import android.location.Location;

public class MNGPreference {
    private Location location;
    private String keyword;
    private String contentUrl;

    public void setLocation(Location location, int precision, Context context) {
        this.location = location;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
