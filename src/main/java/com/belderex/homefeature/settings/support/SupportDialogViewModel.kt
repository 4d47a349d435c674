/*
 * Drives a support-feedback dialog. Email and message live in LiveData, and every edit revalidates
 * both to enable sending. Sending runs a coroutine that emails the text with the latest push
 * settings attached; on success the email is remembered, fields are cleared, the sent flag is
 * raised and the dialog navigates up, while on failure an error reason is logged and a retry is
 * allowed. A deeplink can prefill both fields, falling back to the remembered email when the
 * linked one is invalid.
 */
package com.belderex.homefeature.settings.support

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import base.BaseViewModel
import app.settings.SettingsHelper
import kotlinx.coroutines.launch
import models.UserPushSettings
import app.repository.PushGroupSettings as UserPushSettingsRepository
import settingsutils.SettingsUtils
import com.belderex.core.AnalyticsTracker as Analytics

class SupportDialogViewModel(private val settingsUtils: SettingsUtils,
                             val analytics: Analytics,
                             userPushSettingsRepository: UserPushSettingsRepository,
                             private val sharedPreferences: SharedPreferences) : BaseViewModel(
) {
    companion object {
        private const val PREF_KEY_LAST_USED_EMAIL = "prefs_last_used_email"
    }

    /**
     * Mutable holders stay private; the UI sees only the read-only getters below.
     */
    private val emailLiveData = MutableLiveData("")
    private val messageLiveData = MutableLiveData("")
    private val sendEnabledLiveData = MutableLiveData(false)
    private val sentLiveData = MutableLiveData(false)
    /**
     * Must be set by the screen for navigateUp after a successful send; if null, that step is
     * skipped.
     */
    var navController : NavController? = null

    /**
     * Latest push settings from the repository; null until the first emission, and passed along as
     * null in that case.
     */
    private var attachment: UserPushSettings? = null
    /**
     * Blocks a second send while one is running; it is reset on both success and failure.
     */
    private var isSending = false
    /**
     * Makes filled_input log at most once per view model, on the first edit of either field.
     */
    private var hasFilledInput = false

    val emailLive: LiveData<String>
        get() = emailLiveData
    val messageLive: LiveData<String>
        get() = messageLiveData
    val sendEnabledLive: LiveData<Boolean>
        get() = sendEnabledLiveData
    val sentLive: LiveData<Boolean>
        get() = sentLiveData

    init{
        // Observes with the view model itself as lifecycle owner.
        userPushSettingsRepository.settingsLiveData().observe(this){
            attachment = it
        }
    }

    private fun trackFilledInput(){
        if (!hasFilledInput) {
            hasFilledInput = true
            analytics.logEvent("filled_input")
        }
    }

    /**
     * Callers pass the freshly typed value and let the other field default to its current value; a
     * message of "  " gives false because it is blank.
     */
    private fun updateSendEnabled(
        email: String? = emailLiveData.value,
        message: String? = messageLiveData.value
    ) {
        sendEnabledLiveData.value =
            email != null
                    && SettingsHelper.isValidEmail(email)
                    && message != null
                    && message.isNotBlank()
    }

    fun clearSent(){
        sentLiveData.value = false
    }

    /**
     * An invalid deeplink email falls back to the email stored after the last successful send, or
     * empty if none.
     */
    fun applyDeeplink(deeplinkEmail: String, deeplinkMessage:String){
        if (SettingsHelper.isValidEmail(deeplinkEmail)) {
            emailLiveData.value = deeplinkEmail
        }else{
            val lastUsedEmail = sharedPreferences.getString(
                PREF_KEY_LAST_USED_EMAIL, ""
            )
            emailLiveData.value = (lastUsedEmail ?: "")
        }
        messageLiveData.value = deeplinkMessage
        updateSendEnabled()
    }

    fun sendFeedback(context: Context) {
        // Invalid input only logs invalid_format; nothing is sent.
        if (sendEnabledLiveData.value != true){
            analytics.logEvent("error", "invalid_format")
            return
        }
        if (!isSending) {
            isSending = true
            viewModelScope.launch {
                try {
                    // Both values are read again here, inside the coroutine, after the enabled
                    // check.
                    settingsUtils.sendSupportEmail(messageLiveData.value!!, emailLiveData.value!!, attachment)
                    analytics.logEvent("sent")
                    // The email is remembered only after a successful send, for later deeplink
                    // prefill.
                    sharedPreferences.edit {
                        putString(PREF_KEY_LAST_USED_EMAIL, emailLiveData.value?:"")
                    }
                    isSending = false
                    messageLiveData.value = ""
                    emailLiveData.value = ""
                    sentLiveData.value = true
                    navController?.navigateUp()

                } catch (e: Throwable) {
                    e.printStackTrace()

                    // Connectivity at failure time picks the logged reason, and the reset flag
                    // lets the user retry.
                    if (SettingsHelper.isOffline(context)) {
                        analytics.logEvent("error", "no_network")
                    } else {
                        analytics.logEvent("error", "server_error")
                    }
                    isSending = false
                }
            }
        }
    }

    /**
     * Updates the field, revalidates using the new text and logs the first edit.
     */
    fun onEmailChanged(input: String){
        emailLiveData.value = input
        updateSendEnabled(email= input)
        trackFilledInput()
    }

    /**
     * Mirrors onEmailChanged for the message field.
     */
    fun onMessageChanged(input: String){
        messageLiveData.value = input
        updateSendEnabled(message = input)
        trackFilledInput()
    }

}
