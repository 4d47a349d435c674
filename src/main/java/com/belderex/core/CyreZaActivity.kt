package com.belderex.core

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belderex.AppModule
import com.belderex.adlibrary.AdLibraryService
import com.belderex.listeners.OnMatchClickListener
import com.belderex.listeners.OnNewsClickListener
import com.belderex.models.Match
import com.belderex.models.news.NewsArticle
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the older (RX) version's activities. onCreate runs onCreatePreDependenciesInit, then
 * starts each module that [dependencies] declares; once every module declared with `true` has
 * finished its init, onDeclaredDependenciesInit runs (a module declared with `false` is started but
 * not waited for), or onDeclaredDependenciesError with the first error. Its fragments use the
 * host as their news and match click listener.
 */
abstract class CyreZaActivity : AppCompatActivity(), OnNewsClickListener, OnMatchClickListener {

    private val dependencyDisposables = CompositeDisposable()

    /** The modules this screen needs, each with whether onDeclaredDependenciesInit waits for it. */
    open fun dependencies(savedInstanceState: Bundle?): List<Pair<AppModule.Module, Boolean>> =
        listOf(AppModule.Module.START_UP_SERVICE to true)

    open fun onCreatePreDependenciesInit(savedInstanceState: Bundle?) {}

    open fun onDeclaredDependenciesInit(savedInstanceState: Bundle?) {}

    open fun onDeclaredDependenciesError(savedInstanceState: Bundle?, throwable: Throwable) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreatePreDependenciesInit(savedInstanceState)
        val awaited = dependencies(savedInstanceState).map { (module, wait) ->
            val init = AppModule.getModule(module).init(application)
            if (wait) init else Completable.complete()
        }
        dependencyDisposables.add(
            Completable.mergeArray(*awaited.toTypedArray())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onDeclaredDependenciesInit(savedInstanceState) },
                    { onDeclaredDependenciesError(savedInstanceState, it) }
                )
        )
    }

    override fun onDestroy() {
        dependencyDisposables.clear()
        super.onDestroy()
    }

    /** Lets the system darken this screen's views in dark mode (Android 10 and later), or stops it. */
    fun setForceDarkMode(allowed: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) window.decorView.isForceDarkAllowed = allowed
    }

    /** Shows the consent form, if the ad library needs one, once the ad service has started. */
    fun showConsentWhenReady() {
        dependencyDisposables.add(
            AppModule.aatKitService.init(application)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ AdLibraryService.showConsentIfNeeded(this) }, { it.printStackTrace() })
        )
    }

    /** Opens the article's page in the browser; screens with their own article view override it. */
    override fun openNewsArticle(newsArticle: NewsArticle) {
        val link = if (!AdLibraryService.showAds() && newsArticle.newsLinkAdFree.isNotBlank()) {
            newsArticle.newsLinkAdFree
        } else newsArticle.newsLinkAd
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    override fun openVideoDetails(videoArticle: NewsArticle) = openNewsArticle(videoArticle)

    /** Screens that list a news category override this; elsewhere the click does nothing. */
    override fun openNewsCategory(title: String, categoryId: Int, origin: String) {}

    /** Screens that open match details override this; elsewhere the click does nothing. */
    override fun onMatchClicked(match: Match?, competitionId: Int) {}
}
