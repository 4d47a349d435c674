/*
 * Holds a single compile-time key string, named for remaining premium time.
 */
package com.belderex.adlibrary

object AdConstants {

    const val PREMIUM_TIME_LEFT_KEY = "zhktmmgm"

}
