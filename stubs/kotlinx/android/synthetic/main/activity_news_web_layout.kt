// Stand-in for the Kotlin Android Extensions plugin's generated view properties (kotlinx.android.synthetic, gone in
// Kotlin 2) of layout activity_news_web_layout: each is a findViewById lookup of the id of the same name.
package kotlinx.android.synthetic.main.activity_news_web_layout

import android.app.Activity
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.belderex.R

val Activity.web_view: WebView get() = findViewById(R.id.web_view)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.toolbar_progress: ProgressBar get() = findViewById(R.id.toolbar_progress)
val Activity.coordinator: CoordinatorLayout get() = findViewById(R.id.coordinator)
