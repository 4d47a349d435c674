/*
 * Models the leagues list rows as fixed singleton headers and sections plus one group row per
 * association. Equality and hashing use only the key, so two group items for the same association
 * are equal even when their visible flags differ.
 */
package homefeature.leagues

import com.belderex.homefeature.viewmodels.LeaguesViewModel

sealed class LeagueListItem(
    val key: String,
    private var expanded: Boolean = true
) {
    object FavoritesHeaderItem : LeagueListItem("favorites_header")
    object FavoritesSectionItem : LeagueListItem("favorites_section")
    object TopLeaguesHeaderItem : LeagueListItem("top_leagues_header")
    object TopLeaguesSectionItem : LeagueListItem("top_leagues_section")
    object OtherLeaguesHeaderItem : LeagueListItem("other_leagues_header")
    class OtherLeaguesGroupItem(val associationGroup: LeaguesViewModel.AssociationGroup, val visible: Boolean) :
        LeagueListItem("other_leagues_group_${associationGroup.association.id}") {
        /**
         * Every group item shares this one section key, unlike its per-association key.
         */
        val sectionKey = "other_leagues_group"
    }

    override fun equals(other: Any?): Boolean {
        return other is LeagueListItem && other.key == key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}
