/*
 * Maps each drawable role the Compose screens use to its generated resource id, so a screen names
 * the role and the file behind it can change in one place.
 */
package com.belderex.core

import eu.cyreza.cyreza_wm.R

/**
 * The drawables that the Compose screens draw, by role.
 */
object DrawableResources {
  /**
   * Dark and light variants are two separate plain ids; no field here chooses between them by
   * theme.
   */
  val backgroundDark: Int = R.drawable.background_dark
  val backgroundLight: Int = R.drawable.background_light
  val collapseTable: Int = R.drawable.collapse_table
  val collapsedIcon: Int = R.drawable.collapsed_icon
  val debugIcon: Int = R.drawable.debug_icon
  val defaultEventIcon: Int = R.drawable.default_event_icon
  val defaultEventIconDark: Int = R.drawable.default_event_icon_dark
  val expandTable: Int = R.drawable.expand_table
  val expandedIcon: Int = R.drawable.expanded_icon
  val ic_back: Int = R.drawable.ic_back
  val ic_card_yellow_red: Int = R.drawable.ic_card_yellow_red
  val lineupBackground: Int = R.drawable.lineup_background
  val lineupOverlay: Int = R.drawable.lineup_overlay
  val live: Int = R.drawable.live
  val newEventIcon: Int = R.drawable.new_event_icon
  val playerFallbackDark: Int = R.drawable.player_fallback_dark
  val playerFallbackLight: Int = R.drawable.player_fallback_light
  /**
   * refresh is the one role whose name differs from its file, ic_refresh.
   */
  val refresh: Int = R.drawable.ic_refresh
  val rounds: Int = R.drawable.rounds
  val scrollToTop: Int = R.drawable.scroll_to_top
}
