package com.belderex.core.models.coredata

import com.google.gson.annotations.SerializedName

/**
 * homeStructure defaults to null when omitted, which is distinct from an empty list.
 */
data class CoreData(
    @field:SerializedName("pushgroups") val pushGroupInfos: MutableList<PushGroupInfo>,
    val competitions: List<Competition>,
    val associations: List<Association>,
    @field:SerializedName("home_structure") val homeStructure: List<HomeItem>? = null,
    // the bookings' own key, as GlobalAdModel's global_ads_bookings_id names it; absent means none
    @field:SerializedName("global_ads_bookings") val globalAdBookings: List<GlobalAdBookingsModel>? = null
)
