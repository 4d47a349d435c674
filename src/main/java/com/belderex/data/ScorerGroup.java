/*
 * Wraps a list of ScorerItem rows. getTableItems returns the stored list itself, and setTableItems
 * replaces it.
 */
package com.belderex.data;

import java.util.List;

public class ScorerGroup {

    private List<ScorerItem> scorerItems;

    public ScorerGroup(List<ScorerItem> scorerItems) {
        this.scorerItems = scorerItems;
    }

    public List<ScorerItem> getTableItems() {
        return scorerItems;
    }

    public void setTableItems(List<ScorerItem> scorerItems) {
        this.scorerItems = scorerItems;
    }
}
