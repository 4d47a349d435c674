/*
 * Pairs a group title with its questions; getName returns the group field and getFaqItems the same
 * list that was passed in.
 */
package com.belderex.data;

import java.util.List;

/**
 * A titled group of FAQ questions.
 */
public class FAQGroup {

    private String group;
    private List<FAQItem> items;

    public FAQGroup(String group, List<FAQItem> items) {
        this.group = group;
        this.items = items;
    }

    public String getName() {
        return group;
    }

    public List<FAQItem> getFaqItems() {
        return items;
    }
}
