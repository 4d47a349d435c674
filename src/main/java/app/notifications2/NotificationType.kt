/*
 * Four notification kinds that select a grouping branch in resolveDelivery.
 */
package app.notifications2

sealed class NotificationType {
    object Flex : NotificationType()
    object Competition : NotificationType()
    object Match : NotificationType()
    object News : NotificationType()
}
