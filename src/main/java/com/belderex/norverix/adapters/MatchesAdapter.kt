/*
 * Hands the news and match click listeners to CyreZaItemAdapter and uses its rendering, adding no
 * view types or binding of its own.
 */
package com.belderex.norverix.adapters

import com.belderex.core.CyreZaItemAdapter
import com.belderex.listeners.OnMatchClickListener
import com.belderex.listeners.OnNewsClickListener

class MatchesAdapter(onNewsClickListener: OnNewsClickListener, onMatchClickListener: OnMatchClickListener) :
  CyreZaItemAdapter<CyreZaItemAdapter.RecyclerViewItem>(onNewsClickListener, onMatchClickListener) {
  
  init {
    items.clear()
    items.addAll(items)
  }
  
}
