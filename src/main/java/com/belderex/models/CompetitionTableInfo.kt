/*
 * Gson model pairing a refresh_time Long with a list of TableData.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

class CompetitionTableInfo (
        @field:SerializedName("refresh_time") val refreshTime:Long,
        @field:SerializedName("data") val competitionData: List<TableData>)
