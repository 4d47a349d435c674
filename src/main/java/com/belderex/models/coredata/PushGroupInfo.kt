/*
 * Gson-mapped push group with id, name, shortcut, flag code, settings strings, a defaultFor list
 * and competition ids.
 */
package com.belderex.models.coredata

import com.google.gson.annotations.SerializedName

/**
 * JSON key competitions fills pushGroupCompetitions, and showInSettings defaults to true when
 * built in Kotlin.
 */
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
    val showInSettings: Boolean? = true,
)
