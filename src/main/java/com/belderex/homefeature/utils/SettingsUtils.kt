/*
 * Builds a support-message request body and posts it to the user API. The body starts from
 * Utils.prepareBody, with an empty JsonObject used when no notification settings are given. The
 * message, the email, the notification, sound, vibration and popup flags read from prefs, and the
 * local order ids are then added to it.
 */
package com.belderex.homefeature.utils

import android.content.SharedPreferences

import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.util.Utils
import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

object SettingsUtils {
    fun sendSupportMessage(
        prefs: SharedPreferences,
        message: String,
        email: String,
        notificationSettings: JsonObject?
    ): Completable {
        val body = Utils.prepareBody(prefs, notificationSettings ?: JsonObject(), Locale.getDefault())
        body.addProperty("is_support", true)
        body.addProperty("message", message)
        body.addProperty("email", email)
        body.addProperty("notification_enabled", Utils.notificationsEnabled(prefs))
        body.addProperty("sound_enabled", Utils.soundEnabled(prefs))
        body.addProperty("vibration_enabled", Utils.vibrationEnabled(prefs))
        body.addProperty("popup_notification", Utils.popupNotificationsEnabled(prefs))
        // The order ids are sent as their toString text, not as a JSON array.
        body.addProperty("billing_orders", AppModule.premiumService.localOrderIds.toString())
        // Subscription runs on the io scheduler and results arrive on the Android main thread, so
        // subscribers may update views.
        return AppModule.getApi(Constants.USER_API).postToken(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
