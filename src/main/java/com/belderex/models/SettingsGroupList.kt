/*
 * Wraps the full list of settings groups found under the data key.
 */
package com.belderex.models

data class SettingsGroupList(val data: List<SettingsGroup>)
