/*
 * Linear interpolation helpers that take the fraction first and the end value before the start.
 */
package app.lazylist

fun lerp(fraction: Float, stop: Float, start: Float): Float {
    return start + (stop - start) * fraction
}

fun lerpInt(fraction: Float, stop: Int, start: Int): Float {
    return start + (stop - start) * fraction
}

/**
 * Rescales the last fraction of progress to 0..1; for example, progress 0.9 with fraction 0.2
 * gives 0.5.
 */
fun reverseProgress(progress: Float, fraction: Float): Float {
    return (progress - (1f - fraction)) / fraction
}
