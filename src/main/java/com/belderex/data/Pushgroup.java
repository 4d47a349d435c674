package com.belderex.data;

/**
 * A push group: a set of competitions whose notifications are set together, read by Gson from the
 * "pushgroups" array of the competitions data (field names are the JSON keys). The settings strings
 * hold one '0' or '1' a team bit.
 */
public class Pushgroup {

    private int id;
    private String name;
    private String shortcut;
    private String default_settings;
    private String special_settings;
    private String[] default_for;
    private int[] competitions;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortcut() {
        return shortcut;
    }

    /**
     * The team bits for users in a country of getDefaultFor().
     */
    public String getDefaultSettings() {
        return default_settings;
    }

    /**
     * The team bits for users from a country that no push group is the default for.
     */
    public String getSpecialSettings() {
        return special_settings;
    }

    /**
     * The country codes this group is the default for; empty when the JSON has none.
     */
    public String[] getDefaultFor() {
        return default_for != null ? default_for : new String[0];
    }

    public int[] getCompetitions() {
        return competitions != null ? competitions : new int[0];
    }
}
