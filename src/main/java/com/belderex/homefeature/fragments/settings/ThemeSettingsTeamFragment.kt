/*
 * Shows the teams of one push group as a list and applies the tapped team's colours as the app
 * theme. onCreate reads the push group id, builds the adapter and both view models, subscribes to
 * the push-group data and starts the load. Each emission first updates the refresh spinner and
 * error text, then distinct data is turned into adapter rows and the selected team's row index is
 * worked out. The map lambda writes to views bound in onCreateView, so it must not run before
 * that. A tap rebinds the affected rows, saves the new theme, updates the activity's theme icon
 * and logs the choice.
 */
package com.belderex.homefeature.fragments.settings

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.CyreZaFragment
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.getDistinct
import com.belderex.core.util.loadWithCaution
import com.belderex.core.util.map
import com.belderex.homefeature.HomeActivity
import com.belderex.homefeature.PushGroupViewModel
import com.belderex.homefeature.R
import com.belderex.homefeature.ThemeSettingsViewModel
import com.belderex.homefeature.adapters.ThemeSettingsTeamAdapter
import com.belderex.models.PushGroupData
import com.belderex.models.PushGroupTeam
import com.belderex.models.TeamTheme

import java.util.Locale

class ThemeSettingsTeamFragment : CyreZaFragment(TAG), ThemeSettingsTeamAdapter.OnThemeSettingsTeamClickListener {
    
    private var toast: Toast? = null
    /**
     * Built once in onCreate and reattached in onCreateView, so it outlives a recreated view.
     */
    private var adapter: ThemeSettingsTeamAdapter? = null
    private lateinit var pushGroupViewModel: PushGroupViewModel
    private lateinit var themeSettingsViewModel: ThemeSettingsViewModel
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var errorTextView: TextView
    /**
     * Adapter row index of the selected team, or -1 when that row is unknown.
     */
    private var lastPosition = -1
    private var selectedTeamId = -1
    private lateinit var layoutAnimationController: LayoutAnimationController
    /**
     * Stays -1 only when there are no arguments; a bundle without the key gives getInt's default
     * of 0.
     */
    private var pushGroupId = -1
    private lateinit var prefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeSettingsViewModel = ViewModelProvider(this).get(ThemeSettingsViewModel::class.java)
        layoutAnimationController = AnimationUtils.loadLayoutAnimation(
                        context,R.anim.layout_animation_collapse_down)
        arguments?.let {
            pushGroupId = it.getInt("pushGroupId")
        }
        prefs = requireContext().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        adapter = ThemeSettingsTeamAdapter(this)
        // Holds a team id, not a row index, until the observer replaces it with the matching
        // index.
        lastPosition = AppModule.themeRepo.favoriteTeamId
        selectedTeamId = AppModule.themeRepo.favoriteTeamId

        pushGroupViewModel = ViewModelProvider(this).get(PushGroupViewModel::class.java)

        pushGroupViewModel.pushGroupData.map {
            swipeRefreshLayout.isRefreshing = it.state == Resource.Companion.State.LOADING
            // isEmpty() != false is true for an empty list and also when the adapter or its items
            // are null. The error text therefore shows only on ERROR with nothing listed, never
            // over rows already loaded.
            errorTextView.visibility = if (it.state == Resource.Companion.State.ERROR && (adapter?.items?.isEmpty()
                            != false )) View.VISIBLE else View.GONE
            it.data
        }.getDistinct().observe(this, Observer { pushGroupData: PushGroupData? ->
            if (pushGroupData != null) {

                // lastPosition holds the favorite team id until the list is loaded; turn it into the list index
                val items = ThemeSettingsTeamAdapter.createList(pushGroupData.data).also {
                    // Only TeamItem rows can match, but the index counts every row. If the
                    // selected id belongs to the third row, the result is 2. If no row has that
                    // id, the result is -1.
                    lastPosition = it.firstOrNull { item ->
                        item is ThemeSettingsTeamAdapter.TeamItem && item.pushGroupTeam.id == selectedTeamId
                    }?.let { match -> it.indexOf(match) } ?: -1
                }
                adapter!!.setData(items, false)

            }
        })
        // Runs once per fragment instance, using the country and language of the default locale
        // and the current version code. Swipe-to-refresh later goes through refresh() instead.
        pushGroupViewModel.loadPushGroupData(Utils.getCountry(Locale.getDefault()), 1,
                Utils.getLanguage(Locale.getDefault()), Utils.getVersionCode(), pushGroupId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_add_teams, container, false)
        val activity = activity
        if (activity is HomeActivity) {
            activity.invalidateOptionsMenu()
        }
        recyclerView = rootView.findViewById(R.id.favourites_teams_recycler_view)
        // Zero change duration makes rows redrawn by notifyItemChanged switch their selected state
        // at once instead of cross-fading.
        recyclerView.itemAnimator?.changeDuration = 0
        errorTextView = rootView.findViewById(eu.cyreza.cyreza_wm.homefeature.R.id.data_error_text_view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout)
        swipeRefreshLayout.setOnRefreshListener { pushGroupViewModel.refresh() }
        recyclerView.adapter = adapter
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // A page impression is logged both on resume and when focus is regained.
        trackView()

    }

    override fun regainedFocus() {
        super.regainedFocus()
            trackView()
    }

    private fun trackView() {
        AppModule.adjust.trackEvent("")
        AppModule.firebase.analytics().apply {
            logPageImpression("custom_theme_pushgroup", currentOrigin, pushGroupId, null, null, null, null, null, null, null, this@ThemeSettingsTeamFragment.context)
        }
    }


    override fun onThemeSettingsTeamClicked(team: PushGroupTeam, newPosition: Int) {
        // With no known previous row, every row is rebound so the old highlight is cleared.
        // Otherwise only the new and old rows are rebound.
        if (lastPosition == -1) {
            adapter?.let { it.notifyItemRangeChanged(0, it.itemCount) }
        } else {
            adapter?.notifyItemChanged(newPosition)
            adapter?.notifyItemChanged(lastPosition)
        }
        lastPosition = newPosition
        selectedTeamId = team.id
        // A null or blank primary colour falls back to black. A non-blank value must be a string
        // Color.parseColor accepts, or it throws.
        val teamColor = Color.parseColor(team.primaryColor?.takeIf{
            it.isNotBlank() } ?: "#000000")
        // A non-blank secondary colour is used as given. Otherwise the accent is white when white
        // contrasts with the primary above 1.5, else black. For example, a black primary has
        // contrast 21, so the accent is white; a white primary has contrast 1.0, so it is black.
        val teamAccentColor = team.secondaryColor?.takeIf {
            it.isNotBlank() }?.let {  Color.parseColor(
                        it) } ?: if (ColorUtils.calculateContrast(Color.WHITE,
                        teamColor) > 1.5) Color.WHITE else Color.BLACK
        // The same primary/accent pair fills both colour pairs of TeamTheme, and a missing guid
        // becomes an empty string.
        themeSettingsViewModel.setTheme(TeamTheme(team.id, team.teamGuid ?: "", team.name, teamColor, teamAccentColor, teamColor, teamAccentColor))
        themeSettingsViewModel.saveCurrentTheme()
        val homeActivity = activity as? HomeActivity
        if (homeActivity != null) {
            // The toolbar icon is replaced only when showFavoriteTeam() is true, using the 64-size
            // inverted team icon.
            homeActivity.findViewById<ImageView>(R.id.theme_icon)?.takeIf {  AppModule.themeRepo.showFavoriteTeam() }?.let {
                it.loadWithCaution(Constants.getTeamIconUrl(team.id, 64, "/inverted"))
            }
        }
        AppModule.firebase.analytics().logSettingsEvent("select",
                "custom_theme", team.id.toString())
    }

    companion object {
        const val TAG = "ThemeSettingsTeamFragment"
    }
}
