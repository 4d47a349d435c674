/*
 * Backs locales with java.util.Locale: the JVM default is the only current locale, and tags are
 * parsed with forLanguageTag.
 */
package locale

import java.util.Locale

class LocaleProvider : LocaleSource {
    override val currentLocales: List<PlatformLocale> get() =
        listOf(JavaLocale(Locale.getDefault()))

    override fun forLanguageTag(languageTag: String): PlatformLocale =
        JavaLocale(Locale.forLanguageTag(languageTag))
}
