/*
 * Shows a premium purchase screen. If AppSettings reports the device offline, it shows an error
 * empty state with a retry action. Otherwise the view model's LiveData (about items, load state,
 * dialog flag and response) is observed as Compose state, so each change recomposes the screen.
 * One-time setup runs on first composition, and a page impression is logged on every resume. The
 * content is a scrolling list of header, purchase button, about cards and footer, with a loading
 * spinner and a close button drawn over it.
 */
package com.fentalix.inapppurchase

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.rememberAsyncImagePainter
import icons.AppIcons as CoreIcons
import com.belderex.core.PremiumManager
import app.analytics.AppSettings
import app.analytics.NoInternetException
import app.analytics.Resource
import androidx.lifecycle.map
import app.emptystate.DataErrorEmptyState
import app.ui.pager.LocalNavController
import alarm.dialog.CyreZaDialog
import ui.basics.ComposableLifecycle
import ui.basics.SquareCard
import ui.basics.noRippleClickable
import theme.AppTheme

@Composable
fun PremiumScreen(
    showContinueButton: Boolean = false,
    model: InAppViewModel = hiltViewModel(),
    navController: androidx.navigation.NavController = LocalNavController.current.navController
) {


    val context = LocalContext.current

    // The value is read once and remembered, so a change in connectivity alone does not switch
    // branches; only the retry action below re-checks it.
    var offline by remember { mutableStateOf(AppSettings.isOffline(context)) }
    if (offline) {
        // Retry re-reads AppSettings, and if it now reports online, the state change recomposes
        // into the else branch.
        DataErrorEmptyState(
            resource = Resource.error(NoInternetException(), null),
            dataErrorAction = { offline = AppSettings.isOffline(context) }
        )
    } else {


        val aboutList by model.aboutItems.observeAsState(
            emptyList()
        )
        // Gives true only for the LOADING state. Any other state gives false, and so does the
        // period before a first value arrives, through the initial value passed below.
        val purchaseStatus =
            model.premiumService.loadState.map {
                it ==
                        PremiumManager.Premium.LoadState.LOADING
            }
        val isLoading by purchaseStatus.observeAsState(false)

        val showSubscriptionEventDialog by model.premiumService.showSubscriptionEventDialog.observeAsState(false)

        val premiumResponse by model.premiumService.responseLiveData.observeAsState()


        // With a constant key the block runs once while this branch stays composed. If the screen
        // goes offline and comes back, the branch re-enters composition and the block runs again.
        // The three calls run in the order written.
        LaunchedEffect(key1 = "premium_init", block = {
            model.resetPurchaseTrigger()
            model.premiumService.queryPurchases2().start()
            model.premiumService.incrementPopupShown()
        })

        // Taken once at first composition and never updated here, so every resume log prints the
        // same timestamp.
        val resumeTimeMillis = remember {
            mutableStateOf(System.currentTimeMillis())
        }


        // onResume fires on each lifecycle resume, so returning to the screen logs another
        // impression, tagged with the analytics object's last origin.
        ComposableLifecycle(
            onResume ={
                Log.d("ANALYTICSS", "onResume(${resumeTimeMillis.value})")
                val analytics = model.analytics
                analytics.logPageImpression("subscription_popup", analytics.getLastOrigin())
            }  )

        // The delegated property is copied into a local so the null check smart-casts. The dialog
        // is composed only once a response exists, and its visibility then follows
        // showSubscriptionEventDialog.
        val response = premiumResponse
        if (response != null) {
            CyreZaDialog(
                showDialog = showSubscriptionEventDialog,
                onDismiss = {
                    model.premiumService.hideSubscriptionEventDialog()
                },
                title = stringResource(response.title),
                message = stringResource(response.message),
                confirmText = "Okay"
            )
        }


        // Children are stacked in order, so the spinner and the close button are drawn over the
        // list.
        Box(modifier = Modifier.fillMaxSize()) {

            LazyColumn(
                modifier = Modifier
                    .background(AppTheme.colors.background)
            ) {

                // The header slot comes from PremiumScreenLambdas.
                item(content = PremiumScreenLambdas.itemSlotLambda)

                item {
                    // The route's flag decides whether "continue free" is offered.
                    PremiumPurchaseButton(
                        showContinueButton
                    )
                }

                // One card is built per about item, and an empty list renders no cards between the
                // button and the footer.
                items(aboutList) { aboutItem ->
                    SquareCard(
                        content =
                            {
                                Column(
                                    modifier = Modifier.fillMaxWidth(),

                                    horizontalAlignment = Alignment.CenterHorizontally
                                )
                                {
                                    Text(
                                        aboutItem.headline,
                                        modifier = Modifier.padding(top = 28.dp, bottom = 4.dp),
                                        color = MaterialTheme.colors.onSurface,
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.body2.copy(fontSize = 25.sp)
                                    )
                                    Text(
                                        aboutItem.content,
                                        modifier = Modifier.padding(start = 30.dp, end = 30.dp, bottom = 16.dp),
                                        color = MaterialTheme.colors.onSurface,
                                        textAlign = TextAlign.Center
                                    )

                                    // The light theme uses the regular image, the dark theme its dark variant
                                    val img = if (MaterialTheme.colors.isLight
                                    ) aboutItem.imageURL else aboutItem.imageURLDark
                                    // The image always takes a fixed 200dp height across the full
                                    // width, whatever the loaded image's size.
                                    Image(
                                        rememberAsyncImagePainter(img),
                                        "",
                                        modifier = Modifier
                                            .padding(bottom = 28.dp)
                                            .height(200.dp)
                                            .fillMaxWidth()
                                    )
                                }
                            }
                    )
                }


                // The footer slot comes last in the list.
                item(content = PremiumScreenLambdas.secondLambda)


            }

            // No alignment is given, so the spinner sits at the Box's default top-start corner and
            // fades in and out with isLoading.
            AnimatedVisibility(
                visible = isLoading,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                CircularProgressIndicator()
            }

            // The clickable modifier comes before the padding, so the tap area includes the 16dp
            // around the icon. The background comes after size, so only the 24dp circle is tinted.
            // A tap pops the back stack.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .noRippleClickable(onClick = {
                        navController.popBackStack()
                    })
                    .padding(16.dp)
                    .size(24.dp)
                    .background(
                        Color.Black.copy(
                            alpha = .38f
                        ),
                        CircleShape
                    ))
            {
                // The icon fills the 24dp circle and carries the content description "close".
                Image(
                    rememberAsyncImagePainter(CoreIcons.close),
                    "close",
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}
