/*
 * Holds one team's ids and name together with the four Theme color values.
 */
package com.belderex.models

data class TeamTheme(
    val teamId: Int,
    val teamGuid: String,
    val teamName: String,
    override val primaryColor: Int,
    override val secondaryColor: Int,
    override val appBarColor: Int,
    override val accentColor: Int,
) : Theme
