/*
 * Shows a news article link inside an in-app WebView, with a toolbar styled from the article's
 * provider. If the link is missing, the screen closes. If the layout cannot be inflated, the link
 * is handed to an external viewer instead. onCreatePreDependenciesInit reads the intent extras,
 * tints the toolbar, configures the web view and loads the link. Two inner clients then decide,
 * for each navigation, whether a link stays in the view or leaves the app, and they drive the
 * progress bar. The mutable newsId is shared across the class: it is seeded from articleId, reset
 * to -1 once a related link is followed, and reported in the impressions sent on refresh and
 * resume.
 */
package com.belderex.newsfeature

import android.annotation.TargetApi
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.belderex.AppModule
import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.CyreZaActivity
import com.belderex.core.util.ui.AnalyticsView
import com.belderex.core.util.ui.getHighContrastTextColor
import com.belderex.newsfeature.util.NewsUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.android.synthetic.main.activity_news_web_layout.*

import java.net.URL

import org.json.JSONArray
import org.json.JSONException

class NewsArticleWebActivity : CyreZaActivity() {

    /**
     * These three are nullable because they are read through intent?.extras?, which yields null
     * when the intent has no extras.
     */
    private var articleId: Int? = -1
    private var providerId: Int? = -1
    private var providerColor: String? = ""
    private var title: String = ""
    private var providerName: String = ""
    private var newsId: Int = -1
    private var newsLinkToShare: String = ""

    override fun onCreatePreDependenciesInit(savedInstanceState: Bundle?) {
        super.onCreatePreDependenciesInit(savedInstanceState)
        // A missing or blank link closes the screen straight away, before any view is set.
        var newsLink: String? = intent?.extras?.getString("newsLink", "")

        if (!newsLink.isNullOrBlank()) {
            try {
                setContentView(R.layout.activity_news_web_layout)
            } catch(e: Exception) {
                // The fallback path records the inflation error, logs a bounce for the provider,
                // finishes, and opens the same link with ACTION_VIEW so the user still reaches the
                // article.
                setContentView(View(this))
                FirebaseCrashlytics.getInstance().recordException(e)

                val analytics = AppModule.firebase.analytics()
                providerName = intent?.extras?.getString("acrticleProviderName", "")!!
                analytics.logBounceApp("bounce_news_overview", providerName)

                finish()
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(newsLink))
                startActivity(intent)

                return
            }
        } else {
            finish()

            return
        }

        // This call needs web_view, which only exists once the layout above has been inflated.
        CookieManager.getInstance().setAcceptThirdPartyCookies(web_view, true)

        // Bundle.getInt returns 0 for an absent key, so newsId falls back to -1 only when there
        // are no extras at all.
        articleId = intent?.extras?.getInt("articleId")
        providerId = intent?.extras?.getInt("articleProviderId")
        providerColor = intent?.extras?.getString("acrticleProviderColor", "")
        title = intent?.extras?.getString("acrticleProviderTitle", "")!!
        providerName = intent?.extras?.getString("acrticleProviderName", "")!!
        newsLinkToShare = intent?.extras?.getString("newsLinkShare", "")!!

        newsId = articleId ?: -1

        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeAsUpIndicator(com.belderex.R.drawable.ic_back)
        actionBar.setDisplayShowTitleEnabled(false)

        // With a provider color, the toolbar background uses it, and a contrasting color tints the
        // title, navigation and overflow icons. Without one, only the navigation icon is tinted
        // white.
        if (!providerColor.equals("")) {
            val contrastColor = getHighContrastTextColor(Color.parseColor(providerColor))

            actionBar.setBackgroundDrawable(ColorDrawable(Color.parseColor(providerColor)))
            toolbar.setTitleTextColor(contrastColor)
            toolbar.navigationIcon?.setTintList(ColorStateList.valueOf(contrastColor))
            toolbar.overflowIcon?.setTintList(ColorStateList.valueOf(contrastColor))
        } else {
            toolbar.navigationIcon?.setTintList(ColorStateList.valueOf(Color.WHITE))
        }


        web_view.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
        }

        try {
            val url = URL(newsLink!!)
            // The title becomes the last two host labels, e.g. "news.site.com" gives "site.com".
            toolbar.title = url.host.split(".").takeLast(2).joinToString(".")
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            // finish only schedules the close, so the statements below still run after a malformed
            // link.
            finish()
        }

        web_view.webViewClient = CustomWebViewClient()
        web_view.webChromeClient = CustomWebChromeClient()
        web_view.loadUrl(newsLink!!)

        NewsUtil.logNewsEventToAdjust(providerName)

        AnalyticsView.setUpView(this, this, coordinator)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val s: Boolean = when (item.itemId) {
            android.R.id.home -> {
                finish()
                // Going back finishes the screen, requests a "back-button" interstitial, clears an
                // in-transit notification state and marks the origin as "go_back".
                AppModule.firebase.loadInterstitial("back-button")
                val analytics = AppModule.firebase.analytics()

                if (analytics.notificationState == analytics.NOTIFICATION_IN_TRANSIT) {
                    analytics.notificationState = analytics.NOTIFICATION_NULL
                }
                analytics.currentOrigin = "go_back"
                true
            }
            R.id.refresh -> {
                web_view.reload()

                // The refresh impression carries the current newsId, which is -1 once a related
                // article has been opened.
                AppModule.firebase.analytics().logPageImpression(
                        "news_article", "refresh", newsId, null, null, null, providerName, null, null, null, this
                )

                true
            }
            R.id.share -> {
                // The share menu item is also hidden in onCreateOptionsMenu when there is no share
                // link.
                if (newsLinkToShare.isNotBlank()) {
                    val myIntent = Intent()
                    myIntent.action = Intent.ACTION_SEND
                    myIntent.putExtra(Intent.EXTRA_TEXT, newsLinkToShare)
                    myIntent.type = "text/plain"

                    startActivity(Intent.createChooser(myIntent, null))
                }

                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }

        return s
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.web_activity_menu, menu)

        menu?.let {
            it.findItem(R.id.share).isVisible = newsLinkToShare.isNotBlank()

            if (!providerColor.equals("")) {
                val contrastColor = getHighContrastTextColor(Color.parseColor(providerColor))

                // SRC_IN keeps each icon's shape but fills it with the contrast color, so every
                // inflated icon matches the toolbar title.
                for(i in 0 until it.size()) {
                    val menuItem = it.getItem(i)
                    menuItem.icon?.colorFilter = PorterDuffColorFilter(
                            contrastColor,
                            PorterDuff.Mode.SRC_IN
                    )
                }
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    inner class CustomWebViewClient : WebViewClient() {
        @SuppressWarnings("deprecation")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // From N onward, WebView calls the request-based overload below, so this overload only
            // routes through overrideURL on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return super.shouldOverrideUrlLoading(view, url)
            }

            if (url != null && view != null) {
                overrideURL(url, view)
            }

            return super.shouldOverrideUrlLoading(view, url)
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()

            // Returning true stops WebView loading the URL on its own, because overrideURL either
            // loads it into the view or sends it outside.
            overrideURL(url, view)

            return true
        }

        // Links matching the remote patterns stay in the web view, all others open externally
        private fun overrideURL(url: String, view: WebView) {
            val newsInternalUrlPatterns = AppModule.firebase.getString("news_internal_url_patterns")

            var internalUrl = false

            try {
                val jsonArray = JSONArray(newsInternalUrlPatterns)

                for (i in 0 until jsonArray.length()) {
                    if (jsonArray.get(i) == "*" || url.contains(jsonArray.get(i).toString())) {
                        internalUrl = true
                        break
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            if (internalUrl) {
                view.loadUrl(url)

                // After the first followed link, impressions no longer name the original article.
                newsId = -1

                AppModule.firebase.analytics().logPageImpression(
                        "news_article", "related_article", newsId, null, null, null, providerName, null, null, null, this@NewsArticleWebActivity
                )
            } else {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

                    startActivity(intent)

                    AppModule.firebase.analytics().logBounceApp("bounce_news_article", providerName)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Loading is stopped whether or not the external activity started.
                    view.stopLoading()
                }
            }
        }
    }

    inner class CustomWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)

            // Progress values of 10 or less are not written, so the bar keeps its previous value.
            // It hides only at exactly 100.
            if (newProgress > 10) {
                toolbar_progress.progress = newProgress
            }

            if (newProgress == 100) {
                toolbar_progress.visibility = View.INVISIBLE
            } else {
                toolbar_progress.visibility = View.VISIBLE
            }
        }

        override fun getDefaultVideoPoster(): Bitmap? {
            // When the platform supplies no poster, the empty drawable is decoded instead.
            return if (super.getDefaultVideoPoster() != null) {
                super.getDefaultVideoPoster()
            } else {
                BitmapFactory.decodeResource(resources, com.belderex.R.drawable.empty)
            }
        }

        /**
         * Pop-up window requests open the URL under the last hit test in an external viewer.
         * Returning false tells WebView that no new window was created.
         */
        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
            try {
                val result = view.hitTestResult
                val data = result.extra

                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(data))

                view.context.startActivity(browserIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }
    }

    override fun onResume() {
        super.onResume()

        AppModule.adjust.trackEvent("")

        // This is paired with AdLibraryService.onPause in onPause.
        AdLibraryService.onResume(this, false)

        val analytics = AppModule.firebase.analytics()

        // A notification still in transit is marked as arrived when this screen resumes, whereas
        // the back button clears it to null.
        if (analytics.notificationState == analytics.NOTIFICATION_IN_TRANSIT) {
            analytics.notificationState = analytics.NOTIFICATION_ARRIVED
        }

        val origin = analytics.currentOrigin

        // Each resume logs an impression with the origin currently stored in analytics, and a
        // blank provider name is sent as "unknown".
        analytics.logPageImpression("news_article", origin, newsId, null, null, null, providerName.ifBlank { "unknown" }, null, null, null, this)
    }

    override fun onPause() {
        super.onPause()

        AdLibraryService.onPause(this)
    }
}
