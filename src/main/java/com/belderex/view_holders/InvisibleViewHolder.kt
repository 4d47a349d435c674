/*
 * Row holder with no binding of its own, extending UnconstrainedViewHolder.
 */
package com.belderex.view_holders

import android.view.View
import com.belderex.core.util.ui.UnconstrainedViewHolder

class InvisibleViewHolder(view: View) : UnconstrainedViewHolder(view)
