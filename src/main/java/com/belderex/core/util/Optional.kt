/*
 * Wraps a possibly null value; isNone reports absence and get returns it or null.
 */
package com.belderex.core.util

class Optional<T> private constructor(private val element: T?) {
	val isNone get() = element == null

	fun get() = element

	companion object {
		fun <T> none() = Optional<T>(null)
		fun <T> some(element: T) = Optional(element)
		fun <T>of(element: T) = Optional(element)
	}
}
