/*
 * Data for one about card. Gson maps the image_url and image_url_dark JSON fields, and the dark
 * URL may be null.
 */
package com.fentalix.inapppurchase.adapters

import com.google.gson.annotations.SerializedName

data class InAppAboutItem(val headline: String, val content: String, @SerializedName("image_url")val imageURL: String, @SerializedName("image_url_dark")val imageURLDark: String?)
