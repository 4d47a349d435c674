/*
 * Runs the support contact screen, which has an email field and a message field. onCreateView
 * inflates the layout, shows a hint dialog, tints the fields with the current theme and starts
 * loading the notification settings that go out with the message. check validates the fields and
 * then calls send, either directly or from a confirmation dialog. send posts the message through
 * SettingsUtils and reports the result in a dialog and an analytics event. check and send use the
 * lateinit layouts, so they need onCreateView to have run first.
 */
package com.belderex.homefeature.fragments.settings

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.belderex.AppModule
import com.belderex.CyreZaAnalytics
import com.belderex.core.util.Utils
import com.belderex.core.util.ui.getHigherContrastColor
import com.belderex.homefeature.R
import com.belderex.homefeature.utils.SettingsUtils
import com.belderex.view_models.NotificationViewModel
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.Locale

class SupportFragment : Fragment() {
    /**
     * Set by send before the request starts. It is cleared only at the end of a result callback
     * that finds the fragment still added. While it is true, send returns at once, so a second
     * confirm tap cannot start a duplicate request.
     */
    private var isSending: Boolean = false
    private lateinit var mailInputLayout: TextInputLayout
    private lateinit var messageInputLayout: TextInputLayout
    /**
     * Holds the last value delivered by the view model's observer and is null until the first
     * delivery. send passes whatever is here at that moment.
     */
    private var notificationSettings: JsonObject? = null
    /**
     * Never reset, so "filled_input" is logged at most once per fragment instance, even after the
     * fields are cleared and filled again.
     */
    private var filledInputEventSent: Boolean = false
    /**
     * Kept so that onDestroyView can dismiss the hint dialog if it is still showing.
     */
    private var hintDialog: AlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.support_layout, container, false)
        val activity = activity
        activity?.invalidateOptionsMenu()

        mailInputLayout = view.findViewById(R.id.support_input_email)
        messageInputLayout = view.findViewById(R.id.support_input_text)

        // This watcher and the one on the message field mirror each other. Each fires only when
        // its own field gains characters (count > 0, so deletions are ignored) while the other
        // field is already non-empty. For example, typing in the message while the email field
        // holds "a@b" triggers the event.
        mailInputLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (count > 0) {
                    if (messageInputLayout.editText?.text?.length!! > 0) {
                        sendFilledInputEvent()
                    }
                }
            }
        })
        messageInputLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (count > 0) {
                    if (mailInputLayout.editText?.text?.length!! > 0) {
                        sendFilledInputEvent()
                    }
                }
            }
        })

        // Tapping the background outside the fields closes the soft keyboard.
        view.setOnClickListener { hideKeyboard() }

        // Built and shown each time the view is created, so the hint appears again whenever the
        // view is recreated.
        val dialog = AlertDialog.Builder(context, com.belderex.R.style.DialogTheme)
                .setTitle(getString(com.belderex.R.string.support_hint_title))
                .setMessage(getString(com.belderex.R.string.support_message))
                .setPositiveButton(getString(com.belderex.R.string.support_continue)) { _, _ -> }
                .show()
        hintDialog = dialog

        // If the theme has no value yet, the button and fields keep their default colours.
        val theme = AppModule.themeRepo.theme.value
        if (theme != null) {
            val primaryColor: Int = theme.primaryColor
            val accentColor: Int = theme.secondaryColor
            val backgroundColor = ContextCompat.getColor(context!!, com.belderex.R.color.default_card_color)
            val textColor = ContextCompat.getColor(context!!, com.belderex.R.color.default_text_color)
            // getHigherContrastColor picks one colour from the primary and secondary theme
            // colours, the card background and the text colour. That colour is then used for the
            // button text, the field underlines and the hints.
            val color = getHigherContrastColor(primaryColor, accentColor, backgroundColor, textColor)
            // getButton is called only after show(), because the dialog's buttons exist only once
            // it is shown.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(color)

            val tint = ColorStateList.valueOf(color)

            mailInputLayout.editText?.backgroundTintList = tint
            messageInputLayout.editText?.backgroundTintList = tint

            mailInputLayout.setHintTextColor(tint)
            messageInputLayout.setHintTextColor(tint)
        }

        val notificationViewModel = ViewModelProviders.of(this).get<NotificationViewModel>(NotificationViewModel::class.java)
        notificationViewModel.allNotificationSettings.observe(this, Observer { settings -> notificationSettings = settings })

        val locale = Locale.getDefault()
        val country = Utils.getCountry(locale)
        val language = Utils.getLanguage(locale)
        val versionCode: Long = Utils.getVersionCode()
        // Starts the request whose result reaches notificationSettings through the observer above.
        notificationViewModel.loadData(country, 1, language, versionCode)

        return view
    }

    /**
     * Logs "filled_input" the first time both fields contain text. Later calls do nothing because
     * of filledInputEventSent.
     */
    private fun sendFilledInputEvent() {
        if (!filledInputEventSent) {
            filledInputEventSent = true
            AppModule.firebase.analytics().logSupportEvent("filled_input")
        }
    }

    /**
     * Returns without feedback if either EditText is missing. Otherwise it rejects bad input with
     * a dialog and an "invalid_format" event, and valid input goes on to send.
     */
    fun check() {
        if (messageInputLayout.editText == null) return
        if (mailInputLayout.editText == null) return

        val address = mailInputLayout.editText!!.text.toString()
        val message = messageInputLayout.editText!!.text.toString()
        // Only an exactly empty message is rejected, so a message of "   " passes. Email validity
        // is left to Utils.isValidEmail.
        if (message == "" || !Utils.isValidEmail(address)) {
            AlertDialog.Builder(context, com.belderex.R.style.DialogTheme)
                    .setTitle(getString(com.belderex.R.string.support_invalid_title))
                    .setMessage(getString(com.belderex.R.string.support_invalid_message))
                    .setPositiveButton(getString(com.belderex.R.string.support_okay)) { _, _ -> }
                    .show()
            AppModule.firebase.analytics().logSupportEvent("error", "invalid_format")
            return
        }

        val locale = Locale.getDefault()
        if (Utils.getLanguage(locale) == "tr") {
            // Turkish locale sends without confirmation
            send()
            return
        }

        // let user make double-check
        AlertDialog.Builder(context, com.belderex.R.style.DialogTheme)
                .setTitle(getString(com.belderex.R.string.support_send_title))
                .setMessage(String.format(getString(com.belderex.R.string.support_text_hint_send), address))
                .setPositiveButton(getString(com.belderex.R.string.support_send)) { _, _ -> send() }
                .setNegativeButton(getString(com.belderex.R.string.support_return)) { _, _ -> }
                .show()
    }

    /**
     * Reads both fields again at send time and falls back to empty strings if either EditText is
     * missing.
     */
    private fun send() {
        if (isSending) return
        isSending = true

        hideKeyboard()
        var message: String = ""
        var mailAddress: String = ""
        if (messageInputLayout.editText != null && mailInputLayout.editText != null) {
            message = messageInputLayout.editText!!.text.toString()
            mailAddress = mailInputLayout.editText!!.text.toString()
        }
        // The request runs on when the screen goes; its callbacks then leave the UI alone.
        SettingsUtils.sendSupportMessage(AppModule.sharedPreferences.preferences, message, mailAddress, notificationSettings)
                .subscribe(Action {
                    // After the view is gone, context and getString can no longer be used, so the
                    // callback returns early. In that case isSending stays set.
                    if (!isAdded) return@Action
                    AlertDialog.Builder(context, com.belderex.R.style.DialogTheme)
                            .setTitle(getString(com.belderex.R.string.support_success_title))
                            .setMessage(getString(com.belderex.R.string.support_success_message))
                            .setPositiveButton(getString(com.belderex.R.string.support_okay)) { _, _ -> }
                            .show()

                    AppModule.firebase.analytics().logSupportEvent("sent")

                    // Clears both fields so that the same message is not sent twice by accident.
                    // filledInputEventSent stays true, so filling the fields again logs nothing.
                    messageInputLayout.editText!!.setText("")
                    mailInputLayout.editText!!.setText("")

                    isSending = false
                }, Consumer { throwable ->
                    throwable.printStackTrace()
                    // Returns for the same reason as the success callback, after the stack trace
                    // has been printed.
                    if (!isAdded) return@Consumer

                    AlertDialog.Builder(context, com.belderex.R.style.DialogTheme)
                            .setTitle(getString(com.belderex.R.string.support_failure_title))
                            .setMessage(getString(com.belderex.R.string.support_failure_message))
                            .setPositiveButton(getString(com.belderex.R.string.support_okay)) { _, _ -> }
                            .show()

                    // The error is classified by connectivity at the moment the callback runs, not
                    // by the throwable itself. Any failure while online is logged as
                    // "server_error".
                    if (Utils.isOffline(requireContext())) {
                        AppModule.firebase.analytics().logSupportEvent("error", "no_network")
                    } else {
                        AppModule.firebase.analytics().logSupportEvent("error", "server_error")
                    }

                    isSending = false
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing the dialog here keeps it from outliving the view that showed it, and clearing
        // the field drops the reference.
        hintDialog?.dismiss()
        hintDialog = null
    }

    override fun onResume() {
        super.onResume()
        AppModule.adjust.trackEvent("")
        val analytics: CyreZaAnalytics = AppModule.firebase.analytics()
        // Runs on every resume, so returning to this screen logs another page impression.
        analytics.logPageImpression("support", analytics.currentOrigin, context = context)
    }

    override fun onPause() {
        super.onPause()
        // Closes the keyboard before the screen leaves the foreground.
        hideKeyboard()
    }

    private fun hideKeyboard() {
        // context!! and view!! throw when the fragment is detached or has no view. The catch
        // prints the exception so that hideKeyboard never throws to its callers in onPause, send
        // or the background click.
        try {
            val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view!!.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {

        /**
         * Public constant that other code can use to identify this fragment.
         */
        const val TAG = "SupportFragment"

        private const val SCREEN_NAME = "settings-support"
    }
}
