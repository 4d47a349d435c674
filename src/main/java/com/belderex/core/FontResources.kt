/*
 * Gives the font resource ids one place: a bold display face and five weights and styles of the
 * main family.
 */
package com.belderex.core

import eu.cyreza.cyreza_wm.R

/**
 * The app's font faces.
 */
object FontResources {
  val displayBold: Int = R.font.display_bold
  val mainBold: Int = R.font.main_bold
  val mainBoldItalic: Int = R.font.main_bold_italic
  val mainMedium: Int = R.font.main_medium
  val mainRegular: Int = R.font.main_regular
  val mainSemiBold: Int = R.font.main_semi_bold
}
