/*
 * Builds the match-details list on CyreZaItemAdapter, creating and binding view types 2, 22 and 3
 * itself and handing every other type to the base class. Binding casts the item at a position to
 * the class its view type expects, and the two card types get a freshly built child adapter,
 * highlights or match information, for their nested RecyclerView. The widget holder is bound with
 * a URL, the device country and a test-environment flag. On attach it chooses autoplay or
 * tap-to-play from a flag read once at construction plus the current unmetered Wi-Fi state, and it
 * logs that choice once per adapter.
 */
package com.belderex.matchdetails.adapters

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.format.DateFormat
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.belderex.AppModule
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.ui.inflate
import com.belderex.listeners.OnNewsClickListener
import com.belderex.matchdetails.MatchDetailsActivity
import com.belderex.matchdetails.R
import com.belderex.matchdetails.view_holders.DetailsCardViewHolder
import com.belderex.matchdetails.view_holders.MatchInfoViewHolder
import com.belderex.matchdetails.view_holders.OptaWidgetViewHolder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Locale

class MatchDetailsAdapter(context: Context,
                          listener: OnNewsClickListener,
                          val activity: MatchDetailsActivity) :
        CyreZaItemAdapter<CyreZaItemAdapter.RecyclerViewItem>(listener) {
    val context: Context
    private val connManager: ConnectivityManager
    /**
     * Read once in init with default false, so an existing adapter keeps the value it started
     * with.
     */
    private val supportAutoplay: Boolean
    /**
     * Starts as success(false) and becomes success(true) after the first availability event, so
     * that event is logged at most once per adapter.
     */
    private val tracked: MutableLiveData<Resource<Boolean>>

    // true if any network is a validated-free (unmetered) Wi-Fi with internet access
    private val hasWifiConnection: Boolean
        get() {
            for (network in connManager.allNetworks) {
                val networkCapabilities = connManager.getNetworkCapabilities(network)
                // Networks whose capabilities come back null are skipped.
                if (networkCapabilities != null
                        && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                ) {
                    return true
                }
            }
            return false
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> {
                val holder=DetailsCardViewHolder(parent.inflate(R.layout.details_row_card))
                // Each card gets its own new pool, so views recycled in one nested list are not
                // reused by another card's list.
                val pool = RecyclerView.RecycledViewPool()
                holder.recyclerView.setRecycledViewPool(pool)
                holder
            }
            // If inflating the regular widget layout throws, the exception is recorded and
            // opta_widget_card_fix is inflated instead, so the row still gets a holder.
            22 -> try {
                OptaWidgetViewHolder(parent.inflate(R.layout.opta_widget_card))
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                OptaWidgetViewHolder(parent.inflate(R.layout.opta_widget_card_fix))
            }
            3 -> {
                val holder=MatchInfoViewHolder(parent.inflate(R.layout.match_info_card))
                val pool = RecyclerView.RecycledViewPool()
                holder.recyclerView.setRecycledViewPool(pool)
                holder
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below throw ClassCastException if an item's class does not match its view
        // type.
        val viewType = getItemViewType(position)
        when (viewType) {
            22 -> {
                val optaLayout = holder as OptaWidgetViewHolder
                val optaItem = items[position] as CyreZaItemAdapter.OptaWidgetItem
                // The country and the test-environment flag are read at each bind, so a rebind
                // picks up changes to either.
                optaLayout.bind(optaItem.url, Utils.getCountry(Locale.getDefault()), Utils.isTestEnvironment(AppModule.sharedPreferences.preferences), activity)
            }
            3 -> {
                val dataAdapter = holder as MatchInfoViewHolder
                val infoItem = items[position] as CyreZaItemAdapter.MatchInfoItem
                // Rebuilt on every bind, rerunning createList's filters with the device's current
                // 24-hour setting.
                val adapter = MatchInformationAdapter(MatchInformationAdapter.createList(infoItem.data, context.resources, DateFormat.is24HourFormat(context)), context)
                dataAdapter.bind(adapter)
            }
            2 -> {
                val view = holder as DetailsCardViewHolder
                val item: CyreZaItemAdapter.RecyclerViewItem = items[position]
                val data = item as CyreZaItemAdapter.MatchHighlightsItem
                val highlightsAdapter = HighlightsAdapter(data.data, data.homeTeamId, data.awayTeamId, context)
                val title: String = context.getString(com.belderex.R.string.details_highlights_header)
                view.bind(title, highlightsAdapter)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is OptaWidgetViewHolder) {
            // Both conditions are needed: with the flag true but no unmetered Wi-Fi, the event
            // says tap_to_play and start is not called.
            val wifiConnected = supportAutoplay && hasWifiConnection
            // A null value skips logging just as true does.
            if (tracked.value?.data==false) {
                AppModule.firebase.analytics().logLiveAnimationEvent("available", if (wifiConnected) "autoplay" else "tap_to_play")
                tracked.setValue(Resource.success(true))
            }
            if (wifiConnected) holder.start(true)
        } else {
            super.onViewAttachedToWindow(holder)
        }
    }

    init {
        this.context = context
        connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        supportAutoplay = AppModule.firebase.getBoolean("live_animation_autoplay", false)
        tracked = MutableLiveData()
        tracked.setValue(Resource.success(false))
        items.clear()
        items.addAll(items)
    }
}
