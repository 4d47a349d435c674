/*
 * Gson maps pushgroups and home_structure onto renamed properties, and homeStructure is nullable,
 * so callers must handle its absence.
 */
package com.belderex.models.coredata

import com.google.gson.annotations.SerializedName

data class CoreData(
        @SerializedName("pushgroups") val pushGroupInfos: MutableList<PushGroupInfo>,
        val competitions: List<Competition>,
        @SerializedName("home_structure") val homeStructure: List<HomeItem>? = null
)
