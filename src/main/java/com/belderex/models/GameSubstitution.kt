/*
 * Gson model of a substitution; the JSON key "for" fills forPlayerName.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class GameSubstitution(
    @SerializedName("for") val forPlayerName: String,
    val minute: Int)
