/*
 * Shows a theme promotion dialog whose image, title, message and button labels come from the theme
 * popup config in AppModule.themeRepo. The customize button opens the theme settings screen
 * through HomeActivity and then closes the dialog. The close button only dismisses it. Without a
 * config, the dialog dismisses itself while its view is still being created.
 */
package com.belderex.homefeature.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import coil.Coil
import coil.request.ImageRequest
import com.belderex.AppModule
import com.belderex.core.util.ui.HeaderTextView
import com.belderex.homefeature.HomeActivity
import com.belderex.homefeature.R

class ThemeSettingsDialog : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.theme_settings_dialog, container, false)

        view.findViewById<TextView>(R.id.theme_settings_dialog_customize).setOnClickListener {
            // activity can be null once the fragment is detached. Navigation only happens
            // when the host is HomeActivity, but the dialog is dismissed either way.
            val activity: FragmentActivity? = activity
            if (activity != null) {
                if (activity is HomeActivity) {
                    activity.settingSelected("ThemeSettingsFragment", getString(com.belderex.R.string.settings_item_manage_colors))
                }
            }
            dismiss()
        }

        view.findViewById<TextView>(R.id.theme_settings_dialog_close).setOnClickListener { dismiss() }

        // Read once per view creation, so a config that appears later is not picked up by this
        // dialog instance.
        val themeConfig = AppModule.themeRepo.themePopupConfig
        if (themeConfig != null) {
            view.findViewById<ImageView>(R.id.theme_settings_dialog_image).let { image ->
                val url: String? = themeConfig.imageUrl
                // Coil loads the image asynchronously into the view, and the nullable url is
                // passed on as it is.
                Coil.imageLoader(image.context).enqueue(ImageRequest.Builder(image.context)
                    .data(url)
                    .target(image)
                    .build())
            }

            view.findViewById<HeaderTextView>(R.id.theme_settings_dialog_title).apply {
                text = themeConfig.title
            }

            view.findViewById<TextView>(R.id.theme_settings_dialog_message).apply {
                text = themeConfig.description
            }

            // Replaces the label from the layout with the config's wording; the click handler set
            // earlier stays attached.
            view.findViewById<TextView>(R.id.theme_settings_dialog_customize).apply {
                text = themeConfig.buttonYes
            }

            view.findViewById<TextView>(R.id.theme_settings_dialog_close).apply {
                text = themeConfig.buttonNo
            }
        } else {
            // The view is still returned, but dismissing here keeps the dialog from staying open
            // with unfilled layout text.
            dismiss()
        }

        return view
    }
}
