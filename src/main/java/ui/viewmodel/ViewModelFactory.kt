package ui.viewmodel

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavBackStackEntry

/** Returns a factory for [viewModelStoreOwner] when it is a [NavBackStackEntry], null otherwise. */
@Composable
fun rememberViewModelFactory(viewModelStoreOwner: ViewModelStoreOwner): ViewModelProvider.Factory? =
    if (viewModelStoreOwner is NavBackStackEntry) {
        // The factory is built from the current composition value and this owner.
        HiltViewModelFactory(LocalContext.current, viewModelStoreOwner)
    } else {
        // Owners that are not a NavBackStackEntry get no custom factory.
        null
    }
