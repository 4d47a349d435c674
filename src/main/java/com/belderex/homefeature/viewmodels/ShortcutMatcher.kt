package com.belderex.homefeature.viewmodels

import app.settings.Resource
import app.settings.SettingsHelper
import com.belderex.core.LocaleUtils
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.coredata.PushGroupInfo
import java.util.Locale

/**
 * Matches a PushGroupInfo from CoreData based on current locale.
 * Returns a list of PushGroupInfo with the matching item first.
 */
internal fun matchShortcut(res: Resource<CoreData>): Resource<List<PushGroupInfo>?> {
    // Null when no push group matches the device country, so the result then carries no data. On a
    // match that item leads, and minus drops only its first occurrence.
    val matched = res.data?.pushGroupInfos?.let { list ->
        list
            .firstOrNull { LocaleUtils.toGbCountry(it.shortcut) == SettingsHelper.instance.getCountryCode(Locale.getDefault()) }
            ?.let { match -> listOf(match) + list.minus(match) }
            ?.toList()
    }
    return Resource(res.status, matched, res.error)
}
