package com.belderex.core.models

import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike the ad models, this class is not Parcelable.
 */
class CompetitionTableInfo(
    @field:c_2("refresh_time") val refreshTime: Long,
    @field:c_2("data") val competitionData: List<TableData>
)
