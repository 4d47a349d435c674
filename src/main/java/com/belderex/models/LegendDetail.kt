/*
 * Plain class, not a data class, so equality compares references.
 */
package com.belderex.models

class LegendDetail(val id: Int,
                   val color: String,
                   val description: String)
