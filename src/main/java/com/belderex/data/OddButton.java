package com.belderex.data;

/**
 * One button of an odds market: its title, the odd and where it leads.
 */
public class OddButton {

    private String title;
    private String value;
    private String url;

    public OddButton(String title, String value, String url) {
        this.title = title;
        this.value = value;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }
}
