package com.belderex.core.base.remote

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields but the last three must be given; adRef defaults to null, and positionTop and
 * isTopCompetition default to false.
 */
data class CupDeepLink(
    val visible: Boolean,
    val title: String,
    val subtitle: String,
    @c_2("cta_text") val ctaText: String,
    @c_2("package_name_to_promote") val promotionPackage: String,
    @c_2("pushgroup_name") val pushGroupName: String,
    val icon: String,
    @c_2("image_url") val imageUrl: String,
    @c_2("competition_id") val compId: Int,
    @c_2("timestamp_rounds_start") val compStart: Long,
    @c_2("timestamp_group_phase") val groupPhase: Long,
    @c_2("timestamp_final_of_16") val finalSixteen: Long,
    @c_2("timestamp_quarterfinal") val quarterFinal: Long,
    @c_2("timestamp_semi_final") val semiFinal: Long,
    @c_2("timestamp_3rd_place") val thirdPlace: Long,
    @c_2("timestamp_final") val `final`: Long,
    @c_2("adref") val adRef: String? = null,
    @c_2("position_top") val positionTop: Boolean = false,
    @c_2("is_top_competition") val isTopCompetition: Boolean = false
)
