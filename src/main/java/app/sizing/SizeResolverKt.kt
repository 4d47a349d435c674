/*
 * A factory-style function that wraps a known Size in a FixedSizeResolver.
 */
package app.sizing

fun SizeResolver(size: Size): SizeResolver = FixedSizeResolver(size)
