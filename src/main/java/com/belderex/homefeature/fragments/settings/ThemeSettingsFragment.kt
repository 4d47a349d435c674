/*
 * Shows a theme settings screen where the user picks a theme from a grid, edits its primary and
 * secondary colors in a color picker dialog, and toggles whether the favorite team's icon appears
 * in the home toolbar. onCreate gets the ThemeSettingsViewModel and starts loading. onCreateView
 * wires three LiveData observers: the theme list fills ThemeAdapter, the current id triggers
 * loadPushGroupData, and the current theme re-tints the switch, swatches, toolbar, bottom bar and
 * status bar. Picker edits go to the view model while the dialog is open; save persists them, and
 * cancel restores the colors captured when the dialog opened. updateToolbarIcon keeps the toolbar
 * icon and switch in step with themeRepo, so the switch must be inflated before it runs.
 */
package com.belderex.homefeature.fragments.settings

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.belderex.AppModule
import com.belderex.Constants
import com.belderex.core.CyreZaFragment
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.loadWithCaution
import com.belderex.core.util.ui.applyTheme
import com.belderex.core.util.ui.fadeIn
import com.belderex.core.util.ui.fadeOut
import com.belderex.core.util.ui.getHighContrastForegroundColor
import com.belderex.core.util.ui.getHigherContrastColor
import com.belderex.core.util.ui.getStatusBarColor
import com.belderex.core.util.ui.getSwitchTintLists
import com.belderex.homefeature.HomeActivity
import com.belderex.homefeature.R
import com.belderex.homefeature.ThemeSettingsViewModel
import com.belderex.homefeature.adapters.ThemeAdapter
import com.belderex.models.TeamTheme
import com.belderex.models.Theme
import com.belderex.models.CyreZaTheme
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.skydoves.colorpickerview.ActionMode
import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import com.skydoves.colorpickerview.listeners.ColorListener
import java.util.Locale

/**
 * Passes itself to ThemeAdapter as the click listener, so taps on grid cells arrive in
 * onThemeClicked.
 */
class ThemeSettingsFragment : CyreZaFragment(TAG), ThemeAdapter.OnThemeClickListener {

    companion object {
        const val TAG = "ThemeSettingsFragment"
        /**
         * Tells showColorPicker which color is being edited, and so which setter, contrast partner
         * and preselected color it uses.
         */
        private enum class ColorKey(name: String){
            Primary("primary"), Secondary("secondary")
        }
    }

    private lateinit var themeSettingsViewModel: ThemeSettingsViewModel
    private lateinit var switch: SwitchCompat
    private var toast: Toast? = null
    /**
     * Resolved once in onCreate and passed to every getHigherContrastColor call that picks the
     * dialog button text color.
     */
    private var appBackgroundColor: Int = 0

    private lateinit var themeAdapter: ThemeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appBackgroundColor = ContextCompat.getColor(requireContext(), com.belderex.R.color.app_background)
        // Scoped to this fragment through ViewModelProvider(this); init gets the context before
        // loadCoreData is called.
        themeSettingsViewModel = ViewModelProvider(this).get(ThemeSettingsViewModel::class.java)
        themeSettingsViewModel.init(requireContext())
        themeSettingsViewModel.loadCoreData(
            Utils.getCountry(Locale.getDefault()),
            1,
            Utils.getLanguage(Locale.getDefault()),
            Utils.getVersionCode()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.theme_settings_fragment, container, false)
        // Makes the activity rebuild its options menu for this screen.
        activity?.invalidateOptionsMenu()

        switch = root.findViewById(R.id.team_on_home_switch)
        // The initial state is set before the listener is attached, so this assignment is neither
        // persisted nor logged.
        switch.isChecked =  AppModule.themeRepo.showFavoriteTeam()
        updateToolbarIcon()

        switch.setOnCheckedChangeListener { _, isChecked ->
            if(hasFocus) {
                AppModule.themeRepo.setShowFavoriteTeam(isChecked)
                updateToolbarIcon()
                if(isChecked){
                    AppModule.firebase.analytics().logSettingsEvent("enabled", "custom_theme", "show_team_matches_button")
                }else{
                    AppModule.firebase.analytics().logSettingsEvent("disabled", "custom_theme", "show_team_matches_button")
                }
            }
        }


        // Loads the favorite team's icon into the activity's theme_icon view when a team is
        // available and enabled, with the same arguments as updateToolbarIcon.
        if(AppModule.themeRepo.favoriteTeamAvailable() && AppModule.themeRepo.showFavoriteTeam()){
            val homeActivity = activity as? HomeActivity
            // let is called without a safe call, so the null check inside covers both a missing
            // HomeActivity and a missing view.
            homeActivity?.findViewById<ImageView>(R.id.theme_icon).let { iconView ->
                if (iconView != null) {
                    iconView.loadWithCaution(Constants.getTeamIconUrl(AppModule.themeRepo.favoriteTeamId, 64, "/inverted"))
                }
            }
        }

        // Starts with an empty list; the theme list observer supplies the data later.
        themeAdapter = ThemeAdapter(emptyList(), this, requireContext())
        val theme_recycler_view = root.findViewById<RecyclerView>(R.id.theme_recycler_view)
        theme_recycler_view.let{
            val context = it.context
            // The column count comes from an integer resource, so resource qualifiers can change
            // it per configuration.
            val columns = it.resources.getInteger(com.fentalix.inapppurchase.R.integer.theme_team_columns)
            it.layoutManager = GridLayoutManager(context, columns)
            val animator = DefaultItemAnimator()
            // With change animations off, the full notifyItemRangeChanged calls after a pick
            // rebind cells without a cross-fade.
            animator.supportsChangeAnimations = false
            it.itemAnimator = animator
            it.adapter = themeAdapter
        }

        // Both views start transparent; the theme list observer fades in whichever one should
        // show.
        root.findViewById<LinearLayout>(R.id.theme_settings_container).alpha = 0f
        root.findViewById<ProgressBar>(R.id.theme_settings_loading).alpha = 0f


        themeSettingsViewModel.getThemeList().observe(viewLifecycleOwner, Observer {
            // While loading, the spinner fades in; if the LOADING resource already holds more than
            // one theme, the grid shows at once. Example: a list of 3 swaps the spinner for the
            // grid, while a list of 1 keeps the spinner.
            if (it.state == Resource.Companion.State.LOADING) {
                requireView().findViewById<ProgressBar>(R.id.theme_settings_loading)
                    .fadeIn(50, 100)

                it.data?.let { data ->
                    if (data.size > 1) {
                        requireView().findViewById<ProgressBar>(R.id.theme_settings_loading)
                            .fadeOut(100)

                        requireView().findViewById<LinearLayout>(R.id.theme_settings_container)
                            .fadeIn(300)

                        it.data?.let { themeList ->
                            (theme_recycler_view.adapter as? ThemeAdapter)?.setData(
                                themeList,
                                false,
                                true
                            )
                        }
                    }

                }

            } else {
                // Any other state, success or error, hides the spinner and shows the container;
                // when data is null the adapter keeps its current list.
                requireView().findViewById<ProgressBar>(R.id.theme_settings_loading)
                    .fadeOut(100)
                requireView().findViewById<LinearLayout>(R.id.theme_settings_container)
                    .fadeIn(300)

                it.data?.let { data ->
                    (theme_recycler_view.adapter as? ThemeAdapter)?.setData(
                        data,
                        false,
                        true
                    )
                }
            }
        })

        // Each current id emission reloads push group data; a null id is sent as -1.
        themeSettingsViewModel.getCurrentId().observe(viewLifecycleOwner, Observer {
            themeSettingsViewModel.loadPushGroupData(
                Utils.getCountry(Locale.getDefault()),
                1,
                Utils.getLanguage(Locale.getDefault()),
                Utils.getVersionCode(),
                it.data ?: -1
            )
        })

        themeSettingsViewModel.getTheme().observe(viewLifecycleOwner, Observer {
            // getSwitchTintLists returns a pair that is split into the thumb and track tints.
            val (thumbState, trackState) = getSwitchTintLists(it, requireContext())
            switch.thumbTintList = thumbState
            switch.trackTintList = trackState

            root.findViewById<ConstraintLayout>(R.id.primary_color_picker)
                .backgroundTintList = ColorStateList.valueOf(it.primaryColor)
            root.findViewById<ConstraintLayout>(R.id.secondary_color_picker)
                .backgroundTintList = ColorStateList.valueOf(it.secondaryColor)

            // The edit icons take getHighContrastForegroundColor of their swatch color so they
            // stay visible on it.
            root.findViewById<ImageView>(R.id.primary_color_picker_edit_icon)
                .imageTintList =
                ColorStateList.valueOf(getHighContrastForegroundColor((it.primaryColor)))
            root.findViewById<ImageView>(R.id.secondary_color_picker_edit_icon)
                .imageTintList =
                ColorStateList.valueOf(getHighContrastForegroundColor(it.secondaryColor))
            root.findViewById<Button>(R.id.select_other_team_theme_button)
                .backgroundTintList = ColorStateList.valueOf(it.primaryColor)
            root.findViewById<Button>(R.id.select_other_team_theme_button)
                .setTextColor(it.secondaryColor)
            // Set again on every theme emission; setOnClickListener replaces the earlier listener
            // rather than adding another one.
            root.findViewById<Button>(R.id.select_other_team_theme_button).setOnClickListener {
                (activity as HomeActivity).settingSelected(
                        "ThemeSettingsCountryFragment",
                        getString(com.belderex.R.string.theme_select_league)
                    )

            }
            val homeToolbar =
                (activity as? HomeActivity)?.findViewById<Toolbar>(eu.cyreza.cyreza_wm.homefeature.R.id.home_toolbar)
            val bottomNavBar =
                (activity as? HomeActivity)?.findViewById<BottomNavigationView>(eu.cyreza.cyreza_wm.homefeature.R.id.bottom_nav_bar)

            // applyTheme runs only when both the toolbar and the bottom bar are found in the
            // activity.
            if(homeToolbar != null && bottomNavBar != null){
                applyTheme(
                    it,
                    requireContext(),
                    AppModule.sharedPreferences.preferences,
                    false,
                    homeToolbar,
                    bottomNavBar
                )
            }

            // Refreshes the toolbar icon and switch after the theme is applied to the toolbar.
            updateToolbarIcon()

            // The status bar color is derived from the theme by getStatusBarColor.
            activity?.window?.statusBarColor = getStatusBarColor(it)
        })

        root.findViewById<ConstraintLayout>(R.id.primary_color_picker)
            .setOnClickListener {
                // The theme current at click time is passed as a snapshot; the dialog's cancel
                // paths restore colors from it.
                showColorPicker(getString(com.belderex.R.string.theme_primary_color), ColorKey.Primary,
                    themeSettingsViewModel.getTheme().value!!
                )
        }
        root.findViewById<ConstraintLayout>(R.id.secondary_color_picker)
            .setOnClickListener {
                showColorPicker(getString(com.belderex.R.string.theme_secondary_color), ColorKey.Secondary,
                    themeSettingsViewModel.getTheme().value!!
                )
        }


        return root
    }

    /**
     * Three cases: no favorite team loads the empty drawable and turns the switch off and disables
     * it; a shown team loads its icon and turns the switch on; a hidden team loads the empty
     * drawable and turns it off. In the last two cases the switch is enabled. switch is lateinit,
     * so this must not run before onCreateView assigns it.
     */
    fun updateToolbarIcon(){

        if (AppModule.themeRepo.favoriteTeamAvailable()) {
            if(AppModule.themeRepo.showFavoriteTeam()) {
                val homeActivity = activity as? HomeActivity
                homeActivity?.findViewById<ImageView>(R.id.theme_icon).let { iconView ->
                    if (iconView != null) {
                        iconView.loadWithCaution(Constants.getTeamIconUrl(AppModule.themeRepo.favoriteTeamId, 64, "/inverted"))
                    }
                }
                switch.isChecked = true
            }else{
                val homeActivity = activity as? HomeActivity
                homeActivity?.findViewById<ImageView>(R.id.theme_icon).let { iconView ->
                    if (iconView != null) {
                        iconView.load(com.belderex.R.drawable.empty)
                    }
                }
                switch.isChecked = false
            }
            switch.isEnabled = true

        } else {
            val homeActivity = activity as? HomeActivity
            homeActivity?.findViewById<ImageView>(R.id.theme_icon).let { iconView ->
                if (iconView != null) {
                    iconView.load(com.belderex.R.drawable.empty)
                }
            }
            switch.isChecked = false
            switch.isEnabled = false
        }
    }

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    /**
     * Logs the screen again and brings the toolbar icon and switch back in line with themeRepo
     * when the fragment regains focus.
     */
    override fun regainedFocus() {
        super.regainedFocus()
        trackScreen()
        updateToolbarIcon()
    }

    /**
     * Runs on both onResume and regainedFocus, so each return to the screen logs a page
     * impression.
     */
    private fun trackScreen(){
        //adjust
        AppModule.adjust.trackEvent("")
        //firebase
        val firebaseAnalytics = AppModule.firebase.analytics()
        firebaseAnalytics.logPageImpression("custom_theme_settings", firebaseAnalytics.currentOrigin, context = context)
    }

    /**
     * The live listener below writes each picked color to the view model at once; theme holds the
     * values to restore if the user backs out.
     */
    private fun showColorPicker(
        pickerText: String,
        key: ColorKey,
        theme: Theme
    ) {

        val builder = ColorPickerDialog.Builder(requireContext(), com.belderex.R.style.DialogTheme)
            .setTitle(pickerText)
            .setPositiveButton(getString(com.belderex.R.string.sound_settings_legacy_save),
                ColorEnvelopeListener { envelope, fromUser ->
                    themeSettingsViewModel.saveCurrentTheme()
                    // The colors are already in the view model from the live listener, so saving
                    // persists them; the picked hex code is logged.
                    AppModule.firebase.analytics().logSettingsEvent("select", "custom_theme", envelope.hexCode)
                    // Rebinds every grid cell so each cell redraws from the new colors.
                    themeAdapter.notifyItemRangeChanged(0, themeAdapter.itemCount)

                })
            .setNegativeButton(getString(com.belderex.R.string.sound_settings_legacy_cancel)) { // used for cancel
                    dialogInterface, i ->
                when(key){
                    ColorKey.Primary -> {
                        themeSettingsViewModel.setPrimaryColor(theme.primaryColor)
                    }
                    ColorKey.Secondary -> {
                        themeSettingsViewModel.setSecondaryColor(theme.secondaryColor)
                    }
                }
                themeSettingsViewModel.setAppBarColor(theme.appBarColor)
                themeSettingsViewModel.setAccentColor(theme.accentColor)
                dialogInterface.dismiss()
            }.setOnCancelListener{
                // Back or an outside tap ends up here; it restores the same colors as the cancel
                // button, without calling dismiss.
                when(key){
                    ColorKey.Primary -> {
                        themeSettingsViewModel.setPrimaryColor(theme.primaryColor)
                    }
                    ColorKey.Secondary -> {
                        themeSettingsViewModel.setSecondaryColor(theme.secondaryColor)
                    }
                }
                themeSettingsViewModel.setAppBarColor(theme.appBarColor)
                themeSettingsViewModel.setAccentColor(theme.accentColor)

            }.attachAlphaSlideBar(false)
            .attachBrightnessSlideBar(true)

        // Assigned exactly once by the if/else below, from the snapshot colors.
        val symbolColor: Int
        // The dialog is shown first because an AlertDialog's buttons exist only after show.
        val dialog = builder.show()

        // ALWAYS makes the listener fire on every move of the selector, not only on release, so
        // the screen previews the color while dragging.
        builder.colorPickerView.actionMode = ActionMode.ALWAYS
        builder.colorPickerView.setColorListener(ColorListener { color, fromUser ->
            if(fromUser) {
                when (key) {
                    ColorKey.Primary -> {
                        themeSettingsViewModel.setPrimaryColor(color)
                        // The picked color, the secondary color, the app background and the
                        // default text color go to getHigherContrastColor; its result tints both
                        // dialog buttons.
                        val contrastColor = getHigherContrastColor(
                            color,
                            theme.secondaryColor,
                            appBackgroundColor,
                            ContextCompat.getColor(requireContext(), com.belderex.R.color.default_text_color)
                        )
                        // A primary edit also sets the app bar color, which cancel later restores
                        // from the snapshot.
                        themeSettingsViewModel.setAppBarColor(color)
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(
                            contrastColor
                        )
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(
                            contrastColor
                        )
                    }
                    ColorKey.Secondary -> {
                        themeSettingsViewModel.setSecondaryColor(color)
                        val contrastColor = getHigherContrastColor(
                            color,
                            theme.primaryColor,
                            appBackgroundColor,
                            ContextCompat.getColor(requireContext(), com.belderex.R.color.default_text_color)
                        )
                        // A secondary edit also sets the accent color, which cancel later restores
                        // from the snapshot.
                        themeSettingsViewModel.setAccentColor(color)
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(
                            contrastColor
                        )
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(
                            contrastColor
                        )
                    }
                }
            }

        })

        // Colors the buttons from the snapshot before any drag, with the edited color first and
        // the other color as its partner.
        if(key == ColorKey.Primary) {
            symbolColor = getHigherContrastColor(
                theme.primaryColor,
                theme.secondaryColor,
                appBackgroundColor,
                ContextCompat.getColor(requireContext(), com.belderex.R.color.default_text_color)
            )
        }else {
            symbolColor = getHigherContrastColor(
                theme.secondaryColor,
                theme.primaryColor,
                appBackgroundColor,
                ContextCompat.getColor(requireContext(), com.belderex.R.color.default_text_color)
            )
        }

        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(
            symbolColor
        )
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(
            symbolColor
        )

        // Preselect the current color once the picker view is laid out
        builder.colorPickerView.post {
            // The else-if covers the only two keys; each selects the snapshot color of the key
            // being edited.
            if (key == ColorKey.Primary) {
                builder.colorPickerView.selectByHsvColor(theme.primaryColor)
            } else if (key == ColorKey.Secondary) {
                builder.colorPickerView.selectByHsvColor(theme.secondaryColor)
            }
        }
    }

    override fun onThemeClicked(theme: Theme) {
        println("on theme clicked: $theme")
        //Switch to show favorite team in toolbar
        themeSettingsViewModel.setTheme(theme)
        themeSettingsViewModel.saveCurrentTheme()
        // TeamTheme turns on and enables the favorite team switch; CyreZaTheme turns it off and
        // disables it. Any other Theme leaves the switch alone and logs nothing. Example: a
        // TeamTheme with teamId 42 logs "42", and a CyreZaTheme logs "-1".
        if(theme is CyreZaTheme || theme is TeamTheme){
            var teamId: Int = -1
            if(theme is TeamTheme){
                switch.isChecked = true
                AppModule.themeRepo.setShowFavoriteTeam(true)
                switch.isEnabled = true


                teamId = theme.teamId
            }
            if(theme is CyreZaTheme){
                AppModule.themeRepo.setShowFavoriteTeam(false)
                switch.isChecked = false
                switch.isEnabled = false
            }
            AppModule.firebase.analytics().logSettingsEvent("select", "custom_theme", teamId.toString())
        }
        // Rebinds every cell so each one redraws for the newly chosen theme.
        themeAdapter.notifyItemRangeChanged(0, themeAdapter.itemCount)
    }



}
