package media

import android.content.Context
import androidx.navigation.NavController
import app.listitems.openNewsArticle
import app.repository.ConsentManager
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.AnalyticsTracker
import com.belderex.core.ChromeSessionProvider
import com.belderex.core.RemoteConfig
import overlay.VideoOverlayChannel

/**
 * Opens the news article of a tapped notification the way the news list does (openNewsArticle: a Custom
 * Tab in the provider's colour, the in-app web view when no tab can be shown, revenue tracking).
 */
object ArticleOpener {
    fun openArticle(
        context: Context,
        url: String,
        urlAdFree: String,
        newsId: Int,
        color: String,
        provider: String,
        providerId: Int,
        detailsType: Int,
        adjustService: AdjustRevenueTracker,
        analytics: AnalyticsTracker,
        remoteConfigService: RemoteConfig,
        consentManager: ConsentManager,
        chromeSessionProvider: ChromeSessionProvider,
        videoOverlayChannel: VideoOverlayChannel,
        navController: NavController
    ) = openNewsArticle(context, url, urlAdFree, newsId, color, provider, adjustService, analytics, remoteConfigService, navController)
}
