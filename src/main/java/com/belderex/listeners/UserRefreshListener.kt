/*
 * Single callback signalling that the user started a refresh.
 */
package com.belderex.listeners

interface UserRefreshListener {
    fun userTriggeredRefresh()
}
