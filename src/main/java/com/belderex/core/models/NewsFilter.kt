package com.belderex.core.models

import com.google.gson.annotations.SerializedName as c_2

/**
 * Data class: equality and hashCode cover both id and name.
 */
data class NewsFilter(
    val id: Int,
    @c_2("filter_name")
    val name: String
)
