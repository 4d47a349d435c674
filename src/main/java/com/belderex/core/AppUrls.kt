/*
 * Builds URL strings for logos, push settings, data and user endpoints. Logo and push-settings
 * URLs append a path to the image base from RemoteService.getImageUrl(), read on each call.
 * getDataUrl, getImageUrl and getUserUrl take a configured base and fall back to a fixed host when
 * that base doesn't start with http: or https:. The object also holds a fixed country code list
 * and a retry delay array.
 */
package com.belderex.core

import app.remote.CyreZaRemoteService as RemoteService

object AppUrls {
    fun getAssociationLogoUrl(id: Int, size: Int): String {
        // Only a size of exactly 256 gives the large path; any other value falls through to 64, so
        // id 5 with size 128 becomes base + "associations/5/64".
        return if (size == 256) {
            getBaseUrl() + "associations/$id/256"
        } else getBaseUrl() + "associations/$id/64"
    }

    fun getCompetitionLogoUrl(id: Int, size: Int): String {
        return if (size == 256) {
            getBaseUrl() + "competitions/$id/256"
        } else getBaseUrl() + "competitions/$id/64"
    }

    fun getPushGroupLogoUrl(id: Int, size: Int): String {
        return if (size == 256) {
            getBaseUrl() + "pushgroups/$id/256"
        } else getBaseUrl() + "pushgroups/$id/64"
    }

    fun getTeamLogoUrl(id: Int, size: Int): String {
        return if (size == 256) {
            getBaseUrl() + "teams/$id/256"
        } else getBaseUrl() + "teams/$id/64"
    }

    /**
     * Nothing is cached here, so a changed remote base takes effect on the next logo or push
     * settings URL.
     */
    private fun getBaseUrl(): String {
        return RemoteService.getImageUrl()
    }

    /**
     * Appends one "0" per step, so a count of 3 gives "000" and zero or a negative count gives an
     * empty result.
     */
    fun zeroPad(count: Int): String {
        var s = ""
        for (i in 0 until count) {
            s += "0"
        }
        return s
    }

    private val countryCodes = listOf(
        "GB",
        "DE",
        "FR",
        "IT",
        "CH",
        "AT",
        "TR",
        "PT",
        "NL",
        "ES",
        "BE"
    )
    val retryDelays = longArrayOf(0, 500)

    /**
     * Returns the same read-only list each time rather than a copy.
     */
    fun getCountryCodes(): List<String> {
        return this.countryCodes
    }

    fun getDataUrl(baseDataUrl: String): String {
        val base = if (baseDataUrl.startsWith("https:") || baseDataUrl.startsWith("http:")) {
            baseDataUrl
        } else "https://feeds.example"
        return "$base/v6/apps/cup/"
    }

    fun getImageUrl(baseImageUrl: String): String {
        val base = if (baseImageUrl.startsWith("https:") || baseImageUrl.startsWith("http:")) {
            baseImageUrl
        } else "https://pictures.example"
        return "$base/cup/images/"
    }

    fun getPushSettingsUrl(id: Int): String {
        return getBaseUrl() + "pushsettings/$id"
    }

    fun getUserUrl(baseUserUrl: String): String {
        val base = if (baseUserUrl.startsWith("https:") || baseUserUrl.startsWith("http:")) {
            baseUserUrl
        } else "https://accounts.example"
        return "$base/v6/apps/cup/users/"
    }
}
