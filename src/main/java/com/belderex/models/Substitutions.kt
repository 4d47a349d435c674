/*
 * Holds each side's substitutions, read by Gson from the "team1" and "team2" keys; either side may
 * be null.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class Substitutions(
    @SerializedName(value = "team1")
    val homeTeamSubstitutions: TeamSubstitutions?,
    @SerializedName(value = "team2")
    val awayTeamSubstitutions: TeamSubstitutions?
)
