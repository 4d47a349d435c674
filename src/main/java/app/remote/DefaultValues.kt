package app.remote

/**
 * The refresh interval, in seconds, that the app's graph hands to the match, table, scorer and
 * round caches; the other repositories use the same 5 seconds.
 */
object DefaultValues {
    fun getDefaultValue(): Long = 5L
}
