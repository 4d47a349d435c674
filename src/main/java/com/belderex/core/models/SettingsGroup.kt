package com.belderex.core.models

import com.google.gson.annotations.SerializedName

/**
 * Value class for creating a settings group for a settings fragment.
 */
data class SettingsGroup(
    @SerializedName("settings_group") val setting: String,
    @SerializedName("items") val data: List<SettingsItem>
)
