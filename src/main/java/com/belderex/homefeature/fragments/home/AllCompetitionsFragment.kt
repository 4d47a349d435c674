/*
 * Shows a list of competitions that can be opened, reordered and marked as favourites, filled from
 * two LiveData streams of HomeViewModel. onCreate gets the view models, starts the notification
 * and core data loads, and picks the edit-mode adapter when the "editMode" argument is true. Each
 * favourites or group-list result refills one half of a shared AllLeaguesWrapper and rebuilds the
 * whole adapter list from both halves. onCreateView only attaches the adapter made in onCreate.
 * For a competition with team settings, toggling a favourite opens a dialog that can open
 * push-group settings or switch that group's notifications on or off.
 */
package com.belderex.homefeature.fragments.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderex.AppModule
import com.belderex.core.CyreZaFragment
import com.belderex.core.util.Utils
import com.belderex.core.util.preloadImagesOnScroll
import com.belderex.core.util.ui.MaxWidthDecoration
import com.belderex.core.util.ui.getHigherContrastColor
import com.belderex.core.util.ui.scrollToTop
import com.belderex.homefeature.HomeActivity
import com.belderex.homefeature.HomeViewModel
import com.belderex.homefeature.R
import com.belderex.homefeature.adapters.AllCompetitionsAdapter
import com.belderex.homefeature.listener.HomeItemListener
import com.belderex.homefeature.listener.OnCompetitionClickListener
import com.belderex.models.coredata.Competition
import com.belderex.view_models.NotificationViewModel
import java.util.Locale

class AllCompetitionsFragment : CyreZaFragment(), OnCompetitionClickListener {
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var notificationViewModel: NotificationViewModel

    private lateinit var listAdapter: AllCompetitionsAdapter

    private lateinit var recyclerView: RecyclerView

    /**
     * Keeps favourites and all leagues side by side, so either observer can rebuild the full list
     * from the latest state of both.
     */
    private lateinit var allLeaguesWrapper: AllLeaguesWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        allLeaguesWrapper = AllLeaguesWrapper()

        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        notificationViewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
        val locale = Locale.getDefault()
        notificationViewModel.loadData(
            Utils.getCountry(locale),
            1,
            Utils.getLanguage(locale),
            Utils.getVersionCode()
        )

        // The adapter is built here, before any view exists, because the observers below write
        // into it. A missing arguments bundle or a missing key gives the non-edit adapter.
        listAdapter = if (arguments?.getBoolean("editMode", false) == true) {
            AllCompetitionsAdapter(this, true)
        } else {
            AllCompetitionsAdapter(this)
        }

        // The fragment itself is the lifecycle owner, so these observers outlive any single view.
        // A null result or null data is ignored and the list keeps its previous contents.
        homeViewModel.getFavourites().observe(this) { result ->
            if (result?.data != null) {
                allLeaguesWrapper.favorites.run {
                    this.clear()
                    this.addAll(result.data!!)
                }
                val list = AllCompetitionsAdapter.createList(allLeaguesWrapper, requireContext())
                // warm up images of the first items
                list.take(3).forEach {
                    it.preloadImages(requireContext())
                }
                // The list is replaced first, then the adapter gets the favourite ids and the
                // favourite competitions.
                listAdapter.setData(list, false)
                listAdapter.setCurrentFavorites(result.data!!.map { it.id }.toMutableList())
                listAdapter.updateFavorites(allLeaguesWrapper.favorites)
            }
        }

        homeViewModel.getCompetitionGroupList().observe(this) { result ->
            if (result?.data != null) {
                allLeaguesWrapper.allLeagues.run {
                    this.clear()
                    this.addAll(result.data!!)
                }
                listAdapter.setData(
                    AllCompetitionsAdapter.createList(allLeaguesWrapper, requireContext()),
                    false
                )
            }
        }

        // Core data is requested only after both observers are registered. It uses the same
        // country, language, version code and value 1 as the notification load.
        homeViewModel.loadCoreData(
            Utils.getCountry(locale),
            1,
            Utils.getLanguage(locale),
            Utils.getVersionCode()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_all_competitions, container, false)

        // Asks the host activity to rebuild its options menu each time the view is created.
        activity?.invalidateOptionsMenu()

        recyclerView = view.findViewById<RecyclerView>(R.id.all_competitions_list)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(MaxWidthDecoration(10))

        recyclerView.adapter = listAdapter
        // Change animations are off, so rows redrawn after setData are not cross-faded.
        recyclerView.itemAnimator = DefaultItemAnimator().apply {
            supportsChangeAnimations = false
        }

        // preload images on scroll
        recyclerView.preloadImagesOnScroll()
        return view
    }

    /**
     * Works only after onCreateView has run. Before that, recyclerView is uninitialized and
     * reading it throws.
     */
    fun scrollToTop() {
        recyclerView.scrollToTop()
    }

    override fun onCompetitionClicked(competition: Competition) {
        (activity as HomeItemListener.View).apply {
            AppModule.firebase.analytics().currentOrigin = "all_competitions"
            this.onHomeItemClicked(competition)
        }
    }

    override fun onCompetitionsReordered(list: MutableList<Competition>) {
        // The reordered list goes straight to storage, and the adapter is not touched here.
        homeViewModel.storeFavourites(list)
    }

    override fun toggleFavoriteCompetition(competition: Competition) {
        // The result is compared with the companion constants. For example, ADDED_TO_FAVORITES (1)
        // on a competition with team settings shows the activate title and text, and any other
        // changed value shows the deactivate texts.
        val modificationState =
            homeViewModel.toggleFavoriteCompetition(competition, requireContext())
        // present alert dialog only for competitions with team settings
        if (modificationState != UNCHANGED && competition.hasTeamSettings) {
            // findViewById runs only after show(), since the dialog's content exists only once
            // shown. Each lookup is null-safe, so a missing view is skipped.
            val dialog = AlertDialog.Builder(requireContext(), com.belderex.R.style.DialogTheme)
                .setView(R.layout.all_leagues_dialog)
                .show()

            dialog.findViewById<TextView>(R.id.all_leagues_dialog_title)?.apply {
                text = if (modificationState == ADDED_TO_FAVORITES) {
                    requireContext().getString(
                        com.belderex.R.string.all_leagues_dialog_activate_title,
                        competition.name
                    )
                } else {
                    requireContext().getString(
                        com.belderex.R.string.all_leagues_dialog_deactivate_title,
                        competition.name
                    )
                }
            }

            dialog.findViewById<TextView>(R.id.all_leagues_dialog_message)?.apply {
                text = if (modificationState == ADDED_TO_FAVORITES) {
                    requireContext().getText(com.belderex.R.string.all_leagues_dialog_activate_text)
                } else {
                    requireContext().getText(com.belderex.R.string.all_leagues_dialog_deactivate_text)
                }
            }

            dialog.findViewById<TextView>(R.id.all_leagues_dialog_no)?.apply {
                setOnClickListener {
                    dialog.dismiss()
                }
            }

            dialog.findViewById<TextView>(R.id.all_leagues_dialog_customize)?.apply {
                setOnClickListener {
                    activity?.apply {
                        if (this is HomeActivity) {
                            // Picks the first push group whose competitions contain this id. If
                            // the list has no value or no group matches, the result is -1 and the
                            // button only dismisses.
                            val pushGroupId = homeViewModel.getPushGroupList().value?.data?.firstOrNull {
                                it.pushGroupCompetitions.contains(competition.id)
                            }?.id ?: -1

                            if (pushGroupId != -1) {
                                AppModule.firebase.analytics().currentOrigin = "all_competitions"
                                this.onPushGroupClicked(pushGroupId, competition.id)
                            }
                        }
                    }
                    dialog.dismiss()
                }
            }

            dialog.findViewById<TextView>(R.id.all_leagues_dialog_yes)?.apply {
                setOnClickListener {
                    val pushGroupId = homeViewModel.getPushGroupList().value?.data?.firstOrNull {
                        it.pushGroupCompetitions.contains(competition.id)
                    }?.id ?: -1

                    // Notifications are switched with 1 when the competition was just added and 0
                    // otherwise. Without a matching push group, nothing is sent.
                    if (pushGroupId != -1) {
                        notificationViewModel.setPushGroupId(pushGroupId)
                        notificationViewModel.activateAllCompetitionNotifications(
                            pushGroupId,
                            competition,
                            if (modificationState == ADDED_TO_FAVORITES) 1 else 0
                        )
                    }
                    dialog.dismiss()
                }
            }

            val theme = AppModule.themeRepo.theme.value
            // The buttons are recoloured only when a theme value is present. Otherwise the dialog
            // keeps its styled colours.
            if (theme != null) {
                val colorResult = getHigherContrastColor(theme, requireContext())
                dialog.findViewById<TextView>(R.id.all_leagues_dialog_no)?.setTextColor(colorResult)
                dialog.findViewById<TextView>(R.id.all_leagues_dialog_customize)
                    ?.setTextColor(colorResult)
                dialog.findViewById<TextView>(R.id.all_leagues_dialog_yes)?.setTextColor(colorResult)
            }
        }
    }

    /**
     * Both regainedFocus and onResume log an impression, so returning by either path counts as a
     * view.
     */
    override fun regainedFocus() {
        super.regainedFocus()
        trackView()
    }

    override fun onResume() {
        super.onResume()
        trackView()
    }

    private fun trackView() {
        AppModule.adjust.trackEvent("")
        val analytics = AppModule.firebase.analytics()
        // The origin passed here is the one last set by a click handler or elsewhere, and is not
        // reset after logging.
        analytics.logPageImpression(
            "all_competitions",
            analytics.currentOrigin,
            context = context
        )
    }

    /**
     * REMOVED_FROM_FAVORITES is never checked by name: any changed state other than
     * ADDED_TO_FAVORITES falls to the deactivate branches.
     */
    companion object {
        const val UNCHANGED = 0
        const val ADDED_TO_FAVORITES = 1
        const val REMOVED_FROM_FAVORITES = -1
    }
}
