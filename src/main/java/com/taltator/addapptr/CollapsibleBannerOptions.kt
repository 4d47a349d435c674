package com.taltator.addapptr

class CollapsibleBannerOptions {
    val position: CollapsiblePosition
    /**
     * Zero when the one-argument constructor is used; no range check is applied.
     */
    val minDelayInSeconds: Int

    /**
     * CollapsibleBannerOptions constructor used to configure all available collapsible cases
     *
     * @param position Banner position when collapsed either on top or bottom of the screen
     * @param minDelayInSeconds Minimum delay in seconds
     */
    constructor(position: CollapsiblePosition, minDelayInSeconds: Int) {
        this.position = position
        this.minDelayInSeconds = minDelayInSeconds
    }

    /**
     * Basic constructor invoked when there is no need for a delay
     */
    constructor(position: CollapsiblePosition) : this(position, 0)

    /**
     * value holds the lowercase string form of each position.
     */
    enum class CollapsiblePosition(val value: String) {
        TOP("top"), BOTTOM("bottom")
    }
}
