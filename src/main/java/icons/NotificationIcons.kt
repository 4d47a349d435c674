package icons

import eu.cyreza.cyreza_wm.R

/**
 * The small (status bar) icon of the app's notifications.
 */
object NotificationIcons {
  val smallIcon: Int = R.drawable.ic_notification
}
