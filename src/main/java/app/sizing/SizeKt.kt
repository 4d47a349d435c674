/*
 * True only when both the width and the height are Dimension.Undefined.
 */
package app.sizing

val Size.isOriginal: Boolean get() = this == Size.ORIGINAL
