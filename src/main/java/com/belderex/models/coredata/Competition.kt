/*
 * Gson maps the snake_case JSON keys onto these camelCase properties through SerializedName, and
 * Parcelize generates the Parcelable code so a Competition can travel in Android bundles. The
 * boolean flags and the onHome list say which modules the competition supports.
 */
package com.belderex.models.coredata

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Properties without SerializedName, such as id, name, flag and adref, use their own names as JSON
 * keys.
 */
@Parcelize
data class Competition(

        val id: Int,
        val name: String,
        val flag: String,
        @SerializedName("image") val imageUrl: String,
        @SerializedName("current_round") val currentRound: Int,
        @SerializedName("round_title") val roundTitle: String,

        // supported modules in competition
        /**
         * Whether Competition shows a table
         */
        @SerializedName("has_table") val hasTable: Boolean,
        /**
         * Whether table should be visible on home feed
         */
        @SerializedName("show_table_home") val showTableHome: Boolean,
        @SerializedName("has_news") val hasNews: Boolean,
        @SerializedName("on_home") val onHome: List<String>,
        @SerializedName("has_scorers") val hasScorers: Boolean,
        @SerializedName("has_stats") val hasStats: Boolean,
        @SerializedName("has_lineup") val hasLineup: Boolean,
        @SerializedName("has_details") val hasDetails: Boolean,
        @SerializedName("has_team_settings") val hasTeamSettings: Boolean,

        /**
         * optional.
         */
        val adref: String? = null
) : Parcelable
