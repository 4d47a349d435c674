/*
 * A Compose screen that lists SOUND_OPTIONS as radio rows and lets the user pick one. Tapping a
 * row plays its sound, passes its name to the view model's selectSoundFile and stores that name in
 * savedSound. The checked radio follows the model's selectedSoundIndex LiveData rather than local
 * state. Save navigates up and calls selectSoundFile with savedSound again, while Cancel only
 * navigates up. Lifecycle callbacks log a page impression on resume and, on pause, call
 * trackSoundSelection when the model's selectedSound has changed.
 */
package homefeature.settings

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.analytics.observeUntilWith
import app.home.SOUND_OPTIONS
import app.ui.pager.LocalNavController
import com.belderex.core.ResourceIdTable
import com.belderex.homefeature.viewmodels.GalleRexViewModel
import theme.AppTheme
import ui.basics.ComposableLifecycle
import ui.basics.Divider as ListDivider
import ui.basics.SmallTitle
import ui.basics.TextButton as TextButtonOnClick

/**
 * Each parameter defaults to the current composition's provider, so callers normally pass none.
 */
@Composable
internal fun LegacySoundSettingsScreen(
    model: GalleRexViewModel = hiltViewModel(),
    navigator: NavController = LocalNavController.current.navController,
    context: Context = LocalContext.current,
) {
    // Until the stored sound's resource id arrives, the state holds -1, and each radio button
    // compares it with its option's resourceId.
    val soundPreferenceState = model.selectedSoundIndex.observeAsState(initial = -1)
    // rememberSaveable keeps the chosen name across configuration changes; it stays empty until
    // the stored file or a tap sets it.
    var savedSound by rememberSaveable("savedSound") { mutableStateOf("") }

    // The constant key runs this effect once when the screen enters composition; only a non-null
    // stored file name is copied into savedSound, so a null emission leaves the empty default.
    LaunchedEffect("savedSound") {
        model.selectedSoundFile.observeUntilWith(until = { it != null },
            observer = { if (it != null) savedSound = it })
    }

    // Plain remember, not saveable, since this only serves as the baseline for the change check in
    // onPause.
    var selectedSound by remember { mutableStateOf("") }

    // Captured once at first composition, before any tap can change the model's selection.
    LaunchedEffect("init") {
        selectedSound = model.selectedSound
    }


    // onPause resets the baseline after tracking, so each change is reported once. Example: the
    // screen opens with A and B is tapped; the first pause tracks and sets the baseline to B, and
    // a later pause with no new tap tracks nothing.
    ComposableLifecycle(
        onPause = {
            if (selectedSound != model.selectedSound) {
                model.trackSoundSelection()
                selectedSound = model.selectedSound
            }
        },
        onResume = {
            val analytics = model.analytics
            analytics.logPageImpression(
                screenName = "classical_sounds",
                origin = analytics.getLastOrigin()
            )
        }
    )

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Save persists savedSound: the stored sound when the screen opened, then the last tapped one.
            TextButtonOnClick(text = stringResource(ResourceIdTable.save), onClick = {
                navigator.navigateUp()
                model.selectSoundFile(savedSound)
            })
            // The weighted spacer takes the free width, pushing Cancel to the far end of the row.
            Spacer(modifier = Modifier.weight(1f))
            TextButtonOnClick(text = stringResource(ResourceIdTable.cancel), onClick = {
                navigator.navigateUp()
            })
        }

        SmallTitle(text = stringResource(ResourceIdTable.soundSettingsTitle))

        LazyColumn {
            val radioOptions = SOUND_OPTIONS
            // The index is ignored; rows are matched to the selection by resource id, not
            // position.
            itemsIndexed(radioOptions) { _, soundItem ->
                Box(contentAlignment = Alignment.TopStart) {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Row and radio clicks run the same three steps, so tapping either
                                // behaves alike; selectSoundFile is called here already, before
                                // Save.
                                model.playSound(context, soundItem.getName())
                                model.selectSoundFile(soundItem.getName())
                                savedSound = soundItem.getName()
                            }
                            .defaultMinSize(minHeight = 68.dp)
                            .padding(start = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The button turns checked only once selectedSoundIndex emits this
                        // option's resource id, not on the tap itself.
                        RadioButton(
                            selected = soundPreferenceState.value == soundItem.getResourceId(),
                            onClick = {
                                model.playSound(context, soundItem.getName())
                                model.selectSoundFile(soundItem.getName())
                                savedSound = soundItem.getName()
                            },
                            colors = RadioButtonDefaults.colors(
                                selectedColor = AppTheme.colors.primary,
                                unselectedColor = AppTheme.colors.primary
                            )
                        )
                        // The label uses the same resource id that decides which radio is checked.
                        Text(
                            text = stringResource(id = soundItem.getResourceId()),
                            color = MaterialTheme.colors.onSurface
                        )
                    }
                    // Each row gets its own divider, drawn in the shared Box.
                    ListDivider()
                }
            }
        }
    }
}
