package pager

import androidx.compose.runtime.compositionLocalOf

/** The page the pager shows now; a page compares it with its own LocalPagerIndex. */
val LocalCurrentPageIndex = compositionLocalOf { 0 }

/** The index of the pager page that the content is composed in. */
val LocalPagerIndex = compositionLocalOf { 0 }
