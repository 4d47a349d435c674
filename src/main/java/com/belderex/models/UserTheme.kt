package com.belderex.models

/**
 * Colour-only Theme; unlike CyreZaTheme it carries no icon resource.
 */
data class UserTheme(

    override val primaryColor: Int,
    override val secondaryColor: Int,
    override val appBarColor: Int,
    override val accentColor: Int

): Theme
