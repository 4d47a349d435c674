/*
 * Wraps a list of StadiumInfo and offers size and indexed get by delegating to it.
 */
package com.belderex.data;

import java.util.List;

public class Stadiums {

    private List<StadiumInfo> stadiums;

    public Stadiums(List<StadiumInfo> stadiums) {
        this.stadiums = stadiums;
    }

    public List<StadiumInfo> getStadiums() {
        return stadiums;
    }

    public int size() {
        return this.stadiums.size();
    }

    /**
     * List.get throws IndexOutOfBoundsException for positions outside 0..size()-1.
     */
    public StadiumInfo get(int position) {
        return this.stadiums.get(position);
    }
}
