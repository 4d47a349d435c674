package app.locale

import androidx.compose.ui.text.intl.Locale

/**
 * The java.util.Locale behind this Compose locale.
 */
fun Locale.toAndroidLocale(): java.util.Locale {
    return platformLocale
}
