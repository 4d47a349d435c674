package com.belderex.matchdetails.fragments

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.belderex.matchdetails.MatchDetailsActivity
import com.belderex.matchdetails.OptaWebInterface

/**
 * The live animation (Opta widget) in landscape over the whole match details screen. Its arguments are the widget
 * URL (optaURL) and the side the device was turned to (orientation 1: reverse landscape, 2: landscape). Back
 * closes it; the activity then shows its system bars and listens to the device's turns again.
 */
class OptaWidgetFullScreenFragment : Fragment() {
    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        requireActivity().requestedOrientation = if (args.getInt("orientation", 2) == 1)
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        else
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        return WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = WebViewClient()
            addJavascriptInterface(OptaWebInterface(), "Android")
            loadUrl(args.getString("optaURL") ?: "")
            webView = this
        }
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        (activity as? MatchDetailsActivity)?.let {
            it.showSystemUI()
            it.enableSensors()
        }
        super.onDestroyView()
    }
}
