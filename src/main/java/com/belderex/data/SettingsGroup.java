package com.belderex.data;

import com.belderex.utils.Utils;

import java.util.List;

/**
 * A titled group of settings entries.
 */
public class SettingsGroup {

    private String groupKey;
    private List<SettingsItem> items;

    public SettingsGroup(String groupKey, List<SettingsItem> items) {
        this.groupKey = groupKey;
        this.items = items;
    }

    public String getKey() {
        return groupKey;
    }

    /**
     * The group's title: the string resource named by its key.
     */
    public String getLabel() {
        return Utils.getStringFromResourceName(groupKey);
    }

    public List<SettingsItem> getItems() {
        return items;
    }
}
