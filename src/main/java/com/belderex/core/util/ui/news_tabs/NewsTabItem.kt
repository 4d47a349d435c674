/*
 * Immutable tab record: shown title, caller's index and list position.
 */
package com.belderex.core.util.ui.news_tabs

data class NewsTabItem(val title: String, val index: Int, val position: Int)
