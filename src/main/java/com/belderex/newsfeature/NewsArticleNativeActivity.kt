/*
 * Shows one news article natively. On creation it inflates the layout, reads the article id and
 * provider from the launching intent, sets up the toolbar, and asks NewsArticleViewModel to load
 * the article for the device's country and language. When the observed response holds an entry
 * with news, setArticleData sets the title and loads the article HTML into a WebView. Once that
 * page finishes loading, loadArticleWidgets fills in the date, backdrop image, call-to-action
 * button, author block and provider icon. Links tapped inside the page open in external apps, and
 * onResume and the up button report navigation to analytics.
 */
package com.belderex.newsfeature

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.PointF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.belderex.AppModule
import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.CyreZaActivity
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.loadAndFocus
import com.belderex.core.util.loadWithCaution
import com.belderex.models.coredata.UniversalDataResponse
import com.belderex.models.news.NewsArticle
import com.belderex.newsfeature.util.NewsUtil
import com.belderex.view_models.NewsArticleViewModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.android.synthetic.main.activity_native_news_article.*
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class NewsArticleNativeActivity : CyreZaActivity() {

    /**
     * -1 means the intent carried no id; onResume reports it as null rather than -1.
     */
    private var articleId = -1
    /**
     * Falls back to "unknown" when the extra is absent, so a non-blank provider always reaches the
     * impression and the event log.
     */
    private var provider = ""

    override fun onCreatePreDependenciesInit(savedInstanceState: Bundle?) {
        super.onCreatePreDependenciesInit(savedInstanceState)

        // If inflation throws, the exception is recorded and the activity finishes; returning here
        // skips the view lookups below, which need the content view.
        try {
            setContentView(R.layout.activity_native_news_article)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            finish()
            return
        }

        articleId = intent.getIntExtra("articleId", -1)
        provider = intent.getStringExtra("acrticleProviderName")?: "unknown"

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // setSupportActionBar on the line above makes the non-null assertions hold.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(com.belderex.R.drawable.ic_back)
        supportActionBar!!.title = ""

        // A translucent status bar lets the collapsing header with the backdrop draw beneath it.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        val newsViewModel = ViewModelProvider(this).get(
            NewsArticleViewModel::class.java)
        // Only the first entry whose news is non-null is shown. A null data list, or a list with
        // no such entry, leaves the screen as inflated.
        newsViewModel.newsArticle.observe(this, object : Observer<Resource<UniversalDataResponse>> {
            override fun onChanged(response: Resource<UniversalDataResponse>) {
                if(response.data != null) {
                    response.data?.data?.let {
                        val article = it.firstOrNull { it.news != null }
                        if (article != null) {
                            article.news?.let { setArticleData(it) }
                        }
                    }
                }
            }
        })
        val currentLocale = Locale.getDefault()
        // articleId is passed on unchanged, even when it is the -1 default.
        newsViewModel.loadNewsArticle(Utils.getCountry(currentLocale), 1, Utils.getLanguage(currentLocale), Utils.getVersionCode(), articleId)
    }

    private fun setArticleData(newsArticle: NewsArticle) {
        val articleTitle: TextView = findViewById(R.id.article_title)
        articleTitle.text = newsArticle.title

        val mWebSettings: WebSettings = web_view.settings
        mWebSettings.javaScriptEnabled = true
        // The client is installed before loadDataWithBaseURL below, so its onPageFinished sees
        // this load.
        web_view.webViewClient = object : WebViewClient() {
            // The rest of the page is filled in only after the WebView content has loaded, so
            // header details and the button appear after the body text.
            override fun onPageFinished(view: WebView, url: String) {
                this@NewsArticleNativeActivity.loadArticleWidgets(newsArticle)
                NewsUtil.logNewsEventToAdjust(provider)
                super.onPageFinished(view, url)
            }

            // Returning true keeps every navigation out of this WebView. Each link goes to an
            // external ACTION_VIEW handler, and a missing handler is only recorded.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                try {
                    view?.context?.startActivity(Intent(Intent.ACTION_VIEW, request?.url))
                } catch (e: ActivityNotFoundException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                return true
            }
        }

        // Marked ad blocks are removed only when the ad library says ads are not shown.
        val htmlText = if (!AdLibraryService.showAds()) {
            removeAdFromHTML(newsArticle.htmlText)
        } else {
            newsArticle.htmlText
        }
        // The string resource is a format template that takes the article HTML as its argument.
        web_view.loadDataWithBaseURL("", resources.getString(com.belderex.R.string.news_html_wrapper, htmlText), "text/html", "UTF-8", "")

        setUpScrollingTitle(newsArticle)
    }

    private fun loadArticleWidgets(newsArticle: NewsArticle) {
        // The trailing Z is a quoted literal, not parsed as an offset, so the zone is set to UTC
        // explicitly to read post_time as UTC.
        @SuppressLint("SimpleDateFormat") val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

        // Milliseconds are divided by 1000 because formatNewsDate receives seconds. The clock icon
        // becomes visible only when a time was parsed.
        val articleTimestamp = simpleDateFormat.parse(newsArticle.post_time)?.time?.div(1000)
        articleTimestamp?.let {
            val articleTime: TextView = news_article_time
            articleTime.text = Utils.formatNewsDate(it, false, baseContext)
            clock.visibility = View.VISIBLE
        }

        // The point is passed with the image URL to loadAndFocus, which uses it to place the
        // backdrop crop.
        val point = PointF(newsArticle.pointX, newsArticle.pointY)
        val articleImage: ImageView = backdrop
        articleImage.loadAndFocus(newsArticle.imageURL, point)

        val articleTitle: TextView = findViewById(R.id.article_title)
        articleTitle.text = newsArticle.title

        //create onClickListener
        val onClickListener = object: View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener is shared by the button and the provider icon. It does nothing when
                // ctaLink is blank or no installed app can handle it.
                if (!newsArticle.ctaLink.isNullOrBlank()) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(newsArticle.ctaLink))
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                }
            }
        }

        val ctaButton: Button = findViewById(R.id.cta_button)
        ctaButton.setOnClickListener(onClickListener)
        ctaButton.text = newsArticle.ctaTitle
        // The text is always assigned, but the button is shown only for a non-blank title.
        if ( !newsArticle.ctaTitle.isNullOrBlank() ) {
            ctaButton.visibility = View.VISIBLE
        }

        setUpAuthor(newsArticle)

        val articleProvider: ImageView = news_article_type
        // The icon URL is joined with a suffix read from a string resource before loading.
        articleProvider.loadWithCaution(newsArticle.provider.iconURL + news_article_type.context.resources.getString(com.belderex.R.string.needs_inverted_images))
        articleProvider.setOnClickListener(onClickListener)
        articleProvider.visibility = View.VISIBLE
    }

    private fun setUpAuthor(newsArticle: NewsArticle){
        // Each author field unhides its own views only when it is non-null, so a missing author or
        // field leaves that part hidden.
        newsArticle.author?.let { author ->
            author.imageUrl?.let {
                val articleAsImage: ImageView = author_picture
                articleAsImage.visibility = View.VISIBLE
                articleAsImage.loadWithCaution(it)
            }
            author.authorTitle?.let {
                val authorName: TextView = author_name
                authorName.visibility = View.VISIBLE
                authorName.text = it
            }
            author.description?.let {
                val authorDescription: TextView = author_description
                authorDescription.visibility = View.VISIBLE
                authorDescription.text = it
            }
            author.email?.let { email ->
                val onClickListener = object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps.
                        // The recipient goes in EXTRA_EMAIL and the article title becomes the
                        // subject.
                        val intent = Intent(Intent.ACTION_SENDTO).apply {
                            data = Uri.parse("mailto:")
                            putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                            putExtra(Intent.EXTRA_SUBJECT, newsArticle.title)
                        }
                        if (intent.resolveActivity(packageManager) != null) {
                            startActivity(intent)
                        }
                    }
                }
                val authorEmail: TextView = author_email
                authorEmail.visibility = View.VISIBLE
                authorEmail.text = email
                authorEmail.setOnClickListener(onClickListener)
                val authorEmailIcon: ImageView = email_icon
                authorEmailIcon.setOnClickListener(onClickListener)
                authorEmailIcon.visibility = View.VISIBLE
            }
        }
    }

    private fun setUpScrollingTitle(articleDetail: NewsArticle) {
        // The offset listener is attached only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val appBarLayout: AppBarLayout = appbar
            appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                // -1 marks that the scroll range is not yet known. It is read once, on the first
                // callback.
                var scrollRange = -1
                var isShow = true

                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    if (scrollRange == -1) {
                        scrollRange = appBarLayout.totalScrollRange
                    }
                    // verticalOffset runs from 0 when expanded to minus the total range when
                    // collapsed, so the sum is the remaining expansion. For example, a range of
                    // 400 and an offset of -360 give 40, which takes this branch.
                    if (scrollRange + verticalOffset <= 50) {
                        val collapsingToolbar: CollapsingToolbarLayout = collapsing_toolbar
                        collapsingToolbar.title = " "
                        isShow = true
                    } else if (isShow) {
                        val collapsingToolbar: CollapsingToolbarLayout = collapsing_toolbar
                        collapsingToolbar.title = " "
                        isShow = false
                    }
                }
            })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return when (id) {
            android.R.id.home -> {
                AppModule.firebase.analytics().apply {
                    // Going back clears an in-transit notification state and marks the origin as
                    // go_back for the next impression.
                    if (notificationState == NOTIFICATION_IN_TRANSIT) {
                        notificationState = NOTIFICATION_NULL
                    }
                    currentOrigin = "go_back"
                }
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        AppModule.adjust.trackEvent("")

        AppModule.firebase.analytics().apply {
            // A missing id (-1) and a blank provider are sent as null.
            logPageImpression("news_article", currentOrigin, if (articleId != -1) articleId else null,
                provider = provider.ifBlank { null }, context = this@NewsArticleNativeActivity)
        }
    }

    /**
     * Each pass cuts from an AD-START marker through the end of the next AD-END marker (13 is the
     * length of "<!--AD-END-->"). replace then removes every identical copy of that block. The
     * loop ends when no start marker remains.
     */
    private fun removeAdFromHTML(htmlString: String) : String {
        var modifiedHtmlText = htmlString
        while ( modifiedHtmlText.contains("<!--AD-START-->") ) {
            val start = modifiedHtmlText.indexOf("<!--AD-START-->")
            val end = modifiedHtmlText.indexOf("<!--AD-END-->") + 13
            val replace = modifiedHtmlText.substring(start, end)
            modifiedHtmlText = modifiedHtmlText.replace(replace, "")
        }
        return modifiedHtmlText
    }

    companion object
}
