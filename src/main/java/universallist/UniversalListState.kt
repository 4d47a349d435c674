package universallist

import android.content.SharedPreferences
import androidx.lifecycle.ProcessLifecycleOwner
import app.repository.ConsentManager
import app.repository.DebugEnvironmentStore
import com.belderex.core.AdManager
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.AnalyticsTracker
import com.belderex.core.RemoteConfig
import com.belderex.ui.universal_list.UniversalListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import ui.universallist.AdVisibilityController
import ui.universallist.AdManager as ListAdManager

/**
 * The state of one screen's universal list (UniversalListViewModel keeps one per screen name):
 * the cards of AdVisibilityController, and the scroll and refresh flags that the list and its
 * pages set.
 */
class UniversalListState(
    val aatKitService: AdManager,
    val consentManager: ConsentManager,
    val remoteConfigService: RemoteConfig,
    val analytics: AnalyticsTracker,
    val adjustService: AdjustRevenueTracker,
    val sharedPreferences: SharedPreferences,
    val environmentProfilesRepository: DebugEnvironmentStore,
    val viewModel: UniversalListViewModel,
    val scope: CoroutineScope,
    val screenName: String
) : AdVisibilityController() {

    class Flag {
        val state = MutableStateFlow(false)

        fun update(value: Boolean) {
            state.value = value
        }
    }

    class RefreshState {
        var refreshing: Boolean = false
    }

    /** The list's ad slots (content, odds and legacy native ads), created on first use. */
    private val listAds by lazy {
        ListAdManager(aatKitService, consentManager, remoteConfigService, analytics, adjustService, ProcessLifecycleOwner.get())
    }

    fun getAds(): ListAdManager = listAds

    private val scrolling = Flag()
    private val refresh = RefreshState()

    /** True once the list has scrolled for 75 ms, false as soon as it stops. */
    val scrollingDelayed = MutableStateFlow(false)

    /** True while the list is being scrolled. */
    fun scrollingState(): Flag = scrolling

    fun setScrolling(isScrolling: Boolean) {
        scrollingDelayed.value = isScrolling
    }

    fun refreshState(): RefreshState = refresh

    override fun clear() {
        super.clear()
        scrolling.update(false)
        scrollingDelayed.value = false
        refresh.refreshing = false
    }
}
