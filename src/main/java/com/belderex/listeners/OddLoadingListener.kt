/*
 * Callbacks reporting whether odds for a list position loaded.
 */
package com.belderex.listeners

interface OddLoadingListener {
    fun onOddLoaded(position: Int)
    fun onOddNotLoaded(position: Int)
}
