/*
 * Shows a shared in-feed banner view inside a list row, and collapses the row to zero height until
 * a banner exists. bind() sets the listening flag and observes the banner LiveData with
 * observeUntil. Each non-null banner is detached from its previous parent and attached here, the
 * row is expanded again, and an impression is logged to analytics and to Adjust.
 * detachedFromWindow clears the flag that the observeUntil predicate reads.
 */
package com.belderex.view_holders

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.belderex.AppModule
import com.belderex.R
import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.LifecycleViewHolder
import com.belderex.core.util.observeUntil

class AdMRTViewHolder(view: View) : LifecycleViewHolder(view) {
    private val frameLayout: FrameLayout = view.findViewById(R.id.mrt_ad_view)
    /**
     * True from bind() until the row is detached from the window.
     */
    private var listenForMrt = false

    fun bind() {
        listenForMrt = true
        val mrtLiveData = AdLibraryService.inFeedBannerLayout
        // With no banner yet, the row is hidden and given a height of 0 so it takes no space in
        // the list.
        if (mrtLiveData.value == null) {
            itemView.visibility = View.GONE

            val params = itemView.layoutParams
            params.height = 0
            itemView.layoutParams = params
        }

        mrtLiveData.observeUntil(
            {
                it != null || listenForMrt
            },
            Observer {
                if (it != null) {
                    frameLayout.removeAllViews()
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    // A view can have only one parent, and this banner is a single shared
                    // instance, so it is removed from the row that last showed it before being
                    // added here.
                    if (it.parent != null)
                        (it.parent as ViewGroup).removeView(it)
                    frameLayout.addView(it, params)

                    val itemViewParams = itemView.layoutParams
                    // Undoes the zero height set while no banner was available.
                    itemViewParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
                    itemView.layoutParams = itemViewParams
                    itemView.visibility = View.VISIBLE

                    AppModule.firebase.analytics().logAdEvent("impression", "mrt")

                    // The CPM read from the "adjust_cpm_ad_mrt_viewed" key is passed as the amount
                    // of the tracked event.
                    val cpm = AppModule.firebase.getDouble("adjust_cpm_ad_mrt_viewed")
                    AppModule.adjust.trackEvent("", cpm)
                }
            }
        )
    }

    override fun detachedFromWindow() {
        super.detachedFromWindow()
        listenForMrt = false
    }
}
