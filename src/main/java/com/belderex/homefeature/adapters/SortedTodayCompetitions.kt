/*
 * Holds response items split into four lists: top items, favorites, non-favorites and bottom
 * items.
 */
package com.belderex.homefeature.adapters

import com.belderex.models.coredata.ResponseData

data class SortedTodayCompetitions(
    val topResponseItems: List<ResponseData>,
    val favorites: List<ResponseData>,
    val nonFavorites: List<ResponseData>,
    val bottomResponseItems: List<ResponseData>
)
