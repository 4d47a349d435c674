/*
 * Handles "chrome" destinations in the navigation graph by opening an article instead of showing a
 * screen. NavController calls navigate, which hands off to openArticle. openArticle reads string
 * arguments from the Bundle, converts the numeric ones with fallbacks, and passes them with the
 * injected services to ArticleOpener.openArticle. Because it returns null, no entry is added to
 * the back stack, and popBackStack just reports success.
 */
package app.nav

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import com.belderex.core.AnalyticsTracker as Analytics
import app.repository.ConsentManager
import media.ArticleOpener
import overlay.VideoOverlayChannel
import com.belderex.core.PremiumManager
import com.belderex.core.AdManager
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.ChromeSessionProvider
import com.belderex.core.RemoteConfig
import com.belderex.core.models.news.NewsArticle
import com.belderex.core.models.news.NewsProvider
import kotlinx.coroutines.CoroutineScope

/**
 * Graph destinations declared with the navigator name "chrome" are sent to this class.
 */
@Navigator.Name("chrome")
class ChromeNavigator(
    private val context: Context,
    private val scope: CoroutineScope,
    private val navController: NavController,
    private val remoteConfigService: RemoteConfig,
    private val analytics: Analytics,
    private val adjustService: AdjustRevenueTracker,
    private val chromeSessionProvider: ChromeSessionProvider,
    private val consentManagerRepository: ConsentManager,
    private val videoOverlayChannel: VideoOverlayChannel,
    private val premiumManager: PremiumManager,
    private val aatKitService: AdManager
) : Navigator<ChromeNavigator.Destination>() {

    /**
     * Destinations carry no extra data, so every one created here is a plain NavDestination tied
     * to this navigator.
     */
    override fun createDestination() = Destination(this)

    class Destination(navigator: Navigator<*>) : NavDestination(navigator)

    override fun navigate(
        destination: Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Extras?
    ) = openArticle(destination, args, navOptions, navigatorExtras)

    /**
     * This navigator keeps no back stack entries, so a pop has nothing to remove and just returns
     * true.
     */
    override fun popBackStack() = true

    fun openArticle(
        destination: Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Extras?
    ): NavDestination? {
        Log.d("DEEPLINK:", "DEST: $destination")
        Log.d("DEEPLINK", "ARGS: $args")
        // A missing Bundle or missing key gives an empty string here, not null, so ArticleOpener
        // always gets non-null text.
        val url = args?.getString("url") ?: ""
        val urlAdfree = args?.getString("urlAdfree") ?: ""
        // toIntOrNull gives null on non-numeric text such as "abc", so it yields -1 like an absent
        // key.
        val newsId = args?.getString("newsId")?.toIntOrNull() ?: -1
        val detailsType = args?.getString("detailsType")?.toIntOrNull() ?: -1
        val providerId = args?.getString("providerId")?.toIntOrNull() ?: -1
        val providerName = args?.getString("provider") ?: ""
        val color = args?.getString("color") ?: ""
        // toBoolean gives true only for "true" in any letter case, so a value like "1" becomes
        // false.
        val isPremium = args?.getString("isPremium")?.toBoolean() ?: false
        val trigger = args?.getString("trigger") ?: ""

        ArticleOpener.openArticle(
            context,
            url,
            urlAdfree,
            newsId,
            color,
            providerName,
            providerId,
            detailsType,
            adjustService,
            analytics,
            remoteConfigService,
            consentManagerRepository,
            chromeSessionProvider,
            videoOverlayChannel,
            navController
        )
        // Returning null from navigate tells NavController that no destination was entered, so the
        // back stack stays as it was.
        return null
    }

}
