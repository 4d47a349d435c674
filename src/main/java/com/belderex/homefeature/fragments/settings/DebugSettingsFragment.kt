/*
 * A debug settings screen that builds its rows from a raw JSON resource and dispatches each row's
 * click or switch change by its key string. Taps copy diagnostics to the clipboard, crash the app,
 * send notification settings to support, reload core data or edit the analytics filter. Switches
 * persist flags in the same SharedPreferences the adapter receives, and some also switch the
 * remote service between debug and live before syncing notification settings. onCreate must run
 * before onCreateView, because the adapter it builds is attached to the list there.
 */
package com.belderex.homefeature.fragments.settings

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belderex.AppModule
import com.belderex.R
import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.observeUntil
import com.belderex.homefeature.adapters.SettingsAdapter
import com.belderex.homefeature.utils.SettingsUtils
import com.belderex.models.SettingsGroupList
import com.belderex.models.coredata.CoreDataParams
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.util.Locale

import kotlin.system.exitProcess

/**
 * Receives row callbacks from SettingsAdapter through onClick for tappable rows and
 * notificationsSwitch for toggles; keys with no matching branch are ignored.
 */
class DebugSettingsFragment : Fragment(), SettingsAdapter.OnClickListener, LifecycleOwner {
    /**
     * Opened in onCreate and handed to the adapter, so switch states the adapter shows and the
     * flags written below share one store.
     */
    private lateinit var prefs: SharedPreferences

    private lateinit var recyclerView: RecyclerView
    /**
     * Built in onCreate, before onCreateView assigns it to the recycler view.
     */
    private var settingsAdapter: SettingsAdapter? = null
    private lateinit var loadingIndicator: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize the Settings items from a JSON raw resource.
        val inputStream = resources.openRawResource(R.raw.debug_settings)
        // use closes the reader, and with it the raw resource stream, once the whole file is read
        // into one string.
        val json = inputStream.bufferedReader().use { it.readText() }
        val data = Gson().fromJson(json, SettingsGroupList::class.java).data
        // Creates a single list with Settings items.
        val settingsItems = SettingsAdapter.createList(data, resources, requireContext().packageName, requireContext().theme)

        prefs = requireContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        // The second argument is passed as null and this fragment is the click listener, which
        // routes row events back into onClick and notificationsSwitch.
        settingsAdapter = SettingsAdapter(settingsItems, null, this, prefs)
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(com.belderex.homefeature.R.layout.fragment_debug_settings, container, false)
        recyclerView = view.findViewById(com.belderex.homefeature.R.id.debug_settings_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = settingsAdapter
        AppModule.themeRepo.applyCurrentTheme(requireContext(), recyclerView, view.findViewById<ProgressBar>(com.belderex.homefeature.R.id.loading_progress_bar))

        loadingIndicator = view.findViewById(com.belderex.homefeature.R.id.loading_indicator)
        // The list starts hidden so only the loading indicator shows; the delayed block below
        // reverses both.
        recyclerView.visibility = View.GONE

        // After a fixed 500 ms the indicator is hidden and the list shown, whether or not anything
        // finished loading.
        Handler().postDelayed({
            loadingIndicator.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }, 500)

        return view
    }

    override fun onClick(fragmentName: String, title: String, key: String) {
        when (key) {
            DEBUG_KEY_VERSION_CODE -> {
                val locale = Locale.getDefault()
                val stringsFileLanguage = requireContext().getString(R.string.language_code)
                val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The same five-line text is built again for the toast, so a change to one string
                // should be mirrored in the other.
                val clip = ClipData.newPlainText("simple text", "Version code: ${Utils.getVersionCode()}" +
                        "\nVersion name: ${Utils.versionName}" +
                        "\nLocale language: ${locale.language}" +
                        "\nLocale country: ${locale.country}" +
                        "\nStrings file language: $stringsFileLanguage" +
                        "\n")

                clipboard.setPrimaryClip(clip)
                Toast.makeText(context, "Copied to clipboard.\n" +
                        "Version code: ${Utils.getVersionCode()}" +
                        "\nVersion name: ${Utils.versionName}" +
                        "\nLocale language: ${locale.language}" +
                        "\nLocale country: ${locale.country}" +
                        "\nStrings file language: $stringsFileLanguage" +
                        "\n", Toast.LENGTH_LONG).show()
            }
            DEBUG_KEY_CRASH_APP -> {
                // A Throwable subclass thrown out of a click callback is not caught here, so it
                // ends the app.
                throw DeliberateCrashOopsException()
            }
            DEBUG_KEY_SAVE_TOKEN_CLIPBOARD -> {
                val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("simple text", Utils.getNotificationToken(prefs))

                clipboard.setPrimaryClip(clip)
                Toast.makeText(context, "Token saved to clipboard.",
                        Toast.LENGTH_LONG).show()
            }
            SEND_DEVICE_TOKEN -> {
                val notificationParams = AppModule.notificationService.params
                val viewModel = AppModule.notificationService.notificationViewModel
                // Dropping this fragment's earlier observers keeps repeated taps from stacking
                // listeners that would each open a dialog.
                viewModel.allNotificationSettings.removeObservers(this)
                // The value held before loading is kept so the observer can skip the immediate
                // replay of old data that LiveData delivers on observe.
                val staleSettings = viewModel.allNotificationSettings.value
                viewModel.allNotificationSettings.observe(this, object : Observer<JsonObject?> {
                    override fun onChanged(settings: JsonObject?) {
                    // Reacts only to a non-null value that is a different object from the stale
                    // one, meaning one emitted after loadData; the observer then removes itself,
                    // so each tap shows at most one dialog.
                    if (settings != null && settings !== staleSettings) {
                        viewModel.allNotificationSettings.removeObserver(this)
                        // Working on a deep copy leaves the view model's object unchanged while
                        // season entries are overwritten.
                        var finalSettings = settings.deepCopy()
                        if (!Utils.notificationsEnabled(prefs)) {
                            // notifications disabled: every season gets a single 0
                            val allTeamsSeasons = JsonArray()
                            allTeamsSeasons.add(0)
                            // The same array instance is stored under every key of the settings
                            // object, so each season ends up with the one-element array [0].
                            val activeSeasonKeys = finalSettings.getAsJsonObject("settings").keySet()
                            for (seasonId in activeSeasonKeys) {
                                finalSettings.getAsJsonObject("settings").add(seasonId, allTeamsSeasons)
                            }
                        } else if (Utils.debugAllTeamsActive(prefs)) {
                            // all teams active: every season gets 63 entries of 1
                            val allTeamsSeasons = JsonArray()
                            // 0..62 is inclusive, giving 63 entries of 1 for each season key.
                            for (i in 0..62) {
                                allTeamsSeasons.add(1)
                            }
                            val activeSeasonKeys = finalSettings.getAsJsonObject("settings").keySet()
                            for (seasonId in activeSeasonKeys) {
                                finalSettings.getAsJsonObject("settings").add(seasonId, allTeamsSeasons)
                            }
                        }

                        val builder = AlertDialog.Builder(context, R.style.DialogTheme)
                        builder.setTitle("Send Device Token")
                        builder.setMessage("Token will be sent to support")
                        builder.setNegativeButton("CANCEL") { dia: DialogInterface?, _: Int ->
                            dia?.dismiss()
                        }
                        // Only the positive button sends; the token and the possibly rewritten
                        // settings from above go out together, and the result is only logged.
                        builder.setPositiveButton("SEND") { dia: DialogInterface?, _: Int ->
                            SettingsUtils.sendSupportMessage(prefs, "INTERNAL DEBUG MESSAGE - TOKEN: " + Utils.getNotificationToken(prefs), "debug@support.example", finalSettings)
                                .subscribe(
                                        { Log.d("UTILS", "Success") },
                                        { error -> error.printStackTrace() }
                                )
                        }
                        builder.show()
                    }
                    }
                })
                // Triggers the fetch whose new value the observer above waits for, so it must come
                // after observe is registered.
                viewModel.loadData(notificationParams.country, notificationParams.deviceType, notificationParams.language, notificationParams.versionCode)
            }
            DEBUG_KEY_PURCHASE_ORDER_CLIPBOARD -> {
                val purchaseOrderList = AppModule.premiumService.pastPurchases
                val allSkuList = StringBuilder()
                // Each purchase adds two lines and a blank line; trim below removes the trailing
                // newlines of the last entry.
                for (purchase in purchaseOrderList) {
                    allSkuList.append("SKU: ").append(purchase.sku).append("\n")
                    allSkuList.append("PURCHASE TOKEN: ").append(purchase.purchaseToken).append("\n\n")
                }

                val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("simple text", allSkuList.toString().trim())

                clipboard.setPrimaryClip(clip)
                if (purchaseOrderList.isNotEmpty()) {
                    // With 1 purchase the toast reads "1 purchase order copied", with 3 it reads
                    // "3 purchase orders copied"; an empty list still puts an empty clip on the
                    // clipboard and shows the other message.
                    Toast.makeText(context, purchaseOrderList.size.toString() + " purchase order" + (if (purchaseOrderList.size != 1) "s" else "") + " copied", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(context, "No purchase orders available", Toast.LENGTH_LONG).show()
                }
            }
            DEBUG_KEY_RELOAD_COMPETITIONS -> {
                // The toast is shown right away, before the reload started here has produced a
                // result.
                forceCoreDataReload()
                Toast.makeText(context, "Competitions are now reloaded", Toast.LENGTH_LONG).show()
            }
            DEBUG_KEY_SHOW_ANALYTICS -> {
                val builder = AlertDialog.Builder(context, R.style.DialogTheme)
                // The edit text sits in a FrameLayout so horizontal padding can be applied around
                // it inside the dialog.
                val container = FrameLayout(builder.context)
                val input = AppCompatEditText(builder.context)
                input.backgroundTintList = ColorStateList.valueOf(Color.GRAY)
                input.inputType = InputType.TYPE_CLASS_TEXT
                // Prefills the field with the analytics filter text currently stored.
                input.text = Editable.Factory.getInstance().newEditable(Utils.getDebugAnalyticsText(requireContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)))
                input.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                container.addView(input)
                container.setPadding(50, 0, 50, 0)
                builder.setTitle("Show analytics")
                builder.setMessage("")
                builder.setView(container)
                // Clear empties both the analytics history and the stored filter, then leaves this
                // screen and recreates the activity.
                builder.setNegativeButton("Clear") { dia: DialogInterface, _: Int ->
                    AppModule.firebase.clearAnalyticsHistory()
                    Utils.setDebugAnalyticsText(requireContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE), "")
                    dia.dismiss()
                    Toast.makeText(builder.context,
                            "Analytics filter cleared", Toast.LENGTH_LONG).show()
                    fragmentManager?.popBackStack()
                    activity?.recreate()
                }
                builder.setPositiveButton("Update") { dia: DialogInterface, _: Int ->
                    val textValue = input.text.toString().trim()
                    // A blank entry changes neither history nor filter, but the dialog still
                    // closes, leaves this screen and recreates the activity.
                    if (!textValue.isNullOrBlank()) {
                        AppModule.firebase.clearAnalyticsHistory()
                        Utils.setDebugAnalyticsText(requireContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE), textValue)
                        Toast.makeText(builder.context,
                                "Analytics filter set to '${textValue}'", Toast.LENGTH_LONG).show()
                    }
                    // Set before popping back, so the next page impression logs "go_back" as its
                    // origin.
                    AppModule.firebase.analytics().currentOrigin = "go_back"
                    dia.dismiss()
                    fragmentManager?.popBackStack()
                    activity?.recreate()
                }
                builder.show()
            }
        }
    }

    /**
     * Each branch persists the toggle under its key unless noted, then applies any side effect;
     * DEBUG_FORCE_ADS only sets a static flag and writes nothing to prefs.
     */
    override fun notificationsSwitch(checked: Boolean, key: String) {
        when (key) {
            DEBUG_AATKIT_SHAKE -> {
                prefs.edit().putBoolean(key, checked).apply()
            }
            DEBUG_TEST_ENVIRONMENT -> {
                prefs.edit().putBoolean(key, checked).apply()
                // Switching environment re-initialises the remote service and theme, then reloads
                // core data and syncs notification settings against the chosen environment.
                if (checked) {
                    AppModule.remoteService.onDebugInit()
                    AppModule.themeRepo.refreshTheme()
                } else {
                    AppModule.remoteService.onLiveInit()
                    AppModule.themeRepo.refreshTheme()
                }
                forceCoreDataReload()
                AppModule.notificationService.syncSettings(null, "changed_settings", "general").subscribe()
            }
            DEBUG_KEY_CONTENT_AD_DEBUG -> {
                prefs.edit().putBoolean(key, checked).apply()
            }
            DEBUG_KEY_WEBVIEW_DEBUGGABLE -> {
                // Applies WebView remote debugging at once; the stored flag only records the
                // choice.
                WebView.setWebContentsDebuggingEnabled(checked)
                prefs.edit().putBoolean(key, checked).apply()
            }
            DEBUG_KEY_ACTIVATE_LIVE_PUSHES -> {
                // This switch writes the general notification-enabled flag rather than its own
                // key.
                prefs.edit().putBoolean("PREF_ITEM_NOTIFICATION_ENABLED", checked).apply()
                /*
                 * While the API is in debug mode, send the push data to the live
                 * API and switch back to debug once the data is sent.
                 */
                if (AppModule.remoteService.isApiDebug()) {
                    AppModule.remoteService.onLiveInit()
                    // Both the completion and the error path restore debug mode, so the API is not
                    // left on live after a failed sync.
                    AppModule.notificationService.syncSettings(null, "changed_settings", "general").subscribe(
                            Action {
                                AppModule.remoteService.onDebugInit()
                            },
                            Consumer { error ->
                                AppModule.remoteService.onDebugInit()
                                error.printStackTrace()
                            }
                    )
                } else {
                    AppModule.notificationService.syncSettings(null, "changed_settings", "general").subscribe()
                }
            }
            DEBUG_KEY_ACTIVATE_ALL_TEAMS -> {
                prefs.edit().putBoolean(key, checked).apply()
                AppModule.notificationService.syncSettings(null, "changed_settings", "general").subscribe()
            }
            DEBUG_KEY_ACTIVATE_TEST_PUSHES -> {
                // Same key that toggleDebugNotifications and isDebugNotificationsEnabled use in
                // the companion.
                prefs.edit().putBoolean(DEBUG_KEY_ACTIVATE_TEST_PUSHES, checked).apply()
                /*
                 * While the API is in live mode, send the push data to the debug
                 * API and switch back to live once the data is sent.
                 */
                if (!AppModule.remoteService.isApiDebug()) {
                    AppModule.remoteService.onDebugInit()
                    // Mirror of the live-push branch: both outcomes restore live mode once the
                    // sync ends.
                    AppModule.notificationService.syncSettings(null, "changed_settings", "general").subscribe(
                            Action {
                                AppModule.remoteService.onLiveInit()
                            },
                            Consumer { error ->
                                AppModule.remoteService.onLiveInit()
                                error.printStackTrace()
                            }
                    )
                } else {
                    AppModule.notificationService.syncSettings(null, "changed_settings", "general").subscribe()
                }
            }
            DEBUG_TEST_AATKIT -> {
                // commit writes synchronously, so the flag is on disk before exitProcess can end
                // the process below.
                prefs.edit().putBoolean(key, checked).commit()
                val builder = AlertDialog.Builder(context, R.style.DialogTheme)
                builder.setMessage("Please restart the app for changes to take effect")
                builder.setNegativeButton("CANCEL") { dia: DialogInterface?, _: Int -> dia?.dismiss() }
                builder.setPositiveButton("CLOSE APP") { _: DialogInterface?, _: Int ->
                    val mStartActivity = requireActivity().baseContext.packageManager
                            .getLaunchIntentForPackage(requireActivity().baseContext.packageName)
                    val mPendingIntentId = 40000
                    // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same
                    // request code, so repeated restarts do not pile up.
                    val mPendingIntent = PendingIntent.getActivity(builder.context,
                            mPendingIntentId, mStartActivity,
                            PendingIntent.FLAG_CANCEL_CURRENT)
                    val mgr = requireContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    // Schedules the launch intent 100 ms ahead on the wall clock, then kills the
                    // process so the alarm starts the app fresh.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent)
                    exitProcess(0)
                }
                builder.show()
            }
            DEBUG_FORCE_ADS -> {
                AdLibraryService.forceAds = checked
            }
        }
    }

    private fun forceCoreDataReload() {
        // Skips the reload when the fragment is not attached, since requireContext would throw.
        if (context != null) {
            val locale = requireContext().getLocal()
            val country = Utils.getCountry(locale)
            val language = Utils.getLanguage(locale)
            val versionCode = Utils.getVersionCode()
            // device type 1
            val coreDataParams = CoreDataParams(country, 1, language, versionCode)
            // The predicate is true for any state other than LOADING, and the callback raises
            // AssertionError when the resource arrives ABORTED; SUCCESS or other states pass
            // quietly.
            AppModule.coreDataRepo.getCoreData(coreDataParams, true).observeUntil(
                { it!!.state != Resource.Companion.State.LOADING },
                { resource ->
                    if (resource!!.state != Resource.Companion.State.LOADING && resource.state == Resource.Companion.State.ABORTED) {
                        throw AssertionError("fetching core data should not be aborted")
                    }
                })
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports an event on each resume, then logs a debug_menu impression with whatever origin
        // was last set, such as "go_back" from the analytics dialog.
        AppModule.adjust.trackEvent("")
        val analytics = AppModule.firebase.analytics()
        analytics.logPageImpression("debug_menu", analytics.currentOrigin, context = context)
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun Context.getLocal(): Locale {
        // From API 24 the configuration holds a locale list and the first entry is used; older
        // versions read the single deprecated locale field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.resources.configuration.locales[0]
        } else {
            @Suppress("DEPRECATION")
            this.resources.configuration.locale
        }
    }

    /**
     * Thrown on purpose from the debug menu to crash the app.
     */
    class DeliberateCrashOopsException : Throwable("DeliberateCrashOopsException: debug settings app crash")

    /**
     * The key strings must match those in the debug_settings JSON, since the adapter passes them
     * back to onClick and notificationsSwitch for matching.
     */
    companion object {
        const val TAG = "DebugSettingsFragment"
        const val DEBUG_AATKIT_SHAKE = "DEBUG_KEY_DEBUG_SHAKE"
        const val SEND_DEVICE_TOKEN = "DEBUG_KEY_SEND_TOKEN"
        const val DEBUG_KEY_PURCHASE_ORDER_CLIPBOARD = "DEBUG_KEY_PURCHASE_ORDER_CLIPBOARD"
        const val DEBUG_KEY_ACTIVATE_LIVE_PUSHES = "DEBUG_KEY_ACTIVATE_LIVE_PUSHES"
        const val DEBUG_KEY_WEBVIEW_DEBUGGABLE = "DEBUG_KEY_WEBVIEW_DEBUGGABLE"
        const val DEBUG_KEY_CRASH_APP = "DEBUG_KEY_CRASH_APP"
        const val DEBUG_KEY_VERSION_CODE = "DEBUG_KEY_VERSION_CODE"
        const val DEBUG_KEY_CONTENT_AD_DEBUG = "DEBUG_KEY_CONTENT_AD_DEBUG"
        const val DEBUG_KEY_ACTIVATE_TEST_PUSHES = "DEBUG_KEY_ACTIVATE_TEST_PUSHES"
        const val DEBUG_KEY_ACTIVATE_ALL_TEAMS = "DEBUG_KEY_ACTIVATE_ALL_TEAMS"
        const val DEBUG_KEY_SHOW_ANALYTICS = "DEBUG_KEY_SHOW_ANALYTICS"
        const val DEBUG_KEY_RELOAD_COMPETITIONS = "DEBUG_KEY_RELOAD_COMPETITIONS"
        const val DEBUG_KEY_SAVE_TOKEN_CLIPBOARD = "DEBUG_KEY_SAVE_TOKEN_CLIPBOARD"
        const val DEBUG_TEST_AATKIT = "DEBUG_TEST_AATKIT"
        const val DEBUG_FORCE_ADS = "DEBUG_KEY_FORCE_ADS"
        const val DEBUG_TEST_ENVIRONMENT = "DEBUG_TEST_ENVIRONMENT"
        private const val SCREEN_NAME = "settings-debug"

        /**
         * Writes the same flag as the test-pushes switch, but without re-pointing the remote
         * service or syncing.
         */
        fun toggleDebugNotifications(prefs: SharedPreferences, debugNotifications: Boolean) {
            prefs.edit().putBoolean(DEBUG_KEY_ACTIVATE_TEST_PUSHES, debugNotifications).apply()
        }

        /**
         * Returns false when the flag was never written.
         */
        fun isDebugNotificationsEnabled(prefs: SharedPreferences): Boolean {
            return prefs.getBoolean(DEBUG_KEY_ACTIVATE_TEST_PUSHES, false)
        }
    }
}
