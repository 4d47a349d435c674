package com.belderex.matchdetails.view_holders

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.belderex.matchdetails.MatchDetailsActivity
import com.belderex.matchdetails.OptaWebInterface
import com.belderex.matchdetails.view_models.OptaWidgetViewModel

/**
 * The live animation (Opta widget) card of the match details: bind resolves the widget URL and hands it to the
 * activity, which opens it full screen on a tap or a turn to landscape; start plays it inside the card. The
 * WebView lives in the activity's OptaWidgetViewModel, so a rebind of the card reuses it.
 */
class OptaWidgetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private var url = ""
    private var activity: MatchDetailsActivity? = null
    private var autoPlay = false

    fun bind(url: String, country: String, isTestEnvironment: Boolean, activity: MatchDetailsActivity) {
        this.activity = activity
        this.url = url.replace("##REGION##", country)
            .replace("##PRODUCTION##", isTestEnvironment.toString())
            .replace("##DEVICE_TYPE##", "1")
        activity.setUrl(this.url)
        itemView.setOnClickListener { activity.openFullScreen(autoPlay, false) }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun start(autoPlay: Boolean) {
        val activity = activity ?: return
        this.autoPlay = autoPlay
        activity.setAutoPlay(autoPlay)
        val viewModel = ViewModelProvider(activity).get(OptaWidgetViewModel::class.java)
        val webView = viewModel.webView.takeIf { viewModel.url == url } ?: WebView(activity).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.mediaPlaybackRequiresUserGesture = !autoPlay
            webViewClient = WebViewClient()
            addJavascriptInterface(OptaWebInterface(), "Android")
            loadUrl(url)
            viewModel.webView?.destroy()
            viewModel.webView = this
            viewModel.url = url
        }
        (webView.parent as? ViewGroup)?.removeView(webView)
        (itemView as ViewGroup).addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
