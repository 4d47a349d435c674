/*
 * Wraps a list of Sound entries read from the items key.
 */
package com.belderex.models

data class SoundOptionsList(
    val items: List<Sound>
)
