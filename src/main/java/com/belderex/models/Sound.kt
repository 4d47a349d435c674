/*
 * Pairs a sound id, read from sound_id, with an optional filename.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class Sound(@SerializedName("sound_id") val id:String, val filename:String?)
