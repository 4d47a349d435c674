package app.locale

import androidx.compose.ui.text.intl.AndroidLocale
import androidx.compose.ui.text.intl.Locale

/**
 * Throws ClassCastException if platformLocale is not an AndroidLocale.
 */
fun Locale.toAndroidLocale(): java.util.Locale {
    return (platformLocale as AndroidLocale).javaLocale
}
