// Stand-in for the Kotlin Android Extensions plugin's generated view properties (kotlinx.android.synthetic, gone in
// Kotlin 2) of layout activity_competition_bottom_banner: each is a findViewById lookup of the id of the same name.
package kotlinx.android.synthetic.main.activity_competition_bottom_banner

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.belderex.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout

val Activity.bottom_bar: LinearLayout get() = findViewById(R.id.bottom_bar)
val Activity.competition_toolbar: View get() = findViewById(R.id.competition_toolbar)
val Activity.tabs: TabLayout get() = findViewById(R.id.tabs)
val Activity.bottom_nav_bar: BottomNavigationView get() = findViewById(R.id.bottom_nav_bar)
