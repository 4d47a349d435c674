package homefeature.leagues

import androidx.lifecycle.MutableLiveData
import com.belderex.core.models.coredata.Competition

/**
 * selectedIdState starts at id; items count as equal when their competitions share an id.
 */
class CompetitionItem(id: Int, val competition: Competition) {
    val selectedIdState = MutableLiveData(id)

    /**
     * Falls back to 0 while the LiveData holds null.
     */
    fun getSelectedIdValue() = selectedIdState.value ?: 0
    fun setSelectedIdValues(id: Int) {
        selectedIdState.value  = id
    }

    override fun equals(other: Any?): Boolean {
        return other is CompetitionItem && other.competition.id == competition.id
    }

    override fun hashCode(): Int {
        return competition.hashCode()
    }
}
