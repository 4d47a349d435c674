/*
 * Parses a JSON document whose "languages" object maps locale keys to translations, then picks one
 * translation for a given country and language. Parsing happens once in the constructor, and the
 * map is read-only afterwards. Lookups fall back from an exact key, to the first key with the
 * language prefix, to the "px" entry, and finally to an empty LanguageTranslation.
 */
package com.belderex.core.models.notifications

import com.belderex.core.models.LanguageTranslation
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import java.util.Locale

import org.json.JSONObject

class NotificationLocalizations(localizationSource: String) {

    private val languages: Map<String, LanguageTranslation>

    init {
        val languages = mutableMapOf<String, LanguageTranslation>()
        try {
            val root = JSONObject(localizationSource)
            val languagesObject = root.getJSONObject("languages")
            val keys = languagesObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val languageJson = languagesObject.getJSONObject(key)
                val translation = Gson().fromJson(languageJson.toString(), LanguageTranslation::class.java)
                languages[key] = translation
            }
        } catch (error: Exception) {
            // Entries parsed before the failure stay in the map, so it can be partial or empty;
            // isLocalizationAvailable reports the empty case.
            FirebaseCrashlytics.getInstance().recordException(error)
        }

        this.languages = languages
    }

    /** The translation for the device's locale, as NotificationData reads it. */
    val translation: LanguageTranslation get() = getTranslation()

    fun getTranslation(
        country: String = Locale.getDefault().country,
        language: String = Locale.getDefault().language
    ): LanguageTranslation {
        // Keys have the form language-country, so a Locale of de_AT looks up "de-AT".
        languages["$language-$country"]?.let { return it }

        // No exact locale match: take the first entry for the language, then the "px" entry.
        for (key in languages.keys) {
            if (key.startsWith(language)) {
                return languages[key] ?: LanguageTranslation()
            }
        }

        return languages["px"] ?: LanguageTranslation()
    }

    fun isLocalizationAvailable(): Boolean = languages.isNotEmpty()
}
