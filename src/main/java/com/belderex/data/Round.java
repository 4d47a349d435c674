/*
 * Holds one round of a competition's schedule as given to the constructor; getNumber returns index
 * and getName returns title, the other getters the field of the same name.
 */
package com.belderex.data;

/**
 * A round of a competition's schedule, with its start and end (seconds since 1970; 0 = none).
 */
public class Round {

    private int index;
    private String title;
    private boolean isSelectable;
    private boolean isCurrent;
    /**
     * Both schedule times are whole seconds, so multiply by 1000 for a millisecond time such as
     * java.util.Date takes; 0 means the round has no such time.
     */
    private int scheduleStart;
    private int scheduleEnd;

    public Round(int index, String title, boolean isSelectable, boolean isCurrent, int scheduleStart, int scheduleEnd) {
        this.index = index;
        this.title = title;
        this.isSelectable = isSelectable;
        this.isCurrent = isCurrent;
        this.scheduleStart = scheduleStart;
        this.scheduleEnd = scheduleEnd;
    }

    public int getNumber() {
        return index;
    }

    public String getName() {
        return title;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public int getScheduleStart() {
        return scheduleStart;
    }

    public int getScheduleEnd() {
        return scheduleEnd;
    }
}
