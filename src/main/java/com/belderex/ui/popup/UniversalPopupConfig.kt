package com.belderex.ui.popup

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable and defaults to null, so a key missing from the source data leaves null.
 * Each c_2 value names that field's key.
 */
data class UniversalPopupConfig(
    @field:c_2("id")
    var id: String? = null,
    @field:c_2("active")
    var active: Boolean? = null,
    @field:c_2(value = "screen_name")
    var screenName: String? = null,
    @field:c_2(value = "title")
    var title: String? = null,
    @field:c_2(value = "text")
    var text: String? = null,
    @field:c_2(value = "call_to_action")
    var callToAction: String? = null,
    @field:c_2(value = "call_to_action_url")
    var callToActionURL: String? = null,
    @field:c_2(value = "image")
    var image: String? = null,
    @field:c_2(value = "show_for_new_users")
    var showForNewUsers: Boolean? = null,
    @field:c_2(value = "show_for_premium_users")
    var showForPremiumUsers: Boolean? = null,
    @field:c_2(value = "is_force_update_popup")
    var isForceUpdatePopup: Boolean? = null,
    @field:c_2(value = "min_app_starts")
    var minAppStarts: Int? = null,
    @field:c_2(value = "after_days")
    var afterDays: Int? = null,
    @field:c_2(value = "min_session_duration")
    var minSessionDuration: Int? = null,
    @field:c_2(value = "call_to_reject")
    var callToReject: String? = null,
    @field:c_2(value = "every_session")
    var everySession: Boolean? = null,
) {
    /**
     * Kotlin string templates print a null id as "null", so a missing id gives
     * "universal_popup_null". An id "abc" gives "universal_popup_abc".
     */
    fun popupKey() = "universal_popup_${id}"
}
