/*
 * Requests an on-demand language split through Play Core when the device language differs from the
 * language the installed resources report and is on a fixed list.
 */
package com.belderex

import android.content.Context
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import java.util.Locale

object LanguageSyncService {

    fun syncLanguageResources(context: Context) {
        val systemLanguage = Locale.getDefault().language
        val installedAppLanguage = context.resources.getString(R.string.language_code)

        // For example, device "fr" with installed "en": the two differ and fr is listed, so an fr
        // install is requested, while "ja" would be skipped.
        if (systemLanguage != installedAppLanguage && isSupported(systemLanguage)) {
            val splitInstallManager: SplitInstallManager = SplitInstallManagerFactory.create(context)
            val request: SplitInstallRequest = SplitInstallRequest.newBuilder()
                .addLanguage(Locale.forLanguageTag(systemLanguage))
                .build()

            // Start the installation
            splitInstallManager.startInstall(request)
        }
    }
    /**
     * Compares bare language codes only, so region variants are not told apart.
     */
    private fun isSupported(language: String): Boolean {
        val supportedLanguages = listOf("en", "de", "es", "fr", "it", "nl", "pt", "tr")
        return supportedLanguages.contains(language)
    }
}
