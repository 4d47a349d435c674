/*
 * Declares the four Int color values that every Theme implementation supplies.
 */
package com.belderex.models

interface Theme {
    val primaryColor: Int
    val secondaryColor: Int
    val appBarColor: Int
    val accentColor: Int
}
