/*
 * Callback that receives the number of the round a user picked.
 */
package com.belderex.norverix.interfaces

interface OnRoundsClickListener {
    fun onRoundClicked(roundNumber: Int)
}
