/*
 * Binds one favourite competition card and reports cross-app-linking analytics for it. bind fills
 * the name, round, image and flag, and installs a click handler. That handler sets the analytics
 * origin, forwards the competition to the listener and logs a click when an adref exists. The item
 * tag records which competition id the holder shows. When that id changes, the impression flag is
 * reset. Binding competitions 7, 7, 9 and then 7 logs three impressions, because only the second
 * bind of 7 is suppressed.
 */
package com.belderex.homefeature

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.CyreZaAnalytics
import com.belderex.core.util.Resource
import com.belderex.core.util.loadWithCaution
import com.belderex.homefeature.listener.HomeItemListener
import com.belderex.models.coredata.Competition

class FavouriteCompetitionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val competitionName: TextView = itemView.findViewById(R.id.card_favourites_competition_name)
    private val competitionImage: ImageView= itemView.findViewById(R.id.card_favourites_image)
    val competitionRound: TextView = itemView.findViewById(R.id.card_favourites_round)

    private val competitionFlag: ImageView = itemView.findViewById(R.id.card_favourites_flag)

    /**
     * This flag belongs to the holder and is reset when the holder is rebound to another
     * competition, so repeated binds of the same competition log at most one impression.
     */
    private val tracked: MutableLiveData<Resource<Boolean>> = MutableLiveData<Resource<Boolean>>().apply {
        value = Resource.success(false)
    }

    fun bind(competition: Competition, listener: HomeItemListener.View) {
        competitionName.text = competition.name
        competitionImage.loadWithCaution(competition.imageUrl) {
            placeholder(com.belderex.R.drawable.favorites_placeholder)
            error(com.belderex.R.drawable.favorites_placeholder)
        }
        // The flag URL asks for a 64-pixel icon and passes a string resource that tells Constants
        // whether inverted images are needed.
        competitionFlag.loadWithCaution(Constants.getFlagIconUrl(competition.flag, 64, itemView.context.resources.getString(com.belderex.R.string.needs_inverted_images))) {
            placeholder(com.belderex.R.drawable.logo_placeholder)
            crossfade(true)
        }

        competitionRound.text = competition.roundTitle


        itemView.setOnClickListener {
            // The origin is set before the listener runs, so whatever the click opens sees "home"
            // as its origin.
            AppModule.firebase.analytics().currentOrigin = "home"
            listener.onHomeItemClicked(competition)
            competition.adref?.let {
                AppModule.firebase.analytics().logAdEvent("click", "cross_app_linking", null, it)
            }
        }

        itemView.contentDescription = competition.name
        // The tag comparison must run before the tag is overwritten on the next line. Otherwise a
        // rebound holder would keep the previous competition's flag.
        if (itemView.tag != "favorite_competition_${competition.id}") tracked.value = Resource.success(false)
        itemView.tag = "favorite_competition_${competition.id}"


        // The flag becomes true only when an adref exists, so competitions without one never mark
        // the holder as tracked.
        if (tracked.value?.data == false) {
            competition.adref?.let {
                AppModule.firebase.analytics().logAdEvent("impression", "cross_app_linking", null, it)
                tracked.value = Resource.success(true)
            }
        }
    }
}
