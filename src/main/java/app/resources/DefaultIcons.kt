package app.resources

/** Drawables that stand where a specific one is missing. */
object DefaultIcons {
    /** A cup final without a round icon of its own (the cup schedule). */
    val ic_default: Int = R.drawable.ic_default
}
