/*
 * Callback for a tapped, possibly null match; competitionId defaults to 0.
 */
package com.belderex.listeners

import com.belderex.models.Match

interface OnMatchClickListener {
    fun onMatchClicked(match: Match?, competitionId: Int = 0)
}
