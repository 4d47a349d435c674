/*
 * Singleton function object that returns its Int argument unchanged, e.g. 5 maps to 5.
 */
package com.belderex.newsfeature.video

object IntIdentity : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
