package app.layout.size

import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Returns the size of the view of [resolver] if it can be resolved, or else suspends the current coroutine until it can.
 */
suspend fun awaitSize(resolver: ViewSizeResolver): Size = resolver.suspendAwaitSize()

private fun resolveDimension(
    resolver: ViewSizeResolver,
    lpDimension: Int,
    measuredDimension: Int,
    paddingDimension: Int
): Dimension? {
    // WRAP_CONTENT leaves this dimension undefined.
    if (lpDimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
        return Dimension.Undefined
    }

    // Prefer the size exactly specified in the layout params.
    val lpSize = (lpDimension - paddingDimension).takeIf { it > 0 }
    // Layout params of 300 with 20 padding give Px(280). MATCH_PARENT is negative, so it is never
    // positive here and falls through to the measured size.
    if (lpSize != null) return Dimension.Px(lpSize)

    // Fall back to the size at the time it's drawn.
    val drawSize = (measuredDimension - paddingDimension).takeIf { it > 0 }
    // Before the first layout the measured size is 0, so this returns null and the caller waits.
    if (drawSize != null) return Dimension.Px(drawSize)
    // Unable to resolve the dimension using the layout params or when it's drawn.
    return null
}

private fun resolveHeight(resolver: ViewSizeResolver): Dimension? {
    // Missing layout params count as MATCH_PARENT, so the measured height decides.
    return resolveDimension(
        resolver = resolver,
        lpDimension = resolver.view.layoutParams?.height ?: ViewGroup.LayoutParams.MATCH_PARENT,
        measuredDimension = resolver.view.height,
        paddingDimension = if (resolver.subtractPadding) resolver.view.paddingTop + resolver.view.paddingBottom else 0
    )
}

/**
 * Returns the view's size, or null if its width or height can't be resolved yet.
 */
private fun resolveSize(resolver: ViewSizeResolver): Size? {
    // Both must resolve. One null makes the whole size null, which sends awaitSize to the pre-draw
    // path.
    val width = resolveWidth(resolver) ?: return null
    val height = resolveHeight(resolver) ?: return null
    return Size(width, height)
}

private fun resolveWidth(resolver: ViewSizeResolver): Dimension? {
    return resolveDimension(
        resolver = resolver,
        lpDimension = resolver.view.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
        measuredDimension = resolver.view.width,
        paddingDimension = if (resolver.subtractPadding) resolver.view.paddingLeft + resolver.view.paddingRight else 0
    )
}

private fun removePreDrawListener(
    resolver: ViewSizeResolver,
    observer: ViewTreeObserver,
    listener: ViewTreeObserver.OnPreDrawListener
) {
    // A captured observer can stop being alive, and calling it then throws IllegalStateException.
    // In that case the listener is removed from the view's current observer.
    if (observer.isAlive) {
        observer.removeOnPreDrawListener(listener)
    } else {
        resolver.view.viewTreeObserver.removeOnPreDrawListener(listener)
    }
}

/**
 * Implementation of [awaitSize]. Returns the size of this [ViewSizeResolver]'s view if it can be resolved, or else suspends the current
 * coroutine until it can.
 */
private suspend inline fun ViewSizeResolver.suspendAwaitSize(): Size {
    // Fast path: return the result immediately.
    val immediateSize = resolveSize(this)
    if (immediateSize != null) return immediateSize

    return suspendCancellableCoroutine { continuation ->
        val viewTreeObserver = view.viewTreeObserver
        val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            // Guards against resuming twice if onPreDraw fires again before the removal takes
            // effect.
            private var resumed = false
            override fun onPreDraw(): Boolean {
                // Slow path: return the result at a later point from a coroutine.
                val size = resolveSize(this@suspendAwaitSize) ?: return true
                removePreDrawListener(this@suspendAwaitSize, viewTreeObserver, this)
                if (!resumed) {
                    resumed = true
                    continuation.resume(size)
                }
                return true
            }
        }
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
        // Removes the listener on cancellation so the view tree does not keep calling it.
        continuation.invokeOnCancellation {
            removePreDrawListener(this@suspendAwaitSize, viewTreeObserver, preDrawListener)
        }
    }
}
