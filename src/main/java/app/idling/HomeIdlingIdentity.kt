/*
 * Event posted on the bus; TestIdler.resetHome sends setIdle false.
 */
package app.idling

data class HomeIdlingIdentity(
    val setIdle: Boolean = true,
    val resetValue: Boolean = false
)
