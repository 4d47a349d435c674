package com.belderex.data;

/**
 * The card below the FAQ that offers to write to the support.
 */
public class FAQSupportGroup {

    private String title;
    private String description;

    public FAQSupportGroup(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
