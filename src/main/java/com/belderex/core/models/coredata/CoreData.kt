package com.belderex.core.models.coredata

import com.google.gson.annotations.SerializedName as c_2

/**
 * homeStructure defaults to null when omitted, which is distinct from an empty list.
 */
data class CoreData(
    @field:c_2("pushgroups") val pushGroupInfos: MutableList<PushGroupInfo>,
    val competitions: List<Competition>,
    val associations: List<Association>,
    @field:c_2("home_structure") val homeStructure: List<HomeItem>? = null
)
