package com.belderex.data;

import java.util.List;

/**
 * The statistics of a match, in the order the server gives them.
 */
public class MatchStats {

    private List<Statistic> statistics;

    public MatchStats(List<Statistic> statistics) {
        this.statistics = statistics;
    }

    public List<Statistic> getStatistics() {
        return statistics;
    }
}
