/*
 * Collects composable animation lambdas and publishes the current list through LiveData for the
 * overlay to observe.
 */
package app.lazylist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.compose.runtime.Composable

class AnimationStore {
    private var animations = mutableListOf<@Composable () -> Unit>()

    private val animationsData = MutableLiveData<List<@Composable () -> Unit>>(emptyList())

    fun addAnimation(animation: @Composable () -> Unit) {
        animations.add(animation)
        // Publishes a copy, so the observed list is a snapshot that later adds do not change.
        // Setting value must happen on the main thread.
        animationsData.value = animations.toList()
    }

    fun clear() {
        animations = mutableListOf()
        animationsData.value = emptyList()
    }

    fun getAnimations() = animationsData as LiveData<List<@Composable () -> Unit>>
}
