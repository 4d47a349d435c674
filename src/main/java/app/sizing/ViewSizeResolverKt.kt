package app.sizing

import android.view.View

/**
 * Create a new [RealViewSizeResolver] for a [View].
 *
 * @param view The view whose layout parameters are read.
 * @param subtractPadding If true, subtract any horizontal/vertical padding from the result.
 */
fun <T : View> ViewSizeResolver(
    view: T,
    subtractPadding: Boolean = true,
): ViewSizeResolver<T> = RealViewSizeResolver(view, subtractPadding)
