/*
 * Shows one on/off toggle per push category and keeps the choices as a list of 0/1 values indexed
 * by each category's push bit. In onCreate the fragment creates the adapter, observes the view
 * model's category data, and then asks it to load. Each time data arrives, the list is rebuilt
 * from the stored user string, falling back to category defaults, and handed to the adapter.
 * Toggles write one slot and store the whole list again. A shared settingsChanged flag, set by
 * either path, makes onPause ask the notification service to sync.
 */
package com.belderex.homefeature.fragments.settings

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderex.AppModule
import com.belderex.core.util.Utils
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.NotificationSettingsAdapter
import com.belderex.homefeature.listener.OnNotificationSettingClickedListener
import com.belderex.models.PushCategory
import com.belderex.view_models.NotificationSettingsViewModel
import java.util.Locale

class NotificationSettingsFragment : Fragment(), OnNotificationSettingClickedListener {

    private lateinit var notificationSettingsViewModel: NotificationSettingsViewModel

    private lateinit var notificationSettingsAdapter: NotificationSettingsAdapter

    private var settingsArray: MutableList<Int> = mutableListOf()

    private var settingsChanged: Boolean = false
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        notificationSettingsAdapter = NotificationSettingsAdapter(this)
        notificationSettingsViewModel =
            ViewModelProvider(this).get(NotificationSettingsViewModel::class.java)

        // Observes with the fragment as lifecycle owner and works on the inner data list; a null
        // value leaves the current list and adapter untouched.
        notificationSettingsViewModel.notificationSettingsData.map { it.data }.getDistinct()
            .observe(this, { settingsData ->
                settingsData?.let { data ->

                    settingsArray.clear()

                    // One slot per push bit, sized by the highest bit in use
                    val maxSize = data.data.fold(0) { max, item ->
                        item.pushCategories.fold(0) { max, item ->
                            item.pushBit?.let { kotlin.math.max(max, it + 1) } ?: max
                        }.let { kotlin.math.max(max, it) }
                    }

                    // Replaces the list so every push bit is a valid index: bits {0, 3} and {5}
                    // give maxSize 6, and slots 1, 2 and 4 stay 0.
                    settingsArray = IntArray(maxSize) { 0 }.toMutableList()

                    val pushSettings: String = notificationSettingsViewModel.getUserNotificationSettings()

                    data.data.forEach { category ->
                        category.pushCategories.forEach { pushCategory ->
                            if (pushCategory.pushBit != null) {
                                // Uses the stored character at the bit's position when the string
                                // reaches it: with "101", bit 2 reads '1'. A non-digit character
                                // makes toInt throw.
                                if (pushSettings.length > pushCategory.pushBit!!) {
                                    settingsArray[pushCategory.pushBit!!] = pushSettings[pushCategory.pushBit!!].toString().toInt()
                                } else {
                                    // Past the end of the stored string the category's default is
                                    // used, so default must be non-null for such bits or this
                                    // throws.
                                    settingsArray[pushCategory.pushBit!!] = if (pushCategory.default!!) 1 else 0
                                }
                            }
                        }
                    }

                    // Any difference marks the settings as changed for the sync in onPause. For
                    // example, stored "10" against rebuilt "100" differs because a newer bit 2
                    // defaulted to 0.
                    if (settingsArray.joinToString("") != pushSettings) {
                        settingsChanged = true
                    }

                    Log.d("PUSH_SETTINGS", settingsArray.toString())
                    notificationSettingsAdapter.setData(
                        NotificationSettingsAdapter.createList(
                            data.data, settingsArray.toTypedArray()
                        ),
                        false
                    )
                }
            })


        // The load is requested after the observer is registered, so the result reaches the block
        // above.
        notificationSettingsViewModel.loadNotificationSettingsData(
            Utils.getCountry(Locale.getDefault()),
            1,
            Utils.getLanguage(Locale.getDefault()),
            Utils.getVersionCode()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.notification_settings_fragment, container, false)

        recyclerView = view.findViewById(R.id.notifications_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The adapter already exists because onCreate runs before onCreateView.
        recyclerView.adapter = notificationSettingsAdapter

        AppModule.themeRepo.applyCurrentTheme(requireContext(), recyclerView)


        return view
    }

    override fun onResume() {
        super.onResume()
        AppModule.adjust.trackEvent("")
        val analytics = AppModule.firebase.analytics()
        analytics.logPageImpression("push_categories", analytics.currentOrigin, context = context)
    }

    override fun onPause() {
        super.onPause()
        // Sync happens only after a toggle or a mismatch found on load. The returned stream is
        // subscribed with no handlers.
        if (settingsChanged) {
            AppModule.notificationService.syncSettings(null, "changed_settings", "notification_category")
                .subscribe()
        }
    }

    /**
     * The category's pushBit must be non-null and below the list size built on load, or this
     * throws. The whole list is stored after every single toggle.
     */
    override fun onNotificationClicked(pushCategory: PushCategory, isChecked: Boolean) {
        settingsChanged = true
        settingsArray[pushCategory.pushBit!!] = if (isChecked) 1 else 0
        notificationSettingsViewModel.storeUserNotificationSettings(settingsArray)
        Log.d("PUSH_SETTINGS", settingsArray.toString())

        AppModule.firebase.analytics()
            .logSettingsEvent(
                eventType = if (isChecked) "enabled" else "disabled",
                settingsType = "notification_category",
                item = pushCategory.pushTypeId.toString(),
                itemBit = pushCategory.pushBit
            )
    }

    companion object {
        private const val SCREEN_NAME = "settings-notifications"
        const val TAG = "NotificationSettingsFragment"
    }
}
