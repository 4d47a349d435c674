/*
 * Holds one odds market: a default link and title, a market string and its buttons, each an
 * OddButton with its own title, value and link. getButtons returns the list passed in, in its
 * order.
 */
package com.belderex.data;

import java.util.List;

/**
 * One odds market of a provider with its buttons.
 */
public class OddNew {

    private String defaultUrl;
    private String defaultTitle;
    private List<OddButton> buttons;
    private String market;

    public OddNew(String defaultUrl, String defaultTitle, List<OddButton> buttons, String market) {
        this.defaultUrl = defaultUrl;
        this.defaultTitle = defaultTitle;
        this.buttons = buttons;
        this.market = market;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public List<OddButton> getButtons() {
        return buttons;
    }
}
