/*
 * Holds the team ids that Gson reads from the "teams" key.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class TeamIconCache(
    @SerializedName(value = "teams")
    val teamsId: List<Int>
)
