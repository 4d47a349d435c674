/*
 * Callback from a tab row carrying its index and list position.
 */
package com.belderex.core.util.ui.news_tabs

interface OnClick {
    fun onClick(index: Int, position: Int)
}
