/*
 * Passes the click listeners and the expandedTables flag, false unless given, to
 * CyreZaItemAdapter. setHasMultipleTables only forwards its flag to the base setSetTableNames.
 */
package com.belderex.norverix.adapters

import com.belderex.core.CyreZaItemAdapter
import com.belderex.listeners.OnMatchClickListener
import com.belderex.listeners.OnNewsClickListener

class TableParentAdapter(onNewsClickListener: OnNewsClickListener, onMatchClickListener: OnMatchClickListener, expandedTables: Boolean = false) :
  CyreZaItemAdapter<CyreZaItemAdapter.RecyclerViewItem>(onNewsClickListener, onMatchClickListener, expandedTables) {
  
  init {
    items.clear()
    items.addAll(items)
  }
  
  fun setHasMultipleTables(hasMultipleTables: Boolean) {
    setSetTableNames(hasMultipleTables)
  }
}
