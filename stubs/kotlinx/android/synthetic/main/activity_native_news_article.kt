// Stand-in for the Kotlin Android Extensions plugin's generated view properties (kotlinx.android.synthetic, gone in
// Kotlin 2) of layout activity_native_news_article: each is a findViewById lookup of the id of the same name.
package kotlinx.android.synthetic.main.activity_native_news_article

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.belderex.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

val Activity.web_view: WebView get() = findViewById(R.id.web_view)
val Activity.news_article_time: TextView get() = findViewById(R.id.news_article_time)
val Activity.clock: ImageView get() = findViewById(R.id.clock)
val Activity.backdrop: ImageView get() = findViewById(R.id.backdrop)
val Activity.news_article_type: ImageView get() = findViewById(R.id.news_article_type)
val Activity.author_picture: ImageView get() = findViewById(R.id.author_picture)
val Activity.author_name: TextView get() = findViewById(R.id.author_name)
val Activity.author_description: TextView get() = findViewById(R.id.author_description)
val Activity.author_email: TextView get() = findViewById(R.id.author_email)
val Activity.email_icon: ImageView get() = findViewById(R.id.email_icon)
val Activity.appbar: AppBarLayout get() = findViewById(R.id.appbar)
val Activity.collapsing_toolbar: CollapsingToolbarLayout get() = findViewById(R.id.collapsing_toolbar)
