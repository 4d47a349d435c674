/*
 * Wraps a Gson-parsed feed: its ResponseData entries plus a refresh_time number.
 */
package com.belderex.models.coredata

import com.google.gson.annotations.SerializedName

class UniversalDataResponse(
    @SerializedName("refresh_time")
    val refreshTime: Long,
    val data: List<ResponseData>
)
