/*
 * Adapts java.util.Locale to PlatformLocale, taking the tag from toLanguageTag and exposing the
 * wrapped Locale.
 */
package locale

import java.util.Locale

internal class JavaLocale(private val locale: Locale) : PlatformLocale {
    override val languageTag get() = locale.toLanguageTag()
    override val language get() = locale.language
    override val country get() = locale.country

    val javaLocale get() = locale
}
