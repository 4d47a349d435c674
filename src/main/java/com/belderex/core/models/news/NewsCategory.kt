/*
 * Describes one news category as deserialized by Gson from keys such as category_name and news_v3,
 * optionally carrying its list of ResponseData items.
 */
package com.belderex.core.models.news

import com.belderex.core.models.coredata.ResponseData
import com.google.gson.annotations.SerializedName

data class NewsCategory(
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
