package com.belderex.core.models

/**
 * List of all [Sound].
 */
data class SoundOptionsList(val items: List<Sound>)
