/*
 * Event posted on the bus; TestIdler posts incrementValue +1 or -1.
 */
package app.idling

data class IdlingIdentity (
    val incrementValue: Int = 0,
    val resetValue: Boolean = false
)
