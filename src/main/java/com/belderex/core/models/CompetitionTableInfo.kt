/*
 * Gson target that pairs a refresh time with the list of competition table rows read from "data".
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

class CompetitionTableInfo(
    @field:SerializedName("refresh_time") val refreshTime: Long,
    @field:SerializedName("data") val competitionData: List<TableData>
)
