/*
 * Binds a match information row whose layout depends on infoType. Because holders are recycled,
 * each bind first resets the sponsored label, the row click listener and the call-to-action
 * button. A "promotion" row then replaces its tracking-pixel WebViews, loads the icon from a URL
 * and makes the row and button open ctaUrl. It styles the button and reports one impression per
 * holder instance. Rows of every type end by setting the title, description and background.
 */
package com.belderex.matchdetails.view_holders

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.belderex.AppModule
import com.belderex.core.util.Resource
import com.belderex.core.util.loadWithCaution
import com.belderex.matchdetails.R
import com.google.firebase.crashlytics.FirebaseCrashlytics

class MatchInfoRowViewHolder(view: View): RecyclerView.ViewHolder(view) {
    private val icon: ImageView = itemView.findViewById(R.id.match_info_icon)
    private val titleView: TextView = itemView.findViewById(R.id.match_info_title)
    private val descriptionView: TextView = itemView.findViewById(R.id.match_info_description)
    private val actionCallButton: Button = itemView.findViewById(R.id.match_info_call_to_action)
    /**
     * Holds whether this holder has already reported an impression. init sets it to false, and the
     * promotion branch sets it to true after its first report. Nothing resets it, so a holder
     * reports at most once, even when it is later bound to a different promotion.
     */
    private val tracked = MutableLiveData<com.belderex.core.util.Resource<Boolean>>()

    init {
        tracked.value = Resource.success(false)
    }

    fun bind(
        infoType: String,
        iconName: String,
        image: Drawable,
        title: String,
        description: String,
        backgroundColor: Int,
        iconUrl: String = "",
        ctaTitle: String? = "",
        ctaColor: String? = "#11aa22",
        ctaUrl: String? = "",
        internalTrackingUrl: String? = "",
        externalTrackingUrl: String? = "",
        sponsored: Boolean = false,
        adReference: String? = null
    ) {

        // Recycled views keep the last bind's state, so anything that only some rows turn on is
        // turned off here first.
        itemView.findViewById<TextView>(R.id.match_info_is_sponsored).visibility = View.GONE
        itemView.setOnClickListener(null)
        actionCallButton.visibility = View.GONE
        actionCallButton.setOnClickListener(null)

        when (infoType) {
            "weather" -> {
                // Weather rows keep their current icon
            }
            "promotion" -> {
                if (sponsored) {
                    itemView.findViewById<TextView>(R.id.match_info_is_sponsored).visibility = View.VISIBLE
                }
                try {
                    val pixels = itemView.findViewById<FrameLayout>(R.id.match_info_tracking_pixels)
                    // The children are collected before removeAllViews so that each old WebView
                    // can still be destroyed after it has been detached.
                    val oldViews = (0 until pixels.childCount).map { pixels.getChildAt(it) }
                    pixels.removeAllViews()
                    oldViews.forEach { (it as? WebView)?.destroy() }
                    // A null or empty URL adds no WebView for that pixel, which leaves the frame
                    // empty.
                    if (internalTrackingUrl?.isNotEmpty() == true) {
                        val internalWebView = WebView(itemView.context)
                        internalWebView.webViewClient = CustomWebViewClient()
                        internalWebView.loadUrl(internalTrackingUrl)
                        itemView.findViewById<FrameLayout>(R.id.match_info_tracking_pixels).addView(internalWebView)
                    }
                    if (externalTrackingUrl?.isNotEmpty() == true) {
                        val externalWebView = WebView(itemView.context)
                        externalWebView.webViewClient = CustomWebViewClient()
                        externalWebView.loadUrl(externalTrackingUrl)
                        itemView.findViewById<FrameLayout>(R.id.match_info_tracking_pixels).addView(externalWebView)
                    }
                } catch (e: Exception) {
                    // An exception while building the pixels is recorded and the rest of the bind
                    // still runs.
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                // The icon URL is iconUrl with the needs_inverted_images string resource appended
                // to it.
                icon.loadWithCaution("$iconUrl${icon.resources.getString(com.belderex.R.string.needs_inverted_images)}")
                icon.imageTintList = null

                // The whole row and the button both fire an ACTION_VIEW intent for ctaUrl, so
                // tapping either leads to the same destination.
                itemView.setOnClickListener{
                    itemView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ctaUrl)))
                    AppModule.adjust.trackEvent("")
                }

                // View.foreground can only be set from API 23 (M), so older devices get no ripple.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val outValue = TypedValue()
                    itemView.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                    itemView.foreground = AppCompatResources.getDrawable(itemView.context, outValue.resourceId)
                }

                actionCallButton.visibility = View.VISIBLE
                actionCallButton.setOnClickListener {
                    actionCallButton.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ctaUrl)))
                    AppModule.adjust.trackEvent("")

                    // A null or blank adReference is logged as "undefined"; the impression event
                    // below uses the same rule.
                    AppModule.firebase.analytics().logAdEvent(
                        "click",
                        "ott_promotion",
                        if (adReference == null || adReference.isBlank()) {
                            "undefined"
                        } else {
                            adReference
                        }
                    )
                }

                actionCallButton.text = ctaTitle
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and this call is outside the try block above.
                if (ctaColor != null) {
                    DrawableCompat.setTint(DrawableCompat.wrap(actionCallButton.background), Color.parseColor(ctaColor))
                }

                // This check on the shared flag limits the CPM event and the impression log to the
                // first promotion bind of this holder.
                if (tracked.value?.data == false) {
                    // The value read with this key is passed along with the tracking event.
                    val adjustCPM = AppModule.firebase.getDouble("adjust_cpm_ad_ott_viewed")
                    AppModule.adjust.trackEvent("", adjustCPM)
                    AppModule.firebase.analytics().logAdEvent(
                        "impression",
                        "ott_promotion",
                        if (adReference == null || adReference.isBlank()) {
                            "undefined"
                        } else {
                            adReference
                        }
                    )
                    tracked.value = Resource.success(true)
                }
            }
            else -> icon.setImageDrawable(image)
        }

        // Every info type reaches these three lines, including weather rows, whose icon is left
        // untouched.
        titleView.text = title
        descriptionView.text = description
        itemView.setBackgroundColor(backgroundColor)
    }

    /**
     * Returning false from shouldOverrideUrlLoading lets the pixel WebView follow redirects itself
     * instead of passing them to another app.
     */
    inner class CustomWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return false
        }
    }
}
