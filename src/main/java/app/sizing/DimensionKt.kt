/*
 * Wraps an Int as Pixels; a zero or negative value throws IllegalArgumentException.
 */
package app.sizing

val Int.pixels: Dimension.Pixels get() = Dimension.Pixels(px = this)
