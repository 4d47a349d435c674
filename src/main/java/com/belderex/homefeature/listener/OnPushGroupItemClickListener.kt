/*
 * Two click callbacks keyed by an integer id; competitionId is optional and defaults to null.
 */
package com.belderex.homefeature.listener

interface OnPushGroupItemClickListener {
    fun onPushGroupClicked(id: Int, competitionId: Int? = null)
    fun onPushGroupThemeClicked(id: Int)
}
