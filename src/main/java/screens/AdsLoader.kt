package screens

import ads.aatkit.AdLibraryService
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.belderex.CyreZaActivity

/**
 * Shown by CyreZaActivity while the start-up (config and start-app ad) is not ready yet. Meanwhile the
 * consent is asked through the activity's consent manager, before the first ads load.
 */
@Composable
fun AdsLoader() {
    val activity = LocalContext.current as? CyreZaActivity
    LaunchedEffect(activity) {
        if (activity == null) return@LaunchedEffect
        AdLibraryService.initializeConsent(activity)
        activity.configCache.showConsentWhenReady2(activity)
    }
    Box(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.background),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = MaterialTheme.colors.primary)
    }
}
