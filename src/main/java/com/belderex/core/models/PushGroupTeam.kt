/*
 * Holds one team as Gson maps it from JSON keys such as team_id and push_bit, and is parcelable so
 * it can be passed between Android components. It also turns its colour strings into colour ints.
 * A blank or null primary colour becomes black. A non-blank string that Color.parseColor cannot
 * read makes these getters throw.
 */
package com.belderex.core.models

import android.graphics.Color
import android.os.Parcelable

import androidx.core.graphics.ColorUtils

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class PushGroupTeam(
        @SerializedName("team_id") val id: Int,
        @SerializedName("team_name") val name: String,
        @SerializedName("push_bit") val bitValue: Int,
        @SerializedName("primary_color") val primaryColor: String? = "",
        @SerializedName("secondary_color") val secondaryColor: String? = "",
        @SerializedName("team_guid") val teamGuid: String? = ""
) : Parcelable {

    /**
     * Computed on each read with no backing field, so it is not parcelled and not part of equals
     * or hashCode.
     */
    val primaryColorValue: Int
        get() = if (!primaryColor.isNullOrBlank()) Color.parseColor(primaryColor) else Color.BLACK

    // Uses the secondary colour only if it contrasts enough with the primary one, else white or black
    val secondaryColorValue: Int
        get() {
            // calculateContrast gives a ratio from 1 to 21. A secondary colour equal to the
            // primary gives 1, so it is rejected.
            if (!secondaryColor.isNullOrBlank() &&
                    ColorUtils.calculateContrast(Color.parseColor(secondaryColor), primaryColorValue) > 1.5) {
                return Color.parseColor(secondaryColor)
            }
            // A black primary gives white a ratio of 21, so the result is white. A near-white
            // primary falls under 1.5, so the result is black.
            return if (ColorUtils.calculateContrast(Color.WHITE, primaryColorValue) > 1.5) Color.WHITE else Color.BLACK
        }

}
