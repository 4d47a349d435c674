/*
 * Shows a privacy screen. Its statement text and link target are read by key from
 * AppModule.firebase, and the text is rendered as HTML. One button opens the link in whatever app
 * handles it. A second button opens the ad library's consent editor and is hidden when the library
 * reports it cannot show consent.
 */
package com.belderex.homefeature.fragments.settings

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.belderex.AppModule
import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.util.ui.disappear
import com.belderex.homefeature.R
import com.belderex.homefeature.listener.OnSettingClickListener

class PrivacyFragment : Fragment() {

    private lateinit var gdprInfo: TextView
    private lateinit var gdprButton: Button

    private lateinit var privacySettingsButton: Button

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.privacy_fragment, container, false)


        gdprInfo = view.findViewById(R.id.gdpr_text)
        gdprButton = view.findViewById(R.id.gdpr_button)
        privacySettingsButton = view.findViewById(R.id.privacy_settings)

        val text = AppModule.firebase.getString("privacy_statement_hint_text")

        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24, so older
        // devices use the single-argument form.
        val result: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                text,
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            Html.fromHtml(text)
        }
        gdprInfo.text = result

        gdprButton.setOnClickListener {
            AppModule.firebase.analytics().logBounceApp("open_privacy_statement")
            val intent =
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        AppModule.firebase
                            .getString("privacy_statement_cta_link")
                    )
                )
            // This throws ActivityNotFoundException if no installed app can view the URI.
            startActivity(intent)
        }

        if (!AdLibraryService.canShowConsentButton()) {
            // Only visibility changes; the click listener below is still attached either way.
            privacySettingsButton.disappear()
        }
        privacySettingsButton.setOnClickListener {
            AdLibraryService.editConsent(requireActivity())
        }

        AppModule.themeRepo.applyCurrentTheme(
            requireContext(),
            gdprButton,
            privacySettingsButton
        )

        // The host context must implement OnSettingClickListener, or this cast throws
        // ClassCastException when the view is created.
        val listener = context as OnSettingClickListener

        // Registering a listener makes the root view clickable, so taps on empty areas are
        // consumed here instead of reaching views behind the fragment.
        view.setOnClickListener {
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        AppModule.adjust.trackEvent("")
        val analytics = AppModule.firebase.analytics()
        // Logged on every resume, so returning to this screen records another impression.
        analytics.logPageImpression("privacy", analytics.currentOrigin, context = context)
    }

    var click = 0

    companion object {
        private const val SCREEN_NAME = "settings-privacy"
        const val TAG = "PrivacyFragment"
    }
}
