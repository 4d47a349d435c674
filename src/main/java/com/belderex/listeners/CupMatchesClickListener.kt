/*
 * Callback for a tapped cup group with round, name, final and table flags.
 */
package com.belderex.listeners

interface CupMatchesClickListener {
    fun onCupGroupClicked(group: Int, roundNumber: Int, groupName: String, isFinal: Boolean, showTable: Boolean)
}
