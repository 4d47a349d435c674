/*
 * Opens news article links either in a Chrome Custom Tab or in the in-app NewsArticleWebActivity,
 * and reports a per-provider revenue event to Adjust. shouldUseChromeTabs allows custom tabs only
 * when the remote-config flag is on (default true) and some installed browser exposes a custom
 * tabs service. Both open paths build the link the same way: they start from the ad link, switch
 * to the ad-free link when ads are off and one exists, then replace the #TCCONSENT# placeholder
 * with the consent string. The custom tab path logs to Adjust before launching, while the web view
 * path starts the activity and then preloads an interstitial.
 */
package com.belderex.newsfeature.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.net.Uri
import android.util.Log

import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService

import com.belderex.AppModule
import com.belderex.R
import com.belderex.adlibrary.AdLibraryService
import com.belderex.models.news.NewsArticle
import com.belderex.newsfeature.NewsArticleWebActivity
import com.belderex.newsfeature.ShareBroadcastReceiver

object NewsUtil {
    const val NATIVE_NEWS = 1
    const val INTERNAL_NEWS = 2
    const val EXTERNAL_NEWS = 3

    fun shouldUseChromeTabs(pm: PackageManager): Boolean {
        if (AppModule.firebase.getBoolean("use_chrome_tabs_for_news", true)) {
            val activityIntent = Intent()
                    .setAction(Intent.ACTION_VIEW)
                    .addCategory(Intent.CATEGORY_BROWSABLE)
                    .setData(Uri.fromParts("http", "", null))

            // Lists every activity that can view a browsable http URI, which in practice means the
            // installed browsers.
            val availableActivities = pm.queryIntentActivities(activityIntent, 0)

            // keep only browsers that offer a custom tabs service
            val availableTabs: ArrayList<ResolveInfo> = ArrayList()
            // For each browser, asks whether its package also resolves the custom tabs connection
            // service; a null result means it does not offer custom tabs.
            for (activity in availableActivities) {
                val serviceIntent = Intent()
                serviceIntent.action = CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION
                serviceIntent.setPackage(activity.activityInfo.packageName)
                val resolveService = pm.resolveService(serviceIntent, 0)
                if (resolveService != null) {
                    availableTabs.add(activity)
                }
            }

            // One qualifying browser is enough; if only browsers without the service are
            // installed, the result is false.
            return !availableTabs.isEmpty()
        } else {
            // With the remote-config flag off, custom tabs are refused whatever browsers are
            // installed.
            return false
        }
    }

    fun openArticleInChromeTab(context: Context, newsArticle: NewsArticle) {
        // The provider name passed here also becomes the Adjust config key in
        // logNewsEventToAdjust.
        openUrlInChromeTab(context, newsArticle.newsLinkAd, newsArticle.newsLinkAdFree, newsArticle.provider.providerColor, newsArticle.provider.name)
    }

    /**
     * color must be blank or a string Color.parseColor accepts, such as "#1A2B3C"; a non-blank
     * value it cannot parse throws IllegalArgumentException.
     */
    fun openUrlInChromeTab(context: Context, newsLinkAd: String, newsLinkAdFree: String, color: String, provider: String) {
        // log ads to adjust
        logNewsEventToAdjust(provider, true)

        // Example: with ads disabled and a non-empty newsLinkAdFree, the ad-free link is opened;
        // with an empty one, the ad link is used even when ads are off.
        var article_url = newsLinkAd
        if (!AdLibraryService.showAds() && newsLinkAdFree != "") {
            article_url = newsLinkAdFree
        }

        // insert the consent string into the article url
        val tcString = AppModule.consentManager.tcString
        // A null or blank consent string leaves any #TCCONSENT# placeholder in the URL as it is.
        if (!tcString.isNullOrBlank()) {
            article_url = article_url.replace("#TCCONSENT#", tcString)
        }

        // The share menu item always carries newsLinkAd, not the resolved URL. Request code 0 with
        // FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and overwrite its extra
        // with the latest link.
        val intent = Intent(context, ShareBroadcastReceiver::class.java)
        intent.putExtra("share_url", newsLinkAd)
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val builder = CustomTabsIntent.Builder()
        // A blank colour falls back to a black toolbar.
        builder.setToolbarColor(if (!color.isBlank()) {
            Color.parseColor(color)
        } else {
            Color.BLACK
        })
        builder.addMenuItem(context.resources.getString(R.string.chrome_tabs_share), pendingIntent)
        val customTabsIntent: CustomTabsIntent = builder.build()
        customTabsIntent.launchUrl(context, Uri.parse(article_url))
    }

    fun openArticleInWebView(context: Context, newsArticle: NewsArticle) {
        // The extra keys must match the ones NewsArticleWebActivity reads. newsLinkShare keeps the
        // ad link for sharing, while newsLink gets the resolved URL.
        val i = Intent(context, NewsArticleWebActivity::class.java)
                .addFlags(PendingIntent.FLAG_UPDATE_CURRENT)
                .putExtra("articleId", newsArticle.id)
                .putExtra("articleProviderId", newsArticle.provider.id)
                .putExtra("acrticleProviderColor", newsArticle.provider.providerColor)
                .putExtra("acrticleProviderTitle", newsArticle.title)
                .putExtra("acrticleProviderName", newsArticle.provider.name)
                .putExtra("newsLinkShare", newsArticle.newsLinkAd)

        var article_url = newsArticle.newsLinkAd

        // check if we need to use the url without ads
        if (!AdLibraryService.showAds() && newsArticle.newsLinkAdFree != "") {
            article_url = newsArticle.newsLinkAdFree
        }

        // insert the consent string into the article url
        val tcString = AppModule.consentManager.tcString
        if (!tcString.isNullOrBlank()) {
            article_url = article_url.replace("#TCCONSENT#", tcString)
        }

        // Holds the ad-free or consent-filled URL built above, not necessarily newsLinkAd.
        i.putExtra("newsLink", article_url)
        context.startActivity(i)

        // The interstitial is preloaded only on this path, after the activity has been started.
        AppModule.firebase.loadInterstitial("open-news-article")
    }

    /**
     * Reads the CPM from remote config under a key built from the lowercased provider name and
     * sends it as the event revenue. Example: provider "Sport" gives key
     * adjust_cpm_news_loaded_sport. pauseAfterTracking is passed straight to the tracker, and the
     * custom tab path passes true.
     */
    fun logNewsEventToAdjust(provider: String, pauseAfterTracking: Boolean = false) {
        val revenue = AppModule.firebase.getDouble("adjust_cpm_news_loaded_#PROVIDER_NAME#".replace("#PROVIDER_NAME#", provider.lowercase()))

        // log ads to adjust
        Log.d("ADJUST", "[NEWS] Exact revenue from firebase is ${revenue}")
        AppModule.adjust.trackEvent("", revenue, pauseAfterTracking)
    }
}
