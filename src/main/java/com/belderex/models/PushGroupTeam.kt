/*
 * Describes one team in a push group as read by Gson, mapping the snake_case JSON keys onto
 * properties; the colour and guid fields are nullable.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class PushGroupTeam(
    @SerializedName(value = "team_id") val id: Int,
    @SerializedName(value = "team_name") val name: String,
    @SerializedName(value = "push_bit") val bitValue: Int,
    @SerializedName(value = "primary_color") val primaryColor: String? = "",
    @SerializedName(value = "secondary_color") val secondaryColor: String? = "",
    @SerializedName(value = "team_guid") val teamGuid: String? = ""
)
