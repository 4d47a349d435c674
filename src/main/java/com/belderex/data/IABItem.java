/*
 * Holds one store product as given to the constructor, every value a string, the price included.
 * getProductId returns the sku field; the other getters return the field of the same name.
 */
package com.belderex.data;

/**
 * A product of the in-app store that the user does not own yet.
 */
public class IABItem {

    private String sku;
    private String price;
    private String currency;
    private String title;
    private String description;

    public IABItem(String sku, String price, String currency, String title, String description) {
        this.sku = sku;
        this.price = price;
        this.currency = currency;
        this.title = title;
        this.description = description;
    }

    public String getProductId() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
