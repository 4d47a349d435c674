/*
 * Wraps a competition with an observable selected id; two items are equal when their competitions
 * share an id, whatever their selected ids hold.
 */
package homefeature.leagues

import androidx.lifecycle.MutableLiveData
import com.belderex.core.models.coredata.Competition

class CompetitionItem(id: Int, val competition: Competition) {
    val selectedIdState = MutableLiveData(id)

    /**
     * Falls back to 0 when the LiveData holds null.
     */
    val selectedIdValue get() = selectedIdState.value ?: 0
    fun setSelectedId(id: Int) {
        selectedIdState.value  = id
    }

    override fun equals(other: Any?): Boolean {
        return other is CompetitionItem && other.competition.id == competition.id
    }

    override fun hashCode(): Int {
        return competition.id.hashCode()
    }
}
