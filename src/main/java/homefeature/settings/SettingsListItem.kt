/*
 * Draws one settings row as a card that handles input over its whole surface. The row has an
 * optional leading image and at most one trailing element, picked in a fixed order: a switch, then
 * a radio button, then a chevron. The card's input modifier and the trailing element use the same
 * null checks in the same order, so what is shown always matches how a tap is handled. The inner
 * Switch and RadioButton get null callbacks, so taps reach the caller only through the card
 * modifier, which calls onClick.
 */
package homefeature.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.core.graphics.ColorUtils
import resources.R
import ui.basics.AsyncImage
import ui.basics.Divider
import ui.basics.SquareCard
import ui.basics.SimpleListItem
import ui.basics.getEmptyContent
import theme.AppTheme
import app.common.toArgbInt as toColorInt

/**
 * List item for settings screens.
 *
 * @param title Primary text
 * @param subtitle Secondary text
 * @param model Optional leading image
 * @param switchChecked If non-null, shows a switch
 * @param radioSelected If non-null, shows a radio button
 * @param showChevron Shows trailing chevron for navigation items
 * @param tint Color for leading image
 * @param enabled Whether item is interactive
 * @param showDivider Whether to show divider below item
 * @param placeholder Passed on to the leading image
 * @param error Passed on to the leading image
 * @param onClick Called with the new value when the switch is toggled, otherwise with true
 */
@Composable
fun SettingsListItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String = "",
    model: Any? = null,
    switchChecked: Boolean? = null,
    radioSelected: Boolean? = null,
    showChevron: Boolean = true,
    tint: Color? = MaterialTheme.colors.onSurface,
    enabled: Boolean = true,
    showDivider: Boolean = true,
    placeholder: Int = -1,
    error: Int = -1,
    onClick: (Boolean) -> Unit,
) {
    // switchChecked is checked first, so if both switchChecked and radioSelected are non-null, the
    // radio value is ignored here and in the trailing slot.
    val cardModifier = when {
        switchChecked != null -> {
            // toggleable passes the negated current value, so with switchChecked = false a tap
            // calls onClick(true). The caller must store that value and pass it back, or the
            // switch will not change on screen.
            modifier.toggleable(value = switchChecked, role = Role.Checkbox) { onClick(it) }
        }

        radioSelected != null -> {
            // A radio row always reports true, even when it is already selected. A tap therefore
            // never deselects it; clearing other rows is up to the caller.
            modifier.toggleable(value = radioSelected, role = Role.RadioButton) { onClick(true) }
        }

        else -> modifier.clickable { onClick(true) }
    }

    SquareCard(
        modifier = cardModifier,
        enabled = enabled,
    ) {
        // defaultMinSize keeps every row at least 68dp tall and still lets longer subtitle text
        // make it taller.
        SimpleListItem(
            modifier = Modifier
                .defaultMinSize(minHeight = 68.dp),
            title = title,
            subtitle = subtitle,
            leading = if (model != null) {
                {
                    // A null tint gives no color filter, so the image keeps its own colors.
                    // placeholder and error are passed to AsyncImage unchanged.
                    AsyncImage(
                        Modifier.size(28.dp),
                        model,
                        { crossfade(true) },
                        tint?.let { ColorFilter.tint(it) },
                        placeholder,
                        error,
                    )
                }
            } else getEmptyContent(),
            trailing = {
                when {
                    // This uses the same order as cardModifier, so the control shown is the one
                    // whose toggle semantics were applied.
                    switchChecked != null -> {
                        // onCheckedChange = null makes the switch display-only, so a tap is
                        // handled once, by the card's toggleable.
                        Switch(
                            checked = switchChecked,
                            onCheckedChange = null,
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = AppTheme.colors.accent,
                                // Translucent theme color composited over the app background
                                uncheckedThumbColor = Color(
                                    ColorUtils.compositeColors(
                                        toColorInt(
                                            MaterialTheme.colors.onSurface.copy(
                                                alpha = if (MaterialTheme.colors.isLight) 0.05f else 0.6f,
                                            ),
                                        ),
                                        toColorInt(AppTheme.colors.background),
                                    ),
                                ),
                            ),
                        )
                    }

                    radioSelected != null -> {
                        // The selected and unselected colors are both accent, so only the inner
                        // dot shows the selection state.
                        RadioButton(
                            selected = radioSelected,
                            onClick = null,
                            colors = RadioButtonDefaults.colors(
                                selectedColor = AppTheme.colors.accent,
                                unselectedColor = AppTheme.colors.accent,
                            ),
                        )
                    }

                    // The chevron appears only when neither control is present. With showChevron
                    // false as well, the trailing slot stays empty.
                    showChevron -> {
                        Image(
                            painter = painterResource(R.drawable.mdi_chevron_right),
                            contentDescription = "",
                            colorFilter = ColorFilter.tint(
                                MaterialTheme.colors.onSurface.copy(
                                    alpha = if (MaterialTheme.colors.isLight) 0.32f else 0.38f,
                                ),
                            ),
                        )
                    }
                }
            },
        )

        // Modifier.align places the divider at the bottom of the card's box content, on top of the
        // row rather than below it, so it adds no height.
        if (showDivider) {
            Divider(
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }
    }
}
