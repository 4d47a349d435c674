/*
 * Holds one news category as Gson parses it: an id and name, plus an optional short name,
 * sub-screen name and list of ResponseData entries taken from the news_v3 key.
 */
package com.belderex.models.news

import com.belderex.models.coredata.ResponseData
import com.google.gson.annotations.SerializedName

data class NewsCategory (
    val id: Int,
    @SerializedName("category_name")
    val categoryName: String,
    @SerializedName("category_short_name")
    val shortCategoryName: String? = null,
    @SerializedName("sub_screen_name")
    val subScreenName: String? = null,
    @SerializedName("news_v3")
    val news: List<ResponseData>? = null
)
