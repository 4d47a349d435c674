package locale

/**
 * A locale of the platform as AppLocale reads it; JavaLocale backs it with java.util.Locale.
 */
interface PlatformLocale {
    val languageTag: String
    val language: String
    val country: String
}

/**
 * Where AppLocale gets the current locales and locales by tag from; LocaleProvider is the app's.
 */
interface LocaleSource {
    val currentLocales: List<PlatformLocale>
    fun forLanguageTag(languageTag: String): PlatformLocale
}

object PlatformLocales {
    private val source: LocaleSource = LocaleProvider()

    fun get(): LocaleSource = source
}
