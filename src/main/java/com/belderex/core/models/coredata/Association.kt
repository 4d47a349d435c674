/*
 * Plain holder for an association and its optional list of competition ids.
 */
package com.belderex.core.models.coredata

data class Association(
    val id: Int,
    val name: String,
    val shortcut: String,
    val competitions: List<Int>?
)
