/*
 * Posts an already built notification, such as a group summary, only when the POST_NOTIFICATIONS
 * permission is granted; otherwise it does nothing.
 */
package app.notifications

import android.Manifest
import android.app.Notification
import android.content.pm.PackageManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.notifications2.NotificationDeliveryInfo

internal class NotifyIfPermittedTask(
    private val notificationBuilder: NotificationBuilder,
    private val deliveryInfo: NotificationDeliveryInfo,
    private val notification: Notification
)  {

        fun execute() {
            val nm = NotificationManagerCompat.from(notificationBuilder.context)
            if (ContextCompat.checkSelfPermission(
                    notificationBuilder.context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // The id is the group's hashCode, so each post for the same group replaces the
                // earlier one instead of adding another.
                nm.notify(deliveryInfo.group.hashCode(), notification)
            }
        }

}
