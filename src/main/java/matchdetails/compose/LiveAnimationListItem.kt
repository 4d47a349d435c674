/*
 * Wraps a URL as a parcelable universal-list item whose composable draws LiveAnimation for it.
 */
package matchdetails.compose

import android.os.Parcelable
import androidx.compose.runtime.Composable
import ui.universallist.UniversalListItem
import kotlinx.parcelize.Parcelize

@Parcelize
class LiveAnimationListItem(private val url: String) : UniversalListItem(), Parcelable {
    @Composable
    override fun ListComposable() {
        LiveAnimation(url)
    }

    /**
     * The URL itself doubles as the tracking name.
     */
    override fun getTrackingName(): String = url
}
