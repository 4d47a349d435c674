/*
 * Gson-mapped response that carries a refresh time and a list of ResponseData entries, plus
 * nullable round fields that stay null when the payload has no round information.
 */
package com.belderex.core.models.coredata

import com.belderex.core.models.Round
import com.google.gson.annotations.SerializedName

class UniversalDataResponse(
    @SerializedName("refresh_time")
    val refreshTime: Int,

    val data: List<ResponseData>,

    @SerializedName("current_round")
    val currentRound: Int? = null,

    @SerializedName("selectable_rounds")
    val selectableRounds: Int? = null,

    val rounds: List<String>? = null,

    @SerializedName("rounds_detailed")
    val roundDetails: List<Round>? = null


)
