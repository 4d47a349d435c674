/*
 * Wraps an untyped list of round entries; readers must cast each item, and the setter replaces the
 * whole list reference.
 */
package com.belderex.data;

import java.util.List;

public class RoundGroup {

    private List<Object> roundItems;

    public RoundGroup(List<Object> roundItems) {
        this.roundItems = roundItems;
    }

    public List<Object> getRoundItems() {
        return roundItems;
    }

    public void setRoundItems(List<Object> tableItems) {
        this.roundItems = tableItems;
    }
}
