/*
 * Renders an Info as an empty-state list item and lets it cross a Parcel. Content reads the state
 * name, density and empty-state dimensions from composition locals, derives the item's height
 * through HeightDiffProvider, and passes Info's fields to EmptyState. Pressing the button runs
 * CtaClickHandler, which launches emitRefresh on the screen state in the composition's coroutine
 * scope. writeToParcel stores only info, and CREATOR rebuilds the item from it.
 */
package app.emptystate

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.rememberCoroutineScope
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.models.Info
import com.belderex.ui.universal_list.UniversalListViewModel
import ui.universallist.AdVisibilityController
import ui.universallist.EmptyStateDimens
import ui.universallist.UniversalListItem
import ui.universallist.emptyStateLocal
import ui.universallist.stateNameLocal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EmptyStateListItem(
    private val info: Info
) : UniversalListItem(), Parcelable
{

    @Composable
    override fun Content() {
        val scope = rememberCoroutineScope()
        val viewModel = hiltViewModel<UniversalListViewModel>()
        // The screen state is looked up by the name in stateNameLocal and is the
        // AdVisibilityController that the button handler refreshes.
        val screenState = viewModel.getScreenState(stateNameLocal.current)
        val density = LocalDensity.current
        val emptyState = emptyStateLocal.current
        // remember has no keys, so the density and emptyState used here are the ones captured on
        // this item's first composition.
        val heightDiff by remember {
            derivedStateOf {
                val heightDiffProvider = HeightDiffProvider(density, emptyState )
                heightDiffProvider.heightDiff
            }
        }
        // The fixed height comes before fillMaxSize, so the box fills the width but keeps that
        // height; e.g. height 600 px and offset 120 px at density 2 give 300 dp - 60 dp = 240 dp.
        Box(modifier = Modifier
            .height(heightDiff)
            .fillMaxSize()
            .padding(30.dp),
        ){
            // A null title or button text becomes an empty string, while text and image pass
            // through unchanged.
            EmptyState(
                modifier = Modifier
                    .fillMaxWidth(),
                title = info.title ?: "",
                text = info.text,
                image = info.img,
                buttonText = info.ctaButton ?: "",
                onAction = CtaClickHandler(scope, screenState)
            )
        }
    }

    private class CtaClickHandler(
        private val scope: CoroutineScope,
        private val viewModel: AdVisibilityController
    ) : () -> Unit {
        override fun invoke() {
            launchScrollJob()
        }

        private fun launchScrollJob() {
            scope.launch {
                viewModel.emitRefresh()
            }
        }

    }

    // Available height: the empty state's height minus its offset, in dp.
    private class HeightDiffProvider(
        private val density: Density,
        private val emptyState: EmptyStateDimens,
    ){
        val heightDiff: Dp
            get() = with(density) { emptyState.height.toDp() -  emptyState.offset.toDp()}
    }


    // The name comes from info's hashCode, so two items share a tracking name whenever their Info
    // objects hash alike.
    override fun getTrackingName(): String {
        return info.hashCode().toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only info is stored; createFromParcel reads it back with this class's loader, so the two
        // must change together.
        parcel.writeParcelable(info, flags)
    }

    class EmptyStateListItemCreator : Parcelable.Creator<EmptyStateListItem> {
        /**
         * The !! throws if the Parcel holds null where info is expected.
         */
        override fun createFromParcel(parcel: Parcel) =
            EmptyStateListItem(
                parcel.readParcelable<Info>(
                    EmptyStateListItem::class.java.classLoader,
                )!!
            )

        override fun newArray(size: Int) = arrayOfNulls<EmptyStateListItem>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmptyStateListItem> = EmptyStateListItemCreator()

    }
}
