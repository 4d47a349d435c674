/*
 * Declares callbacks for item moves, drops and a card z-translation.
 */
package com.belderex.core.util

interface HomeItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
    fun onItemDrop(fromPosition: Int, toPosition: Int)
    fun getCardZTranslation(): Float
}
