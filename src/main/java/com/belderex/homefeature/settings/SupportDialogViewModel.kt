/*
 * Backs a support-request form: input setters store email and message and recompute a validity
 * flag, and sendFeedback submits them with the latest push-group settings only when that flag is
 * true. An isSending flag allows one request at a time. On success the email is saved to shared
 * preferences, the fields are cleared, isSent becomes true and the listener pops the back stack.
 */
package com.belderex.homefeature.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.AppSettings
import androidx.navigation.NavController
import app.repository.PushGroupSettings
import app.settings.SettingsUtils
import app.startup.LifecycleViewModel
import com.belderex.core.AnalyticsTracker
import com.google.gson.JsonObject

class SupportDialogViewModel(
    private val settingsUtils: SettingsUtils,
    val analytics: AnalyticsTracker,
    userPushSettingsRepository: PushGroupSettings,
    private val sharedPreferences: SharedPreferences
) : LifecycleViewModel() {

    /**
     * Holds the last value emitted by the push-group settings LiveData, observed with this view
     * model as lifecycle owner; it stays null until the first emission and is sent as it is.
     */
    private var pushSettings: JsonObject? = null
    private var isSending = false

    /**
     * Makes the "filled_input" event fire once per view model instance.
     */
    private var hasFilledInput = false

    private val _email = MutableLiveData("")
    val email: LiveData<String> get() = _email

    private val _message = MutableLiveData("")
    val message: LiveData<String> get() = _message

    private val _isValid = MutableLiveData(false)
    val isValid: LiveData<Boolean> get() = _isValid

    private val _isSent = MutableLiveData(false)
    val isSent: LiveData<Boolean> get() = _isSent

    private var listener: NavController? = null

    init {
        userPushSettingsRepository.pushGroupSettingsLiveData.observe(this) { savedPushSettings ->
            pushSettings = savedPushSettings
        }
    }

    fun setEmail(input: String) {
        _email.value = input
        updateValidity(input, _message.value)
        trackFirstInput()
    }

    fun setMessage(input: String) {
        _message.value = input
        updateValidity(_email.value, input)
        trackFirstInput()
    }

    fun setListener(navController: NavController?) {
        listener = navController
    }

    fun loadLastEmail() {
        _email.value = sharedPreferences.getString("prefs_last_used_email", "") ?: ""
        _message.value = ""
        // Message is empty here, so validity is false until a non-blank message is entered.
        updateValidity(_email.value, _message.value)
    }

    fun resetSent() {
        _isSent.value = false
    }

    fun sendFeedback(context: Context) {
        if (_isValid.value != true) {
            analytics.logSupportEvent("error", "invalid_format")
            return
        }

        // A repeat call while a request is in flight is ignored; onSendSuccess or SendErrorHandler
        // clears the flag.
        if (!isSending) {
            isSending = true
            // The email and message are non-null here, because a true validity flag requires both
            // to be non-null.
            settingsUtils.sendSupportRequest(
                _message.value!!,
                _email.value!!,
                pushSettings
            )
                .doOnError(SendErrorHandler(context, this))
                .doOnComplete { onSendSuccess() }
                .subscribe({}, {})
        }
    }

    private fun onSendSuccess() {
        analytics.logSupportEvent("sent")
        // The email is saved before the fields are cleared, so the stored value is the one just
        // sent.
        sharedPreferences.edit {
            putString("prefs_last_used_email", _email.value ?: "")
        }
        isSending = false
        _message.value = ""
        _email.value = ""
        _isSent.value = true
        listener?.popBackStack()
    }

    private fun trackFirstInput() {
        if(!hasFilledInput) {
            hasFilledInput = true
            analytics.logSupportEvent("filled_input")
        }
    }

    private fun updateValidity(email: String?, message: String?) {
        // For example, any email paired with the message "  " gives false, because that message is
        // blank.
        _isValid.value =
            email != null && with(AppSettings) { email.isValidEmail() } && message != null && message.isNotBlank()
    }

    private class SendErrorHandler(
        private val context: Context,
        private val model: SupportDialogViewModel
    ) : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            e.printStackTrace()
            // A failure while offline is logged as "no_network" and any other failure as
            // "server_error"; clearing isSending afterward allows a retry.
            if (AppSettings.isOffline(context)) {
                model.analytics.logSupportEvent("error", "no_network")
            } else {
                model.analytics.logSupportEvent("error", "server_error")
            }
            model.isSending = false
        }
    }

    companion object
}
