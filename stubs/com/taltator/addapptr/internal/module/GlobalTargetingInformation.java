// Stand-in for the AATKit SDK's app-wide targeting: the keywords set through AATKit.setTargetingInfo;
// no server sends keywords or a content URL here.
package com.taltator.addapptr.internal.module;

import java.util.List;
import java.util.Map;

public final class GlobalTargetingInformation {
    private static Map<String, List<String>> keywordTargetingMap;

    private GlobalTargetingInformation() {
    }

    public static void setKeywordTargetingMap(Map<String, List<String>> keywords) {
        keywordTargetingMap = keywords;
    }

    public static Map<String, List<String>> getKeywordTargetingMap() {
        return keywordTargetingMap;
    }

    public static Map<String, List<String>> getKeywordTargetingFromServer() {
        return null;
    }

    public static String getContentTargetingUrl() {
        return null;
    }
}
