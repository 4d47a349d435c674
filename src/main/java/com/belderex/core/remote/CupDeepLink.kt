/*
 * Holds the remote config description of a promoted cup, which CoreDataAdapter reads with Gson.
 * SerializedName maps the snake_case config keys onto these fields. The Long fields carry the
 * timestamps named by their keys.
 */
package com.belderex.core.remote

import com.google.gson.annotations.SerializedName

/**
 * Gson builds this class without running its constructor, so a missing key leaves the JVM default:
 * null for strings, including non-null ones, and false or 0 otherwise.
 */
data class CupDeepLink(
    val visible: Boolean,
    val title: String,
    val subtitle: String,
    @SerializedName("cta_text")
    val ctaText: String,
    @SerializedName("package_name_to_promote")
    val promotionPackage: String,
    @SerializedName("pushgroup_name")
    val pushGroupName: String,
    val icon: String,
    @SerializedName("image_url")
    val imageUrl: String,
    @SerializedName("competition_id")
    val compId: Int,
    @SerializedName("timestamp_rounds_start")
    val compStart: Long,
    @SerializedName("timestamp_group_phase")
    val groupPhase: Long,
    @SerializedName("timestamp_final_of_16")
    val finalSixteen: Long,
    @SerializedName("timestamp_quarterfinal")
    val quarterFinal: Long,
    @SerializedName("timestamp_semi_final")
    val semiFinal: Long,
    @SerializedName("timestamp_3rd_place")
    val thirdPlace: Long,
    @SerializedName("timestamp_final")
    val final: Long,
    @SerializedName("adref")
    val adRef: String? = null,
    @SerializedName("position_top")
    val positionTop: Boolean = false
)
