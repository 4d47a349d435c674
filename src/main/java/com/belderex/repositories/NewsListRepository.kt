/*
 * Contract for loading one page of news articles for a category id as a Single.
 */
package com.belderex.repositories

import com.belderex.models.coredata.UniversalDataResponse

import io.reactivex.Single

interface NewsListRepository {
    fun getSingleNewsCategoryItems(categoryID:Int, page:Int):Single<UniversalDataResponse>
}
