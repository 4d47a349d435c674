/*
 * Describes one player read by Gson and passable as a Parcelable: identity, shirt number,
 * position, substitution state with its GameSubstitution, card codes and goal counts.
 */
package com.belderex.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

/**
 * cardType and cardTypeV2 come from separate JSON keys and stay raw integer codes.
 */
@Parcelize
data class Player(
    val id: Long,
    val name: String,
    val scored: Int = 0,
    @SerializedName("shirt_number")
    val shirtNumber: Int,
    val position: Int,
    @SerializedName("is_substitution")
    val isSubstitution: Boolean,
    @SerializedName("is_captain")
    val isCaptain: Boolean? = null,
    val substitution: GameSubstitution?,
    @SerializedName("card_type")
    val cardType: Int,
    @SerializedName("card_type_qualifier_v2")
    val cardTypeV2: Int,
    @SerializedName("scored_own_goal")
    val scoredOwnGoal: Int
) : Parcelable
