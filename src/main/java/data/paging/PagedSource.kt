/*
 * Declares a source of type T that exposes a count and a flow of paging data.
 */
package data.paging

import kotlinx.coroutines.flow.Flow

interface PagedSource<T> {

    val count: Int
    fun getPagingData(): Flow<T>
}
