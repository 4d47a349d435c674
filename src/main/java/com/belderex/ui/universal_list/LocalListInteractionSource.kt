package com.belderex.ui.universal_list

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.runtime.compositionLocalOf

/** The interaction source of the list a page shows (the ticker provides its list state's). */
val LocalListInteractionSource = compositionLocalOf<InteractionSource?> { null }
