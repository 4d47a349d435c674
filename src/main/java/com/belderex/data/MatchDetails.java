package com.belderex.data;

import java.util.List;

/**
 * The events of a match, in the order the server gives them.
 */
public class MatchDetails {

    private List<MatchDetail> details;

    public MatchDetails(List<MatchDetail> details) {
        this.details = details;
    }

    public List<MatchDetail> getMatchDetails() {
        return details;
    }
}
