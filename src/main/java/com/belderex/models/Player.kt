/*
 * Player entry read by Gson; snake_case keys fill shirtNumber, isSubstitution and cardType, and
 * substitution may be null.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class Player(
    val id: Long,
    val name: String,
    val scored: Int = 0,
    @SerializedName("shirt_number")
    val shirtNumber: Int,
    val position: Int,
    @SerializedName("is_substitution")
    val isSubstitution: Boolean,
    val substitution: GameSubstitution?,
    @SerializedName("card_type")
    val cardType: Int
)
