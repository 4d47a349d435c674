/*
 * Gathers the drawable resource ids of the app module's R class as Int properties. Feature code
 * can then reach these icons through one object instead of importing that R class. Each value is a
 * plain resource id for Compose or view code to load as a drawable. Several names keep the
 * drawable's own file name, such as the ic_ and round entries.
 */
package icons

import eu.cyreza.cyreza_wm.R

/**
 * The icons of the settings, debug and league screens.
 */
object AppIcons {
  val FavoriteSectionIcon: Int = R.drawable.favorite_section_icon
  val LeagueCompetitionIcon: Int = R.drawable.league_competition_icon
  val allTeams: Int = R.drawable.all_teams
  val clearPushgroups: Int = R.drawable.clear_pushgroups
  val close: Int = R.drawable.ic_close
  val copyToken: Int = R.drawable.copy_token
  val debugWebViews: Int = R.drawable.debug_web_views
  val deviceId: Int = R.drawable.device_id
  val forceAds: Int = R.drawable.force_ads
  val forcePremium: Int = R.drawable.force_premium
  val framerate: Int = R.drawable.framerate
  val heartFilled: Int = R.drawable.heart_filled
  val heartOutline: Int = R.drawable.heart_outline
  val ic_analytics: Int = R.drawable.ic_analytics
  val ic_crash: Int = R.drawable.ic_crash
  val ic_one_month: Int = R.drawable.ic_one_month
  val ic_three_hours: Int = R.drawable.ic_three_hours
  val ic_today: Int = R.drawable.ic_today
  /**
   * CachePolicy uses mutedIcon as the default of lifetime, so every duration that does not
   * override lifetime shows this icon.
   */
  val mutedIcon: Int = R.drawable.muted_icon
  val mutedIconAlt: Int = R.drawable.muted_icon_alt
  val purchaseOrders: Int = R.drawable.purchase_orders
  val reload: Int = R.drawable.reload
  val round5301: Int = R.drawable.round5301
  val round5302: Int = R.drawable.round5302
  val round5303: Int = R.drawable.round5303
  val round5304: Int = R.drawable.round5304
  val send: Int = R.drawable.send
  val sendToken: Int = R.drawable.send_token
  val testAds: Int = R.drawable.test_ads
  val unmutedIcon: Int = R.drawable.unmuted_icon
  val unmutedIconAlt: Int = R.drawable.unmuted_icon_alt
  val update: Int = R.drawable.update
}
