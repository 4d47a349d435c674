package util

import android.view.View
import android.view.ViewGroup

/** Detaches the view from its current parent, so that it can be added to another container. */
fun removeFromParent(view: View) {
    (view.parent as? ViewGroup)?.removeView(view)
}
