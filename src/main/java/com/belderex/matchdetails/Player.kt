/*
 * Holds one player's lineup data, with card defaulting to -1 and scored to 0.
 */
package com.belderex.matchdetails

data class Player(val name: String,
                  val jerseyNumber: Int,
                  val exchanged: Boolean = false,
                  val scored: Int = 0,
                  val card: Int = -1)
