// Stand-in for the AATKit SDK's targeting value (keywords and a content URL).
package com.taltator.addapptr.internal.module;

import java.util.List;
import java.util.Map;

public class TargetingInformation {
    private final Map<String, List<String>> keywordTargetingMap;
    private final String contentTargetingUrl;

    public TargetingInformation(Map<String, List<String>> keywordTargetingMap, String contentTargetingUrl) {
        this.keywordTargetingMap = keywordTargetingMap;
        this.contentTargetingUrl = contentTargetingUrl;
    }

    public Map<String, List<String>> getKeywordTargetingMap() {
        return keywordTargetingMap;
    }

    public String getContentTargetingUrl() {
        return contentTargetingUrl;
    }

    public boolean hasKeywordTargeting() {
        return keywordTargetingMap != null && !keywordTargetingMap.isEmpty();
    }

    /** Every keyword value, joined by the separator. */
    public String getValuesAsString(String separator) {
        StringBuilder values = new StringBuilder();
        for (List<String> list : keywordTargetingMap.values()) {
            for (String value : list) {
                if (values.length() > 0) values.append(separator);
                values.append(value);
            }
        }
        return values.toString();
    }
}
