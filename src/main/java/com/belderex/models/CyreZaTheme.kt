/*
 * Theme implementation that pairs the four Theme colours with an icon resource.
 */
package com.belderex.models

data class CyreZaTheme(

        val iconRes: Int,

        override val primaryColor: Int,
        override val secondaryColor: Int,
        override val appBarColor: Int,
        override val accentColor: Int

) : Theme
