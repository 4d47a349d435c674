package ui.viewmodel

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.z_2
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.r0_2
import factory.ViewModelFactoryProvider
import owner.ViewModelFactoryOwner

/** Returns a factory for [viewModelStoreOwner] when it is a [ViewModelFactoryOwner], null otherwise. */
@Composable
fun rememberViewModelFactory(viewModelStoreOwner: ViewModelStoreOwner): r0_2.b_2? =
    if (viewModelStoreOwner is ViewModelFactoryOwner) {
        // The factory is built from the current composition value and this owner.
        ViewModelFactoryProvider.create(z_2.g().current, viewModelStoreOwner)
    } else {
        // Owners that are not a ViewModelFactoryOwner get no custom factory.
        null
    }
