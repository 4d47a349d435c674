/*
 * Holds the text shown to a subscriber (titles, body texts, call-to-action labels and one link),
 * grouped by subscription state: current, legacy, canceled, on hold, grace period, before pause
 * and paused, read from JSON with Gson.
 */
package com.fentalix.inapppurchase

import com.google.gson.annotations.SerializedName

data class SubscribedView(
    val title: String,
    val text: String,
    @SerializedName("legacy_title")
    val legacyTitle: String,
    @SerializedName("legacy_text")
    val legacyText: String,
    val cta: String,
    @SerializedName("cta_url")
    val ctaUrl: String,

    // Canceled
    @SerializedName("canceled_text")
    val canceledText: String,
    @SerializedName("canceled_title")
    val canceledTitle: String,
    @SerializedName("canceled_cta")
    val canceledCta: String,

    // OnHold
    @SerializedName("on_hold_title")
    val onHoldTitle: String,
    @SerializedName("on_hold_text")
    val onHoldText: String,
    @SerializedName("on_hold_cta")
    val onHoldCta: String,

    // Grace Period
    @SerializedName("grace_period_title")
    val gracePeriodTitle: String,
    @SerializedName("grace_period_text")
    val gracePeriodText: String,
    @SerializedName("grace_period_cta")
    val gracePeriodCta: String,

    // Paused
    @SerializedName("before_pause_title")
    val beforePauseTitle: String,
    @SerializedName("before_pause_text")
    val beforePauseText: String,

    @SerializedName("paused_title")
    val pausedTitle: String,
    @SerializedName("paused_text")
    val pausedText: String,
    @SerializedName("paused_cta")
    val pausedCta: String
)
