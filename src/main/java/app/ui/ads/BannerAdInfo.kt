package app.ui.ads

import com.taltator.addapptr.BannerPlacementLayout
import com.taltator.addapptr.internal.ad.Ad

/**
 * Extracts the ad ID from a BannerPlacementLayout using reflection
 *
 * @param bannerLayout The banner placement layout from which to extract the ad ID
 * @return The ad ID string, or "ERROR" if extraction fails
 */
fun getAdId2(bannerLayout: BannerPlacementLayout): String = readAdId(bannerLayout)

/**
 * Extracts the network name from a BannerPlacementLayout using reflection
 *
 * @param bannerLayout The banner placement layout from which to extract the network name
 * @return The network name string, or "ERROR" if extraction fails
 */
fun getNetworkName(bannerLayout: BannerPlacementLayout): String = readNetworkName(bannerLayout)

@Suppress(
    "TooGenericExceptionCaught",
)
/**
 * Reads the "loadedAd" field by reflection; a missing field, an access failure or a value that is
 * not an Ad (null included) yields "ERROR".
 */
private fun readAdId(bannerLayout: BannerPlacementLayout): String =
    try {
        val field =
            bannerLayout::class.java.getDeclaredField("loadedAd").apply {
                // Needed to read a field that is not public.
                isAccessible = true
            }
        val ad = field.get(bannerLayout)
        if (ad is Ad) {
            ad.config.adId
        } else {
            "ERROR"
        }
    } catch (ignored: Exception) {
        "ERROR"
    }

@Suppress(
    "TooGenericExceptionCaught",
)
/**
 * Same field lookup as readAdId, returning the name of the ad's network.
 */
private fun readNetworkName(bannerLayout: BannerPlacementLayout): String =
    try {
        val field =
            bannerLayout::class.java.getDeclaredField("loadedAd").apply {
                isAccessible = true
            }
        val ad = field.get(bannerLayout)

        if (ad is Ad) {
            ad.config.network.name
        } else {
            "ERROR"
        }
    } catch (ignored: Exception) {
        "ERROR"
    }
