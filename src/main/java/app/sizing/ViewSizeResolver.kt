package app.sizing

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

interface ViewSizeResolver<out T : View> : SizeResolver {

    val view: T

    val subtractPadding: Boolean

    /** Create a [Dimension] for a single side based on the view's layout measurements. */
    private fun resolveDimension(
        layoutDimension: Int,
        viewDimension: Int,
        paddingDimension: Int,
    ): Dimension? {
        // WRAP_CONTENT gives an undefined side at once instead of waiting for a measured size.
        when (layoutDimension) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> return Dimension.Undefined
            else -> {
                // MATCH_PARENT and other negative constants go negative here and fall through to
                // the measured size. For example, a view measured at 300 px with 20 px padding
                // gives 280.
                val layoutParamSize = layoutDimension - paddingDimension
                if (layoutParamSize > 0) {
                    return layoutParamSize.pixels
                }

                val viewSize = viewDimension - paddingDimension
                if (viewSize > 0) {
                    return viewSize.pixels
                }
            }
        }

        // Null means no positive size yet, including when padding uses up the whole side. Callers
        // then wait for a pre-draw pass.
        return null
    }

    /** Create a [Dimension] for the view's height based on the view's layout measurements. */
    private fun resolveHeight(): Dimension? {
        // Missing layout params count as MATCH_PARENT, so the measured height decides.
        val layoutHeight = view.layoutParams?.height ?: ViewGroup.LayoutParams.MATCH_PARENT
        val paddingHeight =
            if (subtractPadding) view.paddingTop + view.paddingBottom else 0
        return resolveDimension(layoutHeight, view.height, paddingHeight)
    }

    /** Create a [Dimension] for the view's width based on the view's layout measurements. */
    private fun resolveWidth(): Dimension? {
        val layoutWidth = view.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT
        val paddingWidth =
            if (subtractPadding) view.paddingLeft + view.paddingRight else 0
        return resolveDimension(layoutWidth, view.width, paddingWidth)
    }

    /** Create a [Size] instance based on the view's layout measurements. */
    private fun resolveSize() =
        resolveWidth()?.let { width ->
            resolveHeight()?.let { height ->
                Size(width, height)
            }
        }

    private fun removePreDrawListener(
        viewTreeObserver: ViewTreeObserver,
        preDrawListener: ViewTreeObserver.OnPreDrawListener
    ) {
        // The observer becomes dead when it is merged into another view tree. Treat this
        // as a normal case.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        } else {
            // Fall back to the view's current observer.
            view.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        }
    }

    /**
     * Asynchronously create a [Size] instance based on the view's layout measurements.
     */
    override suspend fun size(): Size =
        resolveSize() ?: suspendCancellableCoroutine { cont ->
            val viewTreeObserver = view.viewTreeObserver
            val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                // Guards against a second resume, which the continuation does not allow, if
                // onPreDraw runs again after a size was delivered.
                private var isResumed = false

                override fun onPreDraw(): Boolean {
                    // Checked on every pre-draw. Passes before layout give null and keep the
                    // listener in place.
                    val size = resolveSize()
                    if (size != null) {
                        removePreDrawListener(viewTreeObserver, this)

                        if (!isResumed) {
                            isResumed = true
                            cont.resume(size)
                        }
                    }

                    // Always return true to avoid canceling the draw.
                    return true
                }
            }
            // Observe the current view tree to wait for the view to be laid out and ready to draw.
            viewTreeObserver.addOnPreDrawListener(preDrawListener)

            // Removes the listener when the caller is cancelled before a size arrives, so the view
            // tree does not keep holding it.
            cont.invokeOnCancellation { removePreDrawListener(viewTreeObserver, preDrawListener) }
        }

}
