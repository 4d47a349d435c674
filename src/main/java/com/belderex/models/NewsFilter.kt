/*
 * Gson model of a news filter, with its name taken from filter_name.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class NewsFilter(val id: Int, @SerializedName("filter_name") val name: String)
