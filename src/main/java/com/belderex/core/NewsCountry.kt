/*
 * Tells whether the country code for the default locale appears in the comma-separated
 * news_for_countries config value.
 */
package com.belderex.core

import app.analytics.AppSettings
import java.util.Locale

fun RemoteConfig.isNewsCountry(): Boolean {
    val locale = Locale.getDefault()
    val country = AppSettings.getCountryCode(locale)
    val newsCountries = getString("news_for_countries").split(",")
    return country in newsCountries
}
