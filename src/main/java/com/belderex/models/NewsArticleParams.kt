/*
 * Pairs the shared core-data parameters with one article id.
 */
package com.belderex.models

import com.belderex.models.coredata.CoreDataParams

class NewsArticleParams (val coreData: CoreDataParams, val articleId: Int)
