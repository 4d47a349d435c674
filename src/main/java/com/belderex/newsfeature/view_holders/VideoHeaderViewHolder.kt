/*
 * Fills a news video header row with the title and a provider logo, and adds a sponsored promotion
 * block only when ads are enabled and the promotion's country matches the country taken from the
 * device locale. When the block is shown, its call-to-action opens the promotion link and logs a
 * click. An impression is logged at most once per holder, guarded by a flag kept on the holder.
 */
package com.belderex.newsfeature.view_holders

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.belderex.AppModule
import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.loadWithCaution
import com.belderex.newsfeature.R
import com.belderex.newsfeature.adapters.VideoTitleItem
import java.util.Locale

class VideoHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Records whether this holder has reported an impression; it starts false, becomes true after
     * the first promoted bind and is never reset, so later binds of the same holder, even to other
     * items, report none.
     */
    private val tracked = MutableLiveData<Resource<Boolean>>().also { it.value = Resource.success(false) }

    fun bind(item: VideoTitleItem) {
        itemView.findViewById<TextView>(R.id.video_title).text = item.video.title
        // Resets the icon background to an empty drawable on every bind, so a recycled holder does
        // not keep an earlier background while the logo loads.
        itemView.findViewById<ImageView>(R.id.video_provider_icon).background = itemView.resources.getDrawable(com.belderex.R.drawable.empty, itemView.context.theme)
        itemView.findViewById<ImageView>(R.id.video_provider_icon).loadWithCaution(
            "https://cdn.example/images/news/dazn_logo_match_information/inverted"
        )

        // Both checks must pass; since the country comes from the default locale, changing the
        // device locale can switch the block on or off.
        if (AdLibraryService.showAds() && item.video.promotion.country == Utils.getCountry(Locale.getDefault())) {
            itemView.findViewById<TextView>(R.id.video_provider_title).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.video_provider_subtitle).visibility = View.VISIBLE
            itemView.findViewById<Button>(R.id.video_provider_call_to_action).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.video_provider_is_sponsored).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.video_header_divider).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.video_provider_title).text = item.video.promotion.title
            itemView.findViewById<TextView>(R.id.video_provider_subtitle).text = item.video.promotion.text
            itemView.findViewById<Button>(R.id.video_provider_call_to_action).text = item.video.promotion.ctaTitle
            // The listener captures the item of this bind, so rebinding replaces it and a click
            // always uses the promotion bound last.
            itemView.findViewById<Button>(R.id.video_provider_call_to_action).setOnClickListener {
                itemView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.video.promotion.ctaURL)))
                AppModule.adjust.trackEvent("")
                AppModule.firebase.analytics().logAdEvent(
                    "click",
                    "ott_promotion"
                )
            }
            // Report the impression only once per view holder
            if (tracked.value?.data == false) {
                AppModule.adjust.trackEvent(
                    "",
                    AppModule.firebase.getDouble("adjust_cpm_ad_ott_viewed")
                )
                AppModule.firebase.analytics().logAdEvent(
                    "impression",
                    "ott_promotion"
                )
                // postValue delivers on the main thread later, so the flag reads true only after
                // that dispatch has run.
                tracked.postValue(Resource.success(true))
            }
            // ctaColor must be a format Color.parseColor accepts, such as #RRGGBB, or it throws
            // IllegalArgumentException during bind.
            val drawable = DrawableCompat.wrap(itemView.findViewById<Button>(R.id.video_provider_call_to_action).background)
            DrawableCompat.setTint(
                drawable,
                Color.parseColor(item.video.promotion.ctaColor)
            )
        } else {
            // Hiding every promotion view is needed because holders are reused, and a holder last
            // bound to a promoted item would otherwise keep showing its block.
            itemView.findViewById<TextView>(R.id.video_provider_title).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.video_provider_subtitle).visibility = View.GONE
            itemView.findViewById<Button>(R.id.video_provider_call_to_action).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.video_provider_is_sponsored).visibility = View.GONE
            itemView.findViewById<View>(R.id.video_header_divider).visibility = View.GONE
        }
    }
}
