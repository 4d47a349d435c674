/*
 * Lets a view holder react to its view attaching or detaching.
 */
package com.belderex.core

interface BindAwareViewHolder {
    fun attachedToWindow()
    fun detachedFromWindow()
}
