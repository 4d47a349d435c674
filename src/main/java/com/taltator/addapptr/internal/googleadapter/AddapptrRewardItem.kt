/*
 * A reward item whose amount is the value string parsed as an integer, falling back to 0: "10"
 * gives 10, "abc" or "" gives 0.
 */
package com.taltator.addapptr.internal.googleadapter

import com.google.android.gms.ads.rewarded.RewardItem

internal class AddapptrRewardItem(val name : String = "", value : String = "") : RewardItem {

    private val intValue = value.toIntOrNull() ?: 0

    override fun getAmount(): Int = intValue

    override fun getType(): String = name
}
