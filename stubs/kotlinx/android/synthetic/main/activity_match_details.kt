// Stand-in for the Kotlin Android Extensions plugin's generated view properties (kotlinx.android.synthetic, gone in
// Kotlin 2) of layout activity_match_details: each is a findViewById lookup of the id of the same name.
package kotlinx.android.synthetic.main.activity_match_details

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.belderex.matchdetails.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

/**
 * Each read calls findViewById again, unlike the Kotlin Android Extensions plugin's generated
 * code, which caches each view it finds per activity.
 */
val Activity.coordinator: CoordinatorLayout get() = findViewById(R.id.coordinator)
val Activity.appbar: AppBarLayout get() = findViewById(R.id.appbar)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.home_team_logo: ImageView get() = findViewById(R.id.home_team_logo)
val Activity.home_team_name: TextView get() = findViewById(R.id.home_team_name)
val Activity.match_score_content: TextView get() = findViewById(R.id.match_score_content)
val Activity.match_minute: TextView get() = findViewById(R.id.match_minute)
val Activity.away_team_logo: ImageView get() = findViewById(R.id.away_team_logo)
val Activity.away_team_name: TextView get() = findViewById(R.id.away_team_name)
val Activity.tab_layout: TabLayout get() = findViewById(R.id.tab_layout)
val Activity.placeholder: View get() = findViewById(R.id.placeholder)
val Activity.viewpager: ViewPager get() = findViewById(R.id.viewpager)
val Activity.adViewContainer: FrameLayout get() = findViewById(R.id.adViewContainer)
val Activity.adView: FrameLayout get() = findViewById(R.id.adView)
val Activity.close_ad_button: ImageView get() = findViewById(R.id.close_ad_button)
