/*
 * Parses a JSON payload's "languages" object into a map from locale keys to LanguageTranslation
 * records decoded with Gson. The map is filled once in init. getTranslation then tries an exact
 * language-country key, then a language prefix, then the "px" entry.
 */
package app.push

import com.belderex.core.models.LanguageTranslation
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import org.json.JSONObject
import java.util.Locale

class Localizations(localizationSource: String) {

    private val translations: Map<String, LanguageTranslation>

    init {
        val map = mutableMapOf<String, LanguageTranslation>()
        try {
            // Malformed or empty input throws here and leaves the map empty; entries decoded
            // before a later failure are kept.
            val translationSource = JSONObject(localizationSource).getJSONObject("languages")
            val keys = translationSource.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val target = translationSource.getJSONObject(key)
                val languageTranslation = Gson().fromJson(target.toString(), LanguageTranslation::class.java)
                map[key] = languageTranslation
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        translations = map
    }

    fun getTranslation(): LanguageTranslation {
        // exact match on "language-country"
        val translation = translations["${Locale.getDefault().language}-${Locale.getDefault().country}"]
        if (translation != null) {
            return translation
        }

        // first entry for the device language
        for (key in translations.keys) {
            // Keys are scanned in insertion order, which is the order keys() returned, so the
            // first matching key wins; for example, device language "de" matches "de-AT".
            if (key.startsWith(Locale.getDefault().language)) {
                return translations[key]!!
            }
        }

        // fallback entry
        return translations["px"]!!
    }

    fun hasTranslations(): Boolean {
        return translations.isNotEmpty()
    }
}
