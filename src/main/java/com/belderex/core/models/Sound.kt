package com.belderex.core.models

import com.google.gson.annotations.SerializedName

/**
 * Value class for the notification sounds to offer selection. Name and id.
 * @param id: The id of the sound.
 * @param filename: The filename of the sound.
 */
data class Sound(
    @SerializedName("sound_id") val id: String,
    val filename: String?
)
