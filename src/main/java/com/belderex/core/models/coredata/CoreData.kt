package com.belderex.core.models.coredata

import com.google.gson.annotations.SerializedName as c_2

/**
 * homeStructure defaults to null when omitted, which is distinct from an empty list.
 */
data class CoreData(
    @field:c_2("pushgroups") val pushGroupInfos: MutableList<PushGroupInfo>,
    val competitions: List<Competition>,
    val associations: List<Association>,
    @field:c_2("home_structure") val homeStructure: List<HomeItem>? = null,
    // the bookings' own key, as GlobalAdModel's global_ads_bookings_id names it; absent means none
    @field:c_2("global_ads_bookings") val globalAdBookings: List<GlobalAdBookingsModel>? = null
)
