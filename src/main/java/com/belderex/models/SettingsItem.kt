/*
 * Describes one settings entry: its label, icon, whether it is a switch, the fragment it names, an
 * API range and required languages.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

/**
 * Only label, isSwitch and isInInstantApp are var, so only they can be changed after parsing.
 */
data class SettingsItem(
    val key: String,
    var label: String,
    val icon: String,
    val subline: String? = "",
    @SerializedName("is_switch")
    var isSwitch: Boolean,
    @SerializedName("fragment")
    val fragmentName: String? = "",
    @SerializedName("min_api")
    val minApi: Int,
    @SerializedName("max_api")
    val maxApi: Int,
    val argument: String? = "",
    @SerializedName("default_value")
    val defaultValue: Boolean,
    @SerializedName("required_language")
    val languages: List<String>?,
    @SerializedName("in_instant_app")
    var isInInstantApp: Boolean = true
)
