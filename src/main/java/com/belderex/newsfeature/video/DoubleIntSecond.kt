/*
 * Defines a second private lambda that doubles an integer.
 */
package com.belderex.newsfeature.video

/**
 * Overflow wraps here too, e.g. 1073741824 becomes Int.MIN_VALUE.
 */
private val DoubleIntSecond: (Int) -> Int = { it * 2 }
