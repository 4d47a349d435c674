/*
 * Settings screen that reads its groups from a raw JSON resource, shows them in a RecyclerView
 * inside a NestedScrollView with a version footer, and forwards row clicks to the hosting context.
 * onCreate must build the adapter and start loading notification settings before onCreateView
 * attaches the adapter and builds the footer. Notification switch changes go to the shared
 * preferences file. For the general and news keys, the change is also synced using the latest
 * settings object that arrived through the NotificationViewModel LiveData. Page impressions are
 * logged both on resume and when the fragment regains focus.
 */
package com.belderex.homefeature.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belderex.AppModule
import com.belderex.R
import com.belderex.core.CyreZaFragment
import com.belderex.core.util.Utils
import com.belderex.homefeature.adapters.SettingsAdapter
import com.belderex.homefeature.fragments.settings.DebugSettingsFragment
import com.belderex.homefeature.listener.OnPushGroupInfoClickListener
import com.belderex.homefeature.listener.OnPushGroupItemClickListener
import com.belderex.homefeature.listener.OnSettingClickListener
import com.belderex.models.SettingsGroupList
import com.belderex.models.coredata.PushGroupInfo
import com.belderex.view_models.NotificationViewModel
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.util.Locale

class SettingsFragment : CyreZaFragment(), SettingsAdapter.OnClickListener,
    OnPushGroupInfoClickListener {

    private var settingsAdapter: SettingsAdapter? = null

    private lateinit var prefs: SharedPreferences
    /**
     * Latest server notification settings from the view model; stays null until the LiveData first
     * emits, so a toggle before that syncs with null.
     */
    private var jsonSettings: JsonObject? = null
    private lateinit var notificationViewModel: NotificationViewModel

    private lateinit var card: CardView
    private var scrollPosition: Int = 0
    private lateinit var locale: Locale

    private lateinit var recyclerView: RecyclerView
    private lateinit var scrollView: NestedScrollView

    private lateinit var versionView: View

    private var listener: OnPushGroupItemClickListener? = null
    private var settingsListener: OnSettingClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hosting context must implement both listener interfaces, or these casts throw
        // ClassCastException.
        listener = context as OnPushGroupItemClickListener
        settingsListener = context as OnSettingClickListener

        prefs = requireContext().getSharedPreferences("ta4PrefFile",
            Context.MODE_PRIVATE)

        val inputStream = resources.openRawResource(R.raw.settings)
        // use closes the reader, and with it the raw resource stream, after the whole text is
        // read.
        val jsonString = inputStream.bufferedReader().use { it.readText() }

        val gson = Gson()
        // Gson maps the JSON onto SettingsGroupList; its data list becomes adapter rows via
        // createList, which also gets resources, package name and theme.
        val settingsGroupList = gson.fromJson(jsonString, SettingsGroupList::class.java)

        val settings = settingsGroupList.data
        // The fragment is passed twice, as the adapter's click listener and as its push-group info
        // listener.
        settingsAdapter = SettingsAdapter(
            SettingsAdapter.createList(
                settings,
                resources,
                requireContext().packageName,
                requireContext().theme
            ), this, this, requireContext().getSharedPreferences("ta4PrefFile",
                Context.MODE_PRIVATE))


        notificationViewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
        // Observed with the fragment's lifecycle rather than the view's; null emissions are
        // ignored, so the previous settings are kept.
        notificationViewModel.allNotificationSettings.observe(this, Observer { settings ->
            settings?.let {
                jsonSettings = it
            }
        })

        locale = Locale.getDefault()

        notificationViewModel.loadData(Utils.getCountry(locale = locale),
            1,
            Utils.getLanguage(locale = locale),
            Utils.getVersionCode())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(com.belderex.homefeature.R.layout.fragment_settings, container, false)

        // Asks the activity to rebuild its options menu for this screen.
        activity?.invalidateOptionsMenu()

        card = view.findViewById(com.belderex.homefeature.R.id.settings_card_test)
        recyclerView = view.findViewById(com.belderex.homefeature.R.id.settings_recycler_view)
        scrollView = view.findViewById(com.belderex.homefeature.R.id.settings_scroll_view)

        // The adapter must be attached before initializeFooter, which decides on the footer from
        // the adapter's item count.
        recyclerView.adapter = settingsAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        versionView = view.findViewById(com.belderex.homefeature.R.id.settings_footer_layout)

        initializeFooter()

        Log.d("MAX_WIDTH_DEC", "width = ${card.measuredWidth}")

        AppModule.themeRepo.applyCurrentTheme(requireContext(), recyclerView)

        return view
    }


    private fun initializeFooter() {
        // With a null or empty adapter the footer keeps its layout visibility and gets no tap
        // handler.
        if ((settingsAdapter?.itemCount ?: 0) < 1) {
            return
        }

        versionView.visibility = View.VISIBLE

        val packageManager = context?.packageManager
        val pInfo =
            packageManager?.getPackageInfo(requireContext().packageName, 0)
        val version = pInfo?.versionName

        val versionText: TextView = versionView.findViewById(com.belderex.homefeature.R.id.version_number)
        versionText.text = "Version $version"

        // Resets the tap count whenever the view is rebuilt, so taps on an earlier view do not
        // carry over.
        click = 0

        // Ten taps on the footer open the debug menu
        versionView.findViewById<LinearLayout>(com.belderex.homefeature.R.id.settings_footer_layout).setOnTouchListener { _, event ->

            if (event.action == MotionEvent.ACTION_DOWN) {
                // Only ACTION_DOWN counts; on the tenth press the counter returns to 0, so another
                // ten presses are needed to open the menu again.
                click += 1
                if (click == 10) {
                    click = 0
                    settingsListener?.settingSelected("DebugSettingsFragment", resources.getString(R.string.debug_menu_title))
                }
            }
            // Returning false leaves the touch event unconsumed for other handlers.
            false
        }
    }

    private var click = 0


    override fun onPause() {
        super.onPause()

        scrollPosition = scrollView.scrollY
    }

    override fun notificationsSwitch(checked: Boolean, key: String) {
        // In API debug mode the master notification switch goes through DebugSettingsFragment
        // instead of a plain preference write.
        if (AppModule.remoteService.isApiDebug() && key == "PREF_ITEM_NOTIFICATION_ENABLED") {
            DebugSettingsFragment.toggleDebugNotifications(prefs, checked)
        } else {
            prefs.edit().putBoolean(key, checked).apply()
        }

        if (key == "PREF_ITEM_NOTIFICATION_NEWS_ENABLED" || key == "PREF_ITEM_NOTIFICATION_ENABLED") {
            // subscribe() starts the sync; its result is not observed here.
            AppModule.notificationService.syncSettings(jsonSettings, "changed_settings", "general")
                .subscribe()
        }

        // Analytics are logged only for the master notification switch, as enabled or disabled.
        if (key == "PREF_ITEM_NOTIFICATION_ENABLED") {
            AppModule.firebase.analytics().logSettingsEvent(
                if (checked) "enabled" else "disabled", "general",
                "receive_notification")
        }
    }

    /**
     * The key is only logged; navigation uses the fragment name and title.
     */
    override fun onClick(fragmentName: String, title: String, key: String) {
        println("OnSettingClicked: $fragmentName | $title | $key")
        settingsListener?.settingSelected(fragmentName, title)
        Log.d("SettingsFragment", "$fragmentName, $title. $key")
    }

    override fun onPushGroupInfoClicked(pushGroupInfo: PushGroupInfo) {
        listener?.onPushGroupClicked(pushGroupInfo.id)
    }

    override fun regainedFocus() {
        super.regainedFocus()

        trackView()

        // Rebinds every row so they show current state after the screen comes back.
        settingsAdapter?.notifyItemRangeChanged(0, (settingsAdapter?.itemCount ?: 0))

        // Reloads server settings; the observer from onCreate then updates jsonSettings.
        notificationViewModel.refreshData()
    }

    override fun onResume() {
        super.onResume()
        // Impressions are logged here and in regainedFocus, so either path records one.
        trackView()
    }

    override fun lostFocus() {
        super.lostFocus()

        activity?.invalidateOptionsMenu()
    }

    private fun trackView() {
        AppModule.adjust.trackEvent("")

        val firebaseService = AppModule.firebase.analytics()
        firebaseService.logPageImpression("settings",
            firebaseService.currentOrigin,
            context = context)
    }

    fun scrollToTop() {
        // Needs the view to have been created, since scrollView is a lateinit set in onCreateView.
        scrollView.smoothScrollTo(0,0)
    }

    companion object {
        private const val SCREEN_NAME = "settings-main"
    }
}
