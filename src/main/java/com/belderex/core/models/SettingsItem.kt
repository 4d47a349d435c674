package com.belderex.core.models

import com.google.gson.annotations.SerializedName

/**
 * Value class for creating a settings item for a settings group.
 * @param key: The unique key for the [SettingsItem]
 * @param label: A string key for translation to display human readable text.
 * @param icon: A string key for the image to display.
 * @param subline: A string key for translation for a optional subline.
 * @param isSwitch: If true, shows a switch to provide on/off control or shows a text.
 * @param fragmentName: The name of the fragment to navigate to.
 * @param minApi: The minApi level required for displaying.
 * @param maxApi: The maxApi level required for displaying.
 * @param argument: If a value is required for the navigation.
 * @param defaultValue: If [isSwitch] the default switch status.
 * @param languages: An array of language keys to check against if displaying.
 * @param isInInstantApp: Whether the item is available in the instant app.
 */
data class SettingsItem(
    val key: String,
    var label: String,
    val icon: String,
    val subline: String? = "",
    @SerializedName("is_switch") var isSwitch: Boolean,
    @SerializedName("fragment") val fragmentName: String? = "",
    @SerializedName("min_api") val minApi: Int,
    @SerializedName("max_api") val maxApi: Int,
    val argument: String? = "",
    @SerializedName("default_value") val defaultValue: Boolean,
    @SerializedName("required_language") val languages: List<String>?,
    @SerializedName("in_instant_app") var isInInstantApp: Boolean = true
)
