package ui.universallist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * What one screen's list remembers about its expandable competition cards: which card is open,
 * the open state of the favourites group and of the other group, whether the live filter is on,
 * and the refresh requests of the empty state.
 */
open class AdVisibilityController {

    data class AdEntry(val enabled: Boolean, val isFavorite: Boolean)

    private val entries = MutableLiveData<Map<Int, AdEntry>>(emptyMap())
    private val groupFlags = mapOf(true to MutableLiveData<Boolean>(), false to MutableLiveData<Boolean>())
    private val refreshRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** True while the list shows live matches only. */
    val pinned = MutableLiveData(false)

    fun getAdMapLiveData(): LiveData<Map<Int, AdEntry>> = entries

    fun getFlagLiveData(isFavorite: Boolean): LiveData<Boolean> = groupFlags.getValue(isFavorite)

    /** A card without an entry opens as its group was last set, else favourites open and the others closed. */
    fun getConsentFor(isFavorite: Boolean): Boolean = groupFlags.getValue(isFavorite).value ?: isFavorite

    /** Registers a card; one that is already known keeps its open state. */
    fun updateFavorite(competitionId: Int, isFavorite: Boolean, expanded: Boolean) {
        val current = entries.value.orEmpty()
        val enabled = current[competitionId]?.enabled ?: groupFlags.getValue(isFavorite).value ?: expanded
        entries.value = current + (competitionId to AdEntry(enabled, isFavorite))
    }

    fun setEnabled(competitionId: Int, enabled: Boolean) {
        val current = entries.value.orEmpty()
        val isFavorite = current[competitionId]?.isFavorite ?: false
        entries.value = current + (competitionId to AdEntry(enabled, isFavorite))
    }

    /** Opens or closes every card of the favourites group or of the other group. */
    fun setGroup(expanded: Boolean, isFavorite: Boolean) {
        groupFlags.getValue(isFavorite).value = expanded
        entries.value = entries.value.orEmpty().mapValues { (_, entry) ->
            if (entry.isFavorite == isFavorite) entry.copy(enabled = expanded) else entry
        }
    }

    suspend fun emitRefresh() {
        refreshRequests.emit(Unit)
    }

    fun emptyEvents(): Flow<Unit> = refreshRequests

    open fun clear() {
        entries.value = emptyMap()
        groupFlags.values.forEach { it.value = null }
    }
}
