package locals

import androidx.compose.runtime.compositionLocalOf

/**
 * Whether entries may give haptic feedback (a ticker goal pulses twice); on unless a screen provides otherwise.
 */
val LocalHapticsEnabled = compositionLocalOf { true }
