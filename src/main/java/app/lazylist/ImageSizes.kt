/*
 * Holds the image references that empty states and event qualifiers pick from, read once when the
 * object is first used. Choosing among the variants is left to the caller.
 */
package app.lazylist

import eu.cyreza.cyreza_wm.R

/**
 * The images of the empty states and the event qualifiers, one for each theme style and mode.
 */
object ImageSizes {
  /**
   * Stands apart from the themed sets as one image with no variants.
   */
  val CLOSE: Int = R.drawable.ic_close
  /**
   * There are four variants, named by style and by mode, each dark or light.
   */
  val darkStyleDarkMode: Int = R.drawable.dark_style_dark_mode
  val darkStyleLightMode: Int = R.drawable.dark_style_light_mode
  val lightStyleDarkMode: Int = R.drawable.light_style_dark_mode
  val lightStyleLightMode: Int = R.drawable.light_style_light_mode
  /**
   * Lineup, news, stats and today each come in the same four variants, named X on Y with dark or
   * light for both.
   */
  val lineupDarkOnDark: Int = R.drawable.lineup_dark_on_dark
  val lineupDarkOnLight: Int = R.drawable.lineup_dark_on_light
  val lineupLightOnDark: Int = R.drawable.lineup_light_on_dark
  val lineupLightOnLight: Int = R.drawable.lineup_light_on_light
  val newsDarkOnDark: Int = R.drawable.news_dark_on_dark
  val newsDarkOnLight: Int = R.drawable.news_dark_on_light
  val newsLightOnDark: Int = R.drawable.news_light_on_dark
  val newsLightOnLight: Int = R.drawable.news_light_on_light
  /**
   * Qualifiers 4, 5 and 6 each have a plain and a Dark variant.
   */
  val qualifier4Icon: Int = R.drawable.qualifier4_icon
  val qualifier4IconDark: Int = R.drawable.qualifier4_icon_dark
  val qualifier5Icon: Int = R.drawable.qualifier5_icon
  val qualifier5IconDark: Int = R.drawable.qualifier5_icon_dark
  val qualifier6Icon: Int = R.drawable.qualifier6_icon
  val qualifier6IconDark: Int = R.drawable.qualifier6_icon_dark
  val statsDarkOnDark: Int = R.drawable.stats_dark_on_dark
  val statsDarkOnLight: Int = R.drawable.stats_dark_on_light
  val statsLightOnDark: Int = R.drawable.stats_light_on_dark
  val statsLightOnLight: Int = R.drawable.stats_light_on_light
  val todayDarkOnDark: Int = R.drawable.today_dark_on_dark
  val todayDarkOnLight: Int = R.drawable.today_dark_on_light
  val todayLightOnDark: Int = R.drawable.today_light_on_dark
  val todayLightOnLight: Int = R.drawable.today_light_on_light
}
