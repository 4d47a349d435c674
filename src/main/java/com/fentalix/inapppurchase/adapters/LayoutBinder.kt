/*
 * Pairs a layout resource id with a per-position bind step; by default, binding does nothing.
 */
package com.fentalix.inapppurchase.adapters

import androidx.recyclerview.widget.RecyclerView

abstract class LayoutBinder<T : RecyclerView.ViewHolder> (val layoutId: Int){
    open fun bind(holder: T, position: Int){

    }
}
