package com.belderex.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName as c_2

/**
 * Only scored (0) and isCaptain (null) have defaults; substitution must be passed even though
 * nullable.
 */
@Parcelize
data class Player(
    val id: Long,
    val name: String,
    val scored: Int = 0,
    @c_2("shirt_number")
    val shirtNumber: Int,
    val position: Int,
    @c_2("is_substitution")
    val isSubstitution: Boolean,
    @c_2("is_captain")
    val isCaptain: Boolean? = null,
    val substitution: GameSubstitution?,
    @c_2("card_type")
    val cardType: Int,
    @c_2("card_type_qualifier_v2")
    val cardTypeV2: Int,
    @c_2("scored_own_goal")
    val scoredOwnGoal: Int
) : Parcelable
