package com.belderex.core.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Data class that holds a goal scorer of a sports team.
 */
@Parcelize
data class Scorer(
        val position: Int,
        @SerializedName("team_id") val teamId: Int,
        @SerializedName("team_name") val teamName: String,
        @SerializedName("player_name") val playerName: String,
        val goals: Int,
        @SerializedName("is_active_player") val activePlayer: Boolean,
        @SerializedName("player_id") val playerId: Int? = null
) : Parcelable
