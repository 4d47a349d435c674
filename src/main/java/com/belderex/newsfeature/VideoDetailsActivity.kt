/*
 * Shows one video article: it reads an article id and provider from the launching intent, asks
 * VideoDetailsModel to load the details, lists them through VideoListAdapter and plays the video
 * in a WebView above the list. The model's LiveData is mapped so that each emission first records
 * its Resource state in the state field; the observer then reads that field to choose between the
 * loading, error and content views. The WebView is kept in the view model, so a re-created
 * activity moves it into its own container instead of building a new one, and it is destroyed only
 * on refresh or when the activity finishes for good. A nested WebChromeClient handles full-screen
 * playback by moving the player's custom view into a separate container, hiding the system bars
 * and fixing the orientation on phones. onDeclaredDependenciesInit uses recyclerView, which
 * onCreatePreDependenciesInit sets, so the latter must run first.
 */
package com.belderex.newsfeature

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.MutableContextWrapper
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalix.inapppurchase.InAppPurchaseActivity
import com.belderex.AppModule
import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.CyreZaActivity
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.map
import com.belderex.core.util.ui.WebViewFix
import com.belderex.core.util.ui.MaxWidthDecoration as VideoItemDecorator
import com.belderex.newsfeature.adapters.OnVideoClickListener
import com.belderex.newsfeature.adapters.VideoListAdapter
import com.belderex.newsfeature.util.VideoUtil
import com.belderex.newsfeature.view_models.VideoDetailsModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Locale
import java.util.Objects

/**
 * Also receives taps on related videos through OnVideoClickListener, which land in
 * openVideoDetails.
 */
class VideoDetailsActivity : CyreZaActivity(), OnVideoClickListener {
    private lateinit var videoDetailsModel: VideoDetailsModel
    /**
     * The mapped LiveData delivers only data, so the map step stores each Resource state here for
     * the observer to read; it starts as LOADING.
     */
    private var state = Resource.Companion.State.LOADING
    /**
     * Defaults to 1, the same fallback used when the intent extra is read, and is reused for
     * loading, refreshing, logging and analytics.
     */
    private var videoId: Int = 1
    private var provider: String = ""
    /**
     * Set by WebViewChromeClient; onResume uses it to re-apply the immersive flags, and
     * onConfigurationChanged skips the tablet decoration pass while it is true.
     */
    private var inFullScreen = false
    /**
     * One page client for the player; it is assigned in loadVideo, in loadVideoWithURL and when a
     * reused WebView is reattached, so its callbacks act on the current activity.
     */
    private val webClient = object: WebViewClient() {
        // A new WebView is added with alpha 0, so the player stays invisible until its first page
        // has finished loading.
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            view.visibility = View.VISIBLE
            view.alpha = 1f
            // Adjust Video event on visible
            VideoUtil.logVideoEventToAdjust(provider)
        }

        // Every navigation started by the page is sent to another app as ACTION_VIEW, and
        // returning true stops the WebView from loading it, even when no app can handle it and
        // only a log line is written. NEW_TASK lets the start succeed from the view's context when
        // that context is not an activity.
        override fun shouldOverrideUrlLoading(view: WebView, req: WebResourceRequest): Boolean {
            val intent = Intent(Intent.ACTION_VIEW, req.url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                view.context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.d("LoadingVideo", "No activity for ${req.url}")
            }
            return true
        }

        override fun onReceivedError(
            view: WebView,
            req: WebResourceRequest,
            error: WebResourceError?,
        ) {
            super.onReceivedError(view, req, error)

        }

        override fun onReceivedHttpError(
            view: WebView,
            req: WebResourceRequest,
            errorResponse: WebResourceResponse?,
        ) {
            super.onReceivedHttpError(view, req, errorResponse)

        }
    }

    lateinit var recyclerView: RecyclerView

    override fun onAttachedToWindow() {
        setForceDarkMode(true)
        super.onAttachedToWindow()
    }

    /**
     * Sets up the layout, a toolbar with a back icon and no title, and the list, then reads the
     * intent extras.
     */
    override fun onCreatePreDependenciesInit(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_video_details)
        setSupportActionBar(findViewById(R.id.toolbar))
        val ab = supportActionBar!!
        ab.setDisplayHomeAsUpEnabled(true)
        ab.setHomeAsUpIndicator(com.belderex.R.drawable.ic_back)
        ab.setDisplayShowTitleEnabled(false)
        findViewById<Toolbar>(R.id.toolbar).title = ""
        recyclerView = findViewById<RecyclerView>(R.id.video_details_list).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.addItemDecoration(VideoItemDecorator(8))
        }

        // A missing id falls back to 1 and a missing provider to an empty string.
        videoId = intent.getIntExtra("videoArticleId", 1)
        provider = intent.getStringExtra("videoProviderName") ?: ""
        Log.d("LoadingVideo", "videoId = $videoId")
        // Native ads are preloaded only when AdLibraryService.showAds() returns true, and only if
        // a native ad manager exists.
        if (AdLibraryService.showAds()) {
            AdLibraryService.nativeAdManager?.preload()
        }
    }

    override fun onDeclaredDependenciesInit(savedInstanceState: Bundle?) {
        super.onDeclaredDependenciesInit(savedInstanceState)
        // ViewModelProvider(this) returns the same model across configuration changes, which is
        // what lets webView and firstLoad outlive a rotation.
        videoDetailsModel = ViewModelProvider(this).get(VideoDetailsModel::class.java)
        val adapter = VideoListAdapter(this)
        // For each emission this map runs before the observer, so state already holds the new
        // Resource state when the observer checks it.
        videoDetailsModel.videoDetailsList.map { resource ->
            state = resource.state
            return@map resource.data
        }.observe(this) { data ->
            if (data != null && state == Resource.Companion.State.SUCCESS) {
                // A successful but empty list is shown as a data error.
                if (data.isNotEmpty()) {
                    Log.d("LoadingVideo", "Setting the data")
                    val items = VideoListAdapter.createList(data)
                    adapter.setData(items)
                    findViewById<TextView>(
                        R.id.video_details_data_error
                    ).visibility = View.GONE
                    // Only the first item of type "video_player" drives the player. It is shown
                    // only when its country matches Utils.getCountry for the default locale;
                    // otherwise the availability notice is shown. With no such item, the notice is
                    // left as it is.
                    data.firstOrNull { it.type == "video_player" }?.videoPlayer?.let {
                        if (it.country == Utils.getCountry(Locale.getDefault())) {
                            // A stored WebView means this activity was re-created; that view is
                            // moved here and no page is loaded again.
                            val webView = if (videoDetailsModel.webView == null) {
                                var shouldOpenBrower = false
                                // Creating a WebView can throw, for example when no WebView
                                // provider is available. WebViewFix is used instead, and if a
                                // direct video URL exists, it is opened in an outside app.
                                // The activity is wrapped so that the activity recreated after a
                                // rotation can take its place when it reuses this view.
                                val webView = try {
                                    WebView(MutableContextWrapper(recyclerView.context))
                                } catch (e: Exception) {
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                    shouldOpenBrower = true
                                    WebViewFix(this)
                                }
                                val params = FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                )
                                // Stays transparent until webClient.onPageFinished sets alpha to
                                // 1.
                                webView.alpha = 0f
                                webView.layoutParams = params
                                videoDetailsModel.webView = webView
                                findViewById<FrameLayout>(R.id.video_view_container).addView(webView)
                                // A blank videoURL means the item's HTML snippet is embedded with
                                // its user agent. Otherwise the URL is loaded, or, when only the
                                // WebViewFix fallback exists, it is opened in another app.
                                if (it.videoURL.isNullOrBlank()) {
                                    loadVideo(it.video, webView, it.userAgent)
                                } else {
                                    if (shouldOpenBrower) {
                                        val i = Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(it.videoURL)
                                        ).apply {
                                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        }
                                        startActivity(i)
                                        // Once the video has been handed to another app, this
                                        // screen closes.
                                        finish()
                                    } else {
                                        loadVideoWithURL(it.videoURL!!, webView)
                                    }
                                }
                                webView
                            } else {
                                // The reused WebView is still attached to the previous activity's
                                // container. A view can have only one parent, so addView would
                                // throw unless it is removed first. Its context and page client
                                // are moved to this activity, so the destroyed one is not kept.
                                videoDetailsModel.webView?.let { webView ->
                                    (webView.context as? MutableContextWrapper)?.baseContext = this
                                    webView.webViewClient = webClient
                                    // The reused view is expected to still have a parent from the
                                    // earlier container; if it has none, requireNonNull throws a
                                    // NullPointerException with this message.
                                    val webParant = Objects.requireNonNull(
                                        webView.parent,
                                        "null cannot be cast to non-null type android.view.ViewGroup"
                                    ) as ViewGroup
                                    webParant.removeView(webView)
                                    findViewById<FrameLayout>(R.id.video_view_container).addView(webView)
                                }
                                videoDetailsModel.webView
                            }
                            // The chrome client is built again on each pass so that full-screen
                            // mode uses this activity's container, backdrop and action bar, not
                            // those of a destroyed one.
                            webView?.webChromeClient =
                                WebViewChromeClient(
                                    findViewById(R.id.full_screen_container),
                                    webView,
                                    this@VideoDetailsActivity,
                                    findViewById(R.id.full_screen_backdrop)
                                )
                            findViewById<TextView>(R.id.video_availability).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.video_availability).visibility = View.VISIBLE
                        }
                    }
                    // The loading spinner is hidden after content arrives, whether or not the
                    // player was shown.
                    findViewById<LinearLayout>(R.id.video_loading_container).visibility = View.GONE
                } else {
                    Log.d("LoadingVideo", "Data is empty")
                    findViewById<TextView>(R.id.video_details_data_error).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.video_loading_container).visibility = View.GONE
                }
            } else if (state == Resource.Companion.State.LOADING) {
                // While loading, the spinner is shown and any earlier content or error view is
                // left as it is.
                findViewById<LinearLayout>(R.id.video_loading_container).visibility = View.VISIBLE
            } else {
                // Reached on any other state, or on SUCCESS with null data; an error is shown and
                // the state, data and id are logged.
                findViewById<TextView>(R.id.video_details_data_error).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.video_loading_container).visibility = View.GONE
                Log.d("LoadingVideo", "$state")
                Log.d("LoadingVideo", "$data")
                Log.d("LoadingVideo", "videoId = $videoId")
            }
        }
        // The adapter is attached after the observer is registered; the observer fills it through
        // setData.
        recyclerView.adapter = adapter
        // The request is made only while the model's firstLoad flag is false; whether it is
        // already true on re-creation depends on VideoDetailsModel.
        if (!videoDetailsModel.firstLoad) {
            videoDetailsModel.loadVideoResponse(videoId, "onCreate()")
        }
        // Forces onPrepareOptionsMenu to run, which hides the share item.
        invalidateOptionsMenu()
    }

    /**
     * Loads a direct video page with JavaScript, DOM storage and autoplay without a user gesture;
     * wide viewport plus overview mode fit the page to the view's width.
     */
    private fun loadVideoWithURL(url: String, webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = true
        webView.webViewClient = webClient
        webView.loadUrl(url)
    }

    /**
     * Builds a page from an HTML snippet, using the same settings as loadVideoWithURL plus an
     * optional user agent that replaces the default one only when it is not blank.
     */
    private fun loadVideo(html: String, webView: WebView, userAgent: String?) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
            useWideViewPort = true
            loadWithOverviewMode = true
            if (!userAgent.isNullOrBlank()) {
                this.userAgentString = userAgent
                Log.d("LoadingVideo", userAgent)
            } else {
                Log.d("LoadingVideo", "userAgent is null or empty")
            }
        }
        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = true
        webView.webViewClient = webClient
        // The snippet is the format argument of a string resource, so the template around it comes
        // from resources and only the snippet varies per article.
        val encodedHtml = getString(com.belderex.R.string.video_html_wrapper, html)
        webView.loadDataWithBaseURL("html:blank", encodedHtml, "text/html", "UTF-8", null)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.web_activity_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The shared web menu is reused here, but its share item is always hidden.
        menu?.findItem(R.id.share)?.isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Binds the banner ad views to the ad library. The trailing lambda, passed along with the
     * close button view, records "banner-x-button" as the analytics origin and opens
     * InAppPurchaseActivity.
     */
    private fun setUpAds() {
        AdLibraryService.setAdBannerFrameLayout(
            findViewById(R.id.video_details_ad_view_container),
            findViewById(R.id.video_details_ad_view),
            null,
            findViewById(R.id.close_ad_button),
        ) {
            AppModule.firebase.analytics().currentOrigin = "banner-x-button"
            startActivity(Intent(this, InAppPurchaseActivity::class.java))
        }
    }

    /**
     * Resumes ads and binds the banner again on every resume, then logs a page impression with the
     * current origin. A notification in transit is counted as arrived here, while the home button
     * in onOptionsItemSelected resets it to NULL instead.
     */
    override fun onResume() {
        super.onResume()
        AdLibraryService.onResume(this, true)
        setUpAds()
        AppModule.adjust.trackEvent("")
        AppModule.firebase.analytics().let { firebase ->
            if (firebase.notificationState == firebase.NOTIFICATION_IN_TRANSIT) {
                firebase.notificationState = firebase.NOTIFICATION_ARRIVED
            }
            firebase.logPageImpression("video", firebase.currentOrigin, detailsId = videoId, provider = provider, context = this)
        }
        if (inFullScreen) {
            // Re-applies the immersive flags when the activity is resumed while a video is still
            // full screen.
            hideSystemUI()
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d("LoadingVideo", "onPause()")
        AdLibraryService.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("LoadingVideo", "onDestroy()")
        // During a configuration change the model keeps the WebView for the next activity, so it
        // is destroyed only when this screen is really going away.
        if (!isChangingConfigurations) {
            videoDetailsModel.webView?.destroy()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            AppModule.firebase.analytics().let { firebase ->
                if (firebase.notificationState == firebase.NOTIFICATION_IN_TRANSIT) {
                    firebase.notificationState = firebase.NOTIFICATION_NULL
                }
                // Sets the origin to "go_back" before the activity is finished.
                firebase.currentOrigin = "go_back"
            }
            finish()
            true
        }
        R.id.refresh -> {
            AppModule.firebase.analytics().run {
                logPageImpression("video", "refresh", detailsId = videoId, context = this@VideoDetailsActivity)
            }
            // The current player is destroyed before the model reloads the details for the same
            // id.
            videoDetailsModel.webView?.destroy()
            videoDetailsModel.refresh(videoId)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // On tablets, invalidate the item decorations again after a short delay.
        if (!inFullScreen && resources.getBoolean(com.belderex.R.bool.isTablet)) {
            recyclerView.invalidateItemDecorations()
            Thread {
                Thread.sleep(300)
                runOnUiThread {
                    recyclerView.invalidateItemDecorations()
                }
            }.start()
        }
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode; the layout flags let content
     * extend behind the bars so it does not shift when they appear.
     */
    private fun hideSystemUI() {
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    /**
     * Keeps only LAYOUT_STABLE, which clears all the hide flags set by hideSystemUI.
     */
    private fun showSystemUI() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * Opens a related video as a new instance of this activity, using the same extra keys read in
     * onCreatePreDependenciesInit, and closes this one. The "related_video" origin is picked up by
     * the next screen's page impression in onResume.
     */
    override fun openVideoDetails(videoArticleId: Int, providerName: String) {
        AppModule.firebase.analytics().currentOrigin = "related_video"
        val i = Intent(this, VideoDetailsActivity::class.java)
        i.putExtra("videoArticleId", videoArticleId)
        i.putExtra("videoProviderName", providerName)
        finish()
        startActivity(i)
    }

    /**
     * Moves the WebView's full-screen player into parent, the full-screen container, and shows the
     * backdrop behind it.
     */
    private class WebViewChromeClient(
        val parent: ViewGroup,
        val content: ViewGroup,
        val activity: VideoDetailsActivity,
        val backdrop: View
    ) : WebChromeClient() {
        val matchParentLayout = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        /**
         * Holds the view given by onShowCustomView so onHideCustomView can remove it; it is null
         * when not in full screen.
         */
        var customView: View? = null
        /**
         * Replaces the WebView's default video poster with the empty drawable from resources.
         */
        override fun getDefaultVideoPoster(): Bitmap =
            BitmapFactory.decodeResource(activity.resources, com.belderex.R.drawable.empty)

        /**
         * Enters full screen: the player view fills the container, the action bar and system bars
         * are hidden, and phones are forced to landscape, while tablets keep their orientation.
         */
        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            customView = view?.apply {
                layoutParams = matchParentLayout
            }
            parent.addView(view)
            backdrop.visibility = View.VISIBLE
            activity.supportActionBar?.hide()
            activity.hideSystemUI()
            activity.inFullScreen = true
            // We keep orientation un-changed for the tablets even
            // the user clicks full screen button
            if (!activity.resources.getBoolean(com.belderex.R.bool.isTablet)) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        /**
         * Leaves full screen in reverse order; on phones the orientation is set to portrait, not
         * back to whatever it was before.
         */
        override fun onHideCustomView() {
            activity.supportActionBar?.show()
            parent.removeView(customView)
            backdrop.visibility = View.GONE
            customView = null
            activity.showSystemUI()
            activity.inFullScreen = false
            // We keep orientation un-changed for the tablets even
            // the user clicks full screen button
            if (!activity.resources.getBoolean(com.belderex.R.bool.isTablet)) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
    }
}
