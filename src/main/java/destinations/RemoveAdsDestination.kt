package destinations

import app.lazylist.DeepLinks

/** Where the bottom banner's close button leads: the premium screen, which removes the ads. */
object RemoveAdsDestination {
    fun createRoute() = DeepLinks.premiumPath()
}
