/*
 * Names one settings group and holds its items, read from the settings_group and items keys.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class SettingsGroup(
    @SerializedName("settings_group")
    val setting: String,
    @SerializedName("items")
    val data: List<SettingsItem>
)
