/*
 * Wraps a platform locale and exposes its language, country and tag; equality, hashing and
 * toString all use the language tag alone.
 */
package locale

class AppLocale(private val platformLocale: PlatformLocale) {
    constructor(languageTag: String):
        this(PlatformLocales.get().forLanguageTag(languageTag))

    val language get() = platformLocale.language
    val platformLocaleValue get() = platformLocale
    val country get() = platformLocale.country

    val languageTag: String get() = platformLocale.languageTag

    companion object {
        /**
         * Takes entry 0 of currentLocales, so that list must not be empty.
         */
        fun getDefault() =
            AppLocale(PlatformLocales.get().currentLocales[0])
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is AppLocale) {
            return false
        }
        if (this === other) {
            return true
        }
        val otherLocale = other
        // Two wrappers of distinct platform locales with the same tag compare equal.
        return languageTag == otherLocale.languageTag
    }

    override fun hashCode(): Int {
        return languageTag.hashCode()
    }

    override fun toString(): String {
        return languageTag
    }
}
