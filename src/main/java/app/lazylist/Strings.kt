/*
 * Keeps the text references for the empty states, the data error state, the calls to action and
 * the rounds tooltip in one place, grouped by screen.
 */
package app.lazylist

import eu.cyreza.cyreza_wm.R

/**
 * The texts of the empty states and tooltips.
 */
object Strings {
  /**
   * The data error state has a title, a text and a button label.
   */
  val dataErrorButton: Int = R.string.data_error_button
  val dataErrorText: Int = R.string.data_error_text
  val dataErrorTitle: Int = R.string.data_error_title
  val lineupEmptyText: Int = R.string.lineup_empty_text
  val lineupEmptyTitle: Int = R.string.lineup_empty_title
  val newsEmptyText: Int = R.string.news_empty_text
  val newsEmptyTitle: Int = R.string.news_empty_title
  /**
   * The rounds tooltip has a dismiss label besides its title and text.
   */
  val roundsTooltipDismiss: Int = R.string.rounds_tooltip_dismiss
  val roundsTooltipText: Int = R.string.rounds_tooltip_text
  val roundsTooltipTitle: Int = R.string.rounds_tooltip_title
  val statsEmptyText: Int = R.string.stats_empty_text
  val statsEmptyTitle: Int = R.string.stats_empty_title
  val todayCtaButton: Int = R.string.today_cta_button
  val todayCtaTitle: Int = R.string.today_cta_title
  val todayEmptyText: Int = R.string.today_empty_text
  val todayEmptyTitle: Int = R.string.today_empty_title
  /**
   * The today screen's type two and type zero texts come as title and text pairs, like the empty
   * states.
   */
  val todayTypeTwoText: Int = R.string.today_type_two_text
  val todayTypeTwoTitle: Int = R.string.today_type_two_title
  val todayTypeZeroText: Int = R.string.today_type_zero_text
  val todayTypeZeroTitle: Int = R.string.today_type_zero_title
}
