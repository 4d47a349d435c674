/*
 * Holds a news filter's id and its name, which Gson reads from filter_name.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

data class NewsFilter(
    val id: Int,
    @SerializedName("filter_name")
    val name: String
)
