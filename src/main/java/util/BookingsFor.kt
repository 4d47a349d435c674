package util

import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * A state derived from this state and [conditions]: its value is [select] of both current values, and
 * collectors see it again whenever either changes (GlobalAdsRepository's bookings under their conditions).
 */
fun <T, C, R> StateFlow<T>.bookingsFor(conditions: StateFlow<C>, select: (T, C) -> R): StateFlow<R> =
    DerivedStateFlow(this, conditions, select)

@OptIn(ExperimentalForInheritanceCoroutinesApi::class)
private class DerivedStateFlow<T, C, R>(
    private val source: StateFlow<T>,
    private val conditions: StateFlow<C>,
    private val select: (T, C) -> R
) : StateFlow<R> {
    override val value: R get() = select(source.value, conditions.value)

    override val replayCache: List<R> get() = listOf(value)

    override suspend fun collect(collector: FlowCollector<R>): Nothing {
        combine(source, conditions, select).distinctUntilChanged().collect(collector)
        awaitCancellation()
    }
}
