/*
 * Describes one configurable popup as Gson reads it: its content (title, text, image, action and
 * reject labels, target URL), who may see it and the start, day, session and force-update
 * conditions for showing it, plus a key derived from its id. Since every field is a var in a data
 * class, equals and hashCode cover all fields and change if any is reassigned.
 */
package com.belderex.ui.popup

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a key missing from the source data leaves null.
 * Each SerializedName value names that field's key.
 */
data class UniversalPopupConfig(
    @field:SerializedName("id")
    var id: String? = null,
    @field:SerializedName("active")
    var active: Boolean? = null,
    @field:SerializedName(value = "screen_name")
    var screenName: String? = null,
    @field:SerializedName(value = "title")
    var title: String? = null,
    @field:SerializedName(value = "text")
    var text: String? = null,
    @field:SerializedName(value = "call_to_action")
    var callToAction: String? = null,
    @field:SerializedName(value = "call_to_action_url")
    var callToActionURL: String? = null,
    @field:SerializedName(value = "image")
    var image: String? = null,
    @field:SerializedName(value = "show_for_new_users")
    var showForNewUsers: Boolean? = null,
    @field:SerializedName(value = "show_for_premium_users")
    var showForPremiumUsers: Boolean? = null,
    @field:SerializedName(value = "is_force_update_popup")
    var isForceUpdatePopup: Boolean? = null,
    @field:SerializedName(value = "min_app_starts")
    var minAppStarts: Int? = null,
    @field:SerializedName(value = "after_days")
    var afterDays: Int? = null,
    @field:SerializedName(value = "min_session_duration")
    var minSessionDuration: Int? = null,
    @field:SerializedName(value = "call_to_reject")
    var callToReject: String? = null,
    @field:SerializedName(value = "every_session")
    var everySession: Boolean? = null,
) {
    /**
     * Built by string template, so id "summer" gives universal_popup_summer, while a null id gives
     * universal_popup_null and every config without an id shares that one key.
     */
    fun popupKey() = "universal_popup_${id}"
}
