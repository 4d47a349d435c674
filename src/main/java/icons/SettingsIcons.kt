package icons

import eu.cyreza.cyreza_wm.R

/**
 * The leading icons of the settings hub's rows.
 */
object SettingsIcons {
  /** Shown while the hub's `muted` flag, which is notificationsEnabled, is set. */
  val muted: Int = R.drawable.ic_notifications_on
  val unmuted: Int = R.drawable.ic_notifications_off
  val teams: Int = R.drawable.all_teams
  val notificationCategories: Int = R.drawable.ic_notification_categories
  val galleRex: Int = R.drawable.ic_notification_sounds
  val support: Int = R.drawable.ic_support
  val share: Int = R.drawable.ic_share
  val rate: Int = R.drawable.ic_rate_app
  val feedback: Int = R.drawable.ic_feedback
  val contact: Int = R.drawable.ic_contact
  val appStore: Int = R.drawable.ic_app_store
  val darkMode: Int = R.drawable.ic_dark_mode
  val legal: Int = R.drawable.ic_legal
  val privacyPolicy: Int = R.drawable.ic_privacy_policy
}
