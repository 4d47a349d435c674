package com.belderex.core

/**
 * Icons of the match details' info rows: defaultIcon is the kick-off row's.
 */
object ListIcons {
    val defaultIcon = R.drawable.match_info_kick_off
}
