package com.belderex.core.models

/**
 * List of all [SettingsGroup].
 */
data class SettingsGroupList(val data: List<SettingsGroup>)
