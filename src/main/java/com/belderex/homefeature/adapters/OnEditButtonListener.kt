package com.belderex.homefeature.adapters

/**
 * Single callback for an edit button that returns a Boolean.
 */
interface OnEditButtonListener {
    fun editButtonClicked(): Boolean
}
