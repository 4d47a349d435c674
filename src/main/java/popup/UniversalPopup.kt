/*
 * Shows a dialog driven by the popup view model, which supplies a visibility flow and a pending
 * config flow. The dialog is shown only while the flag is true and a config is present. The config
 * supplies the image, title, text and button labels. A call-to-action button is always added, and
 * a second button only when a reject label exists. Tapping outside the dialog or on the close icon
 * goes through the view model's dismissPopup. Navigation uses the NavController from the
 * composition local unless one is passed in.
 */
package popup

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.deeplink.DeepLinkHandler
import coil.compose.rememberAsyncImagePainter
import com.belderex.ui.popup.UniversalPopupViewModel
import components.AppText
import ui.basics.noRippleClickable
import dialog.AppDialog
import alarm.dialog.MultiChoiceItem
import app.ui.pager.LocalNavController as localNavController
import app.lazylist.ImageSizes
import theme.displayFontFamily

@Composable
fun showUniversalPopup(
    model: UniversalPopupViewModel = hiltViewModel(),
    navController: NavController = localNavController.current.navController
) {
    val popupVisibleFlow = model.popupVisible
    val popupConfigFlow = model.pendingConfig

    // The initial values false and null keep the dialog hidden until both flows have emitted.
    val popupVisible by popupVisibleFlow.collectAsState(false)
    val popupConfig by popupConfigFlow.collectAsState(null)

    // Both checks are needed, because a true flag with no config would otherwise open a dialog
    // with empty text and labels.
    val isPopupVisible = popupVisible && popupConfig != null
    AppDialog(
        visible = isPopupVisible,
        onDismiss = { model.dismissPopup() },
        dismissOnClickOutside = true,
        buttons = mutableListOf<MultiChoiceItem>().apply {
            add(MultiChoiceItem(
                text = popupConfig?.callToAction ?: "",
                action = action@{
                    // The lambda reads popupConfig when the button is clicked, so a click with no
                    // config does nothing.
                    val config = popupConfig ?: return@action
                    // The theming popup leads to the theme settings; any other opens its link as a deep link
                    if (config.id == "THEMING_POPUP_BR") {
                        navController.navigate("settings/themeSettings")
                    } else {
                        // When callToActionURL is null, this button does not navigate anywhere.
                        config.callToActionURL?.let { DeepLinkHandler.handleUriString(navController, it) }
                    }
                }
            ))
            // The second button is added only when callToReject is non-null.
            popupConfig?.callToReject?.also {
                add(MultiChoiceItem(
                    text = popupConfig?.callToReject ?: "",
                    action = {}
                ))
            }
        },
        message = {
            Box {
                Image(
                    painter = rememberAsyncImagePainter(popupConfig?.image),
                    contentDescription = "",
                    modifier = Modifier.aspectRatio(2.0129f),
                    contentScale = ContentScale.Crop
                )
                // The close icon sits over the top end of the image. The clickable modifier comes
                // before padding, so the tap area includes the padding: 8 + 20 + 8 = 36 dp square
                // around the 20 dp icon.
                Image(
                    painter = rememberAsyncImagePainter(ImageSizes.CLOSE),
                    contentDescription = "close",
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .noRippleClickable { model.dismissPopup() }
                        .padding(8.dp)
                        .size(20.dp)
                )
            }
            Column(Modifier.padding(16.dp)) {
                Text(
                    text = popupConfig?.title ?: "",
                    style = MaterialTheme.typography.h1.copy(fontSize = 24.sp)
                )
                Spacer(modifier = Modifier.height(8.dp))
                AppText(
                    text = popupConfig?.text ?: "",
                    style = MaterialTheme.typography.body1.copy(fontSize = 14.sp),
                    fontFamily = displayFontFamily
                )
            }
        }
    )
}
