/*
 * Two composables back a support-contact screen that share the SupportDialogViewModel type through
 * hiltViewModel. One shows a confirmation dialog while the model's isSent flag is true. The other
 * renders the feedback form. The form observes email, message and isValid from the model as
 * LiveData, sends each edit back through setEmail and setMessage, and calls sendFeedback when the
 * header icon is tapped. On first composition it loads the last email and passes the NavController
 * to the model. Each resume logs the screen and rechecks connectivity, which drives an offline
 * banner. When isEnabled is false, a full-height scrim is emitted after the list.
 */
package homefeature.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import com.belderex.core.R
import alarm.dialog.CyreZaDialog
import icons.AppIcons
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.ui.platform.LocalDensity
import com.belderex.homefeature.settings.SupportDialogViewModel
import insets.fillScreenHeight
import ui.basics.ComposableLifecycle as ComposeLifecycle
import app.ui.pager.LocalNavController as LocalNavigator
import theme.CyreZaTheme
import app.analytics.AppSettings

@Composable
fun SupportConfirmationDialog(
    model: SupportDialogViewModel = hiltViewModel()
) {
    // The initial value of false keeps the dialog hidden until isSent emits, and dismissing it
    // calls resetSent on the same model.
    val isDialogVisible by model.isSent.observeAsState(false)
    CyreZaDialog(
        isVisible = isDialogVisible,
        onDismissed = { model.resetSent() },
        title = stringResource(R.string.support_sent_title),
        text = stringResource(R.string.support_sent_message),
        okButtonText = "Okay"
    )
}

@Composable
fun SupportDialog(
    model: SupportDialogViewModel = hiltViewModel(),
    isEnabled: Boolean,
    listener: NavController = LocalNavigator.current.navController
) {
    val email by model.email.observeAsState("")
    val message by model.message.observeAsState("")
    // isValid only changes the send icon's tint and alpha, because the clickable on that icon does
    // not read it.
    val isSendEnabled by model.isValid.observeAsState(false)
    // With a transparent background and transparent indicators, both fields blend into the screen,
    // and only the cursor and the focused label take the accent color.
    val textFieldColors = TextFieldDefaults.textFieldColors(
        backgroundColor = Color.Transparent,
        cursorColor = CyreZaTheme.colors.accent,
        unfocusedIndicatorColor = Color.Transparent,
        focusedIndicatorColor = Color.Transparent,
        focusedLabelColor = CyreZaTheme.colors.accent
    )
    val context = LocalContext.current
    // This is the status bar height in pixels, used below to shift the scrim up so that it also
    // covers the area under the status bar.
    val topInset = WindowInsets.statusBars.getTop(LocalDensity.current)
    // Drives the banner that slides in when there is no connection
    val isOffline = remember { MutableTransitionState(false) }

    // Because the key is a constant, this block runs once when the composable enters composition
    // and is not restarted on recomposition, so a later change to listener is not passed to the
    // model again.
    LaunchedEffect("onLaunch") {
        model.loadLastEmail()
        model.setListener(listener)
    }

    // This runs on every resume, so coming back from the background updates the banner's target
    // state and logs the screen again.
    ComposeLifecycle(onResume = {
        val analytics = model.analytics
        analytics.trackScreen("support", analytics.getCurrentScreenName())
        isOffline.targetState = AppSettings.instance.isOffline(context)
    })

    // fillMaxWidth fixes the width first, so the fraction only cuts the height; on an 800 dp tall
    // screen with isEnabled true the list is 640 dp tall.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxSize(if (isEnabled) 0.8f else 1f)
            .background(CyreZaTheme.colors.background),
        verticalArrangement = Arrangement.Top
    ) {

        item {
            Box(
                modifier = Modifier.height(100.dp),
                contentAlignment = Alignment.BottomCenter
            ) {
                // This is a faint decorative header at 3% alpha, cropped to 100 dp; the 1 dp
                // bottom padding keeps it clear of the hairline drawn at the bottom of the box.
                Image(
                    painter = painterResource(R.drawable.support_header),
                    contentDescription = "",
                    modifier = Modifier
                        .alpha(0.03f)
                        .fillMaxWidth()
                        .height(100.dp)
                        .padding(bottom = 1.dp),
                    contentScale = ContentScale.Crop,
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.onSurface)
                )
                // The 76 dp row sits at the bottom of the 100 dp box, leaving about 24 dp above it
                // where the offline banner slides in.
                Row(
                    modifier = Modifier.height(76.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = rememberAsyncImagePainter(AppIcons.close),
                        colorFilter = ColorFilter.tint(MaterialTheme.colors.onSurface),
                        modifier = Modifier
                            .clickable {
                                // The event is logged before popBackStack, so it is recorded even
                                // though the screen then leaves.
                                model.analytics.logSimpleEvent("go_back")
                                listener.popBackStack()
                            }
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                            .size(28.dp),
                        contentDescription = "close"
                    )
                    Text(
                        text = stringResource(R.string.support_title),
                        style = MaterialTheme.typography.h6
                    )
                    // This weighted spacer takes the remaining width and pushes the send icon to
                    // the end of the row.
                    Box(modifier = Modifier.weight(1f))
                    // The accent color is used only in a dark theme with valid input, and a light
                    // theme always uses onSurface; invalid input drops the alpha to 0.38.
                    val sendColor =
                        if (isSendEnabled && !MaterialTheme.colors.isLight) CyreZaTheme.colors.accent
                        else MaterialTheme.colors.onSurface
                    Image(
                        painter = rememberAsyncImagePainter(AppIcons.send),
                        colorFilter = ColorFilter.tint(sendColor.copy(alpha = if (isSendEnabled) 1f else 0.38f)),
                        modifier = Modifier
                            .padding(end = 16.dp)
                            .size(35.dp)
                            .clickable {
                                // Connectivity is read again just before sending so that the
                                // banner matches the state at tap time, and sendFeedback is called
                                // whether or not the device is offline.
                                isOffline.targetState = AppSettings.instance.isOffline(context)
                                model.sendFeedback(context)
                            },
                        contentDescription = "send"
                    )
                }
                // This draws a 1 dp hairline at 8% onSurface along the bottom edge of the header.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .background(MaterialTheme.colors.onSurface.copy(alpha = 0.08f))
                        .fillMaxWidth()
                        .height(1.dp)
                )
                // Changing isOffline.targetState animates the banner: it enters after a 200 ms
                // delay, sliding down from one banner height above while fading in, and exits the
                // same way in reverse.
                AnimatedVisibility(
                    visibleState = isOffline,
                    modifier = Modifier.align(Alignment.TopCenter),
                    enter = slideIn(animationSpec = tween(delayMillis = 200)) { IntOffset(0, -it.height) } + fadeIn(),
                    exit = slideOut(targetOffset = { IntOffset(0, -it.height) }) + fadeOut()
                ) {
                    Text(text = stringResource(R.string.support_no_connection))
                }
            }
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier.width(16.dp))
                Text(text = "E-Mail:")
                // The field shows whatever the model emits after setEmail, so typing only appears
                // once the LiveData updates; the Next action has an empty handler.
                TextField(value = email, modifier = Modifier.fillMaxWidth(),
                    onValueChange = { model.setEmail(it) },
                    placeholder = { Text(text = stringResource(R.string.support_email_hint)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    keyboardActions = KeyboardActions(onNext = { }),
                    singleLine = true,
                    colors = textFieldColors)
            }
        }
        item {
            Divider()
        }
        item {
            // The message field is multi-line, unlike the email field, and capitalizes sentences;
            // its Send action has an empty handler.
            TextField(value = message, modifier = Modifier.fillMaxWidth(),
                onValueChange = { model.setMessage(it) },
                placeholder = { Text(text = stringResource(R.string.support_message_hint)) },
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                keyboardActions = KeyboardActions(onSend = { }),
                colors = textFieldColors)
        }
    }
    // When the form is disabled, the outer box paints the full screen height in the background
    // color, starting above the status bar, and the inner box adds a 30% black layer over it.
    if (!isEnabled) {
        Box(
            modifier = Modifier
                .offset { IntOffset(0, -topInset) }
                .fillMaxWidth()
                .fillScreenHeight()
                .background(CyreZaTheme.colors.background)
        ) {
            Box(
                modifier = Modifier
                    .background(Color.Black.copy(alpha = 0.3f))
                    .fillMaxSize()
            )
        }
    }
}
