package app.ui.overlay

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.CyreZaActivityViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop

/**
 * Calls [onPremiumChanged] each time the premium state changes after it was first read; the
 * scaffold runs its own first check.
 */
@Composable
fun PremiumOverlay(
    onPremiumChanged: () -> Unit,
    model: CyreZaActivityViewModel = hiltViewModel(),
) {
    LaunchedEffect(model) {
        model.premiumManager.premiumState().distinctUntilChanged().drop(1).collect { onPremiumChanged() }
    }
}
