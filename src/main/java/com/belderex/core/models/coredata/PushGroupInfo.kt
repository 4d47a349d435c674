/*
 * Gson-mapped record for a push group that binds the snake_case JSON keys named in @SerializedName
 * to camelCase properties; properties without the annotation match a JSON key of the same name.
 */
package com.belderex.core.models.coredata

import com.google.gson.annotations.SerializedName

data class PushGroupInfo(
    val id: Int,
    val name: String,
    val shortcut: String,
    @SerializedName("flag_code")
    val flagCode: String,

    @SerializedName("default_settings")
    val defaultSettings: String,
    @SerializedName("default_for")
    val defaultFor: List<String>,
    @SerializedName("special_settings")
    val specialSettings: String,


    @SerializedName("competitions")
    val pushGroupCompetitions: List<Int>,

    @SerializedName("show_in_settings")
    val showInSettings: Boolean? = true
)
