package com.belderex.core.models

/**
 * The chosen team theme. A color of 0 is one that the team's theme does not set; teamId -1 is no
 * team (the default theme).
 */
data class Theme(
    val teamId: Int = -1,
    val teamGuid: String = "",
    val teamName: String = "",
    val primaryColor: Int = 0,
    val secondaryColor: Int = 0
) {
  val primaryCustomized: Boolean get() = primaryColor != 0
  val secondaryCustomized: Boolean get() = secondaryColor != 0

  fun isDefault(): Boolean = teamId == -1
}
