package com.fentalix.inapppurchase.models

import com.google.gson.annotations.SerializedName

/**
 * Titles, texts and call-to-action labels shown to a subscriber for each subscription state.
 */
data class SubscribedView (
    val title: String,
    val text: String,
    @SerializedName("legacy_title") val legacyTitle: String,
    @SerializedName("legacy_text") val legacyText: String,
    val cta: String,
    @SerializedName("cta_url") val ctaUrl: String,
    @SerializedName("canceled_text") val canceledText: String,
    @SerializedName("canceled_title") val canceledTitle: String,
    @SerializedName("canceled_cta") val canceledCta: String,
    @SerializedName("on_hold_title") val onHoldTitle: String,
    @SerializedName("on_hold_text") val onHoldText: String,
    @SerializedName("on_hold_cta") val onHoldCta: String,
    @SerializedName("grace_period_title") val gracePeriodTitle: String,
    @SerializedName("grace_period_text") val gracePeriodText: String,
    @SerializedName("grace_period_cta") val gracePeriodCta: String,
    @SerializedName("before_pause_title") val beforePauseTitle: String,
    @SerializedName("before_pause_text") val beforePauseText: String,
    @SerializedName("paused_title") val pausedTitle: String,
    @SerializedName("paused_text") val pausedText: String,
    @SerializedName("paused_cta") val pausedCta: String
)
