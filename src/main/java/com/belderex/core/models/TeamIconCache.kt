/*
 * Gson maps the JSON array under teams to this list of integer team ids.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

data class TeamIconCache(
        @SerializedName("teams")
        val teamsId: List<Int>
)
