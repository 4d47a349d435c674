/*
 * Gson-mapped coupon result: validity flag, title, message and adfree_until Long.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class Coupon(val valid:Boolean, val title:String, val message: String,
                  @SerializedName("adfree_until") val adFreeUntil:Long)
