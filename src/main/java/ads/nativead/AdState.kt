/*
 * Sealed set of native ad slot states; only Show and PausedForGlobalAds carry the ad view.
 */
package ads.nativead

import android.view.View

sealed class AdState {

    object Idle : AdState()

    object Loading : AdState()

    object Hidden : AdState()

    object Failed : AdState()

    data class PausedForGlobalAds(val ad: View) : AdState()

    data class Show(val ad: View) : AdState()
}
