/*
 * Renders the privacy policy settings screen in Compose: an app bar with a back button, then a
 * scrollable card with a rich-text hint, a button that opens the privacy statement link in an
 * external viewer and, when the ad library reports consent is ready, a button that reopens its
 * consent editor. The view model supplies the hint, the link and the analytics object. Analytics
 * records a screen view on every resume and an event each time the statement button is tapped.
 */
package homefeature.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.belderex.core.R as R2
import com.belderex.homefeature.settings.PrivacyPolicyViewModel
import ads.aatkit.AdLibraryService
import ui.basics.LargeButton
import ui.basics.LargeOutlineButton
import ui.basics.RichText
import ui.basics.ComposableLifecycle as ScreenLifecycleEffect
import ui.basics.SquareCard
import app.ui.appbar.CyreZaAppBar
import app.lazylist.HeaderTitle
import app.ui.pager.LocalNavController
import locals.LocalDp
import theme.CyreZaTheme

/**
 * Every parameter defaults to a value from the composition (navigation holder, Hilt view model,
 * local context), so callers normally pass nothing.
 */
@Composable
fun PrivacyPolicyScreen(
    navController: NavController = LocalNavController.current.navController,
    model: PrivacyPolicyViewModel = hiltViewModel(),
    context: Context = LocalContext.current
) {
    // The context must be an AppCompatActivity or this cast throws; the consent editor below needs
    // the activity itself.
    val activity = context as AppCompatActivity
    // Reports the screen view to analytics
    ScreenLifecycleEffect(onResume = {
        val analytics = model.analytics
        analytics.trackScreen("privacy", analytics.getLastOrigin())
    })
    // The padding that Scaffold hands to content goes onto the Box so the column starts below the
    // top bar.
    Scaffold(
        topBar = {
            CyreZaAppBar(
                navController,
                stringResource(R2.string.privacy_policy_title),
                showBackButton = true
            )
        },
        backgroundColor = CyreZaTheme.colors.background,
        content = { padding ->
            Box(modifier = Modifier.padding(padding)) {
                // Vertical scrolling lets long policy text extend past the screen;
                // rememberScrollState keeps the position across recompositions.
                Column(
                    modifier = Modifier
                        .padding(horizontal = LocalDp.current.horizontalPadding)
                        .verticalScroll(rememberScrollState())
                ) {
                    HeaderTitle(stringResource(R2.string.privacy_policy_header))
                    SquareCard(content = {
                        Column(modifier = Modifier.padding(8.dp)) {
                            // A null hint becomes an empty string, so RichText always receives
                            // text.
                            RichText(
                                text = model.getPrivacyHintText().orEmpty(),
                                modifier = Modifier.padding(8.dp)
                            )
                            // The link is parsed into an ACTION_VIEW intent; the event is logged
                            // only after startActivity returns, so a throwing start logs nothing.
                            LargeButton(
                                title = stringResource(R2.string.privacy_statement_button),
                                onClick = {
                                    context.startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(model.getPrivacyLinkText())
                                        )
                                    )
                                    model.analytics.logEvent("open_privacy_statement")
                                }
                            )
                            // The flag is read while composing, and the settings button is only
                            // added when it is true.
                            if (AdLibraryService.isConsentReady) {
                                LargeOutlineButton(
                                    title = stringResource(R2.string.privacy_settings_button),
                                    onClick = {
                                        AdLibraryService.editConsent(activity)
                                    }
                                )
                            }
                        }
                    })
                }
            }
        }
    )
}
