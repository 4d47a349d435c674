package com.belderex.data;

import com.belderex.utils.Utils;

/**
 * One entry of a settings list: a switch or a link to a settings screen.
 */
public class SettingsItem {

    private String key;
    private String icon;
    private boolean isSwitch;
    private String fragmentName;
    private boolean defaultValue;
    private String label;
    private String argument;
    private int minApi;

    public SettingsItem(String key, String icon, boolean isSwitch, String fragmentName, boolean defaultValue) {
        this.key = key;
        this.icon = icon;
        this.isSwitch = isSwitch;
        this.fragmentName = fragmentName;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }

    /**
     * The text of the entry: the one set, else the string resource named by its key.
     */
    public String getLabel() {
        return label != null ? label : Utils.getStringFromResourceName(key);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getArgument() {
        return argument;
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }

    public void setMinApi(int minApi) {
        this.minApi = minApi;
    }
}
