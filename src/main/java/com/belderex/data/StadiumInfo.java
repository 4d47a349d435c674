/*
 * Holds one stadium as a plain bean with a getter and setter per field, so it is filled field by
 * field after construction. Nothing is checked or derived except the display text of toString, and
 * every field keeps its default (0 or null) until its setter runs.
 */
package com.belderex.data;

/**
 * A stadium of the tournament with its city; capacity and population are kept as the server's text.
 */
public class StadiumInfo {

    private int id;
    private String name;
    private String city;
    private String capacity;
    private int yearOpened;
    private int timeDiff;
    private String cityPopulation;
    private String imageURL;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public int getYearOpened() {
        return yearOpened;
    }

    public void setYearOpened(int yearOpened) {
        this.yearOpened = yearOpened;
    }

    public int getTimeDiff() {
        return timeDiff;
    }

    public void setTimeDiff(int timeDiff) {
        this.timeDiff = timeDiff;
    }

    public String getCityPopulation() {
        return cityPopulation;
    }

    public void setCityPopulation(String cityPopulation) {
        this.cityPopulation = cityPopulation;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    @Override
    public String toString() {
        // Gives the display text for lists: name "Arena" and city "Town" give "Arena (Town)", and
        // a field never set prints as "null".
        return name + " (" + city + ")";
    }
}
