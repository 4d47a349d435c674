/*
 * Holds Coil's image loader and a small set of competition image URLs that is stored in shared
 * preferences and fetched again at each start. onInit waits for the preferences to initialise,
 * reads the stored URLs and enqueues them. setCompetitionsToPrefetch replaces and saves the set
 * for the next start. The extension functions load URLs into ImageViews and send failures to
 * Crashlytics, crop images around a focus point, and ask RecyclerView items to preload their
 * images.
 */
package com.belderex.core.util

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.Size
import coil.transform.Transformation
import com.belderex.AppModule
import com.belderex.core.ApplicationModule
import com.belderex.core.CyreZaAdapter
import com.belderex.core.CyreZaItemAdapter
import com.belderex.models.coredata.Competition
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Completable
import kotlin.math.min
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

@Suppress("unused")
class ImageLoaderService : ApplicationModule() {
    /**
     * Null until onInit runs; getImageLoader throws before then.
     */
    private var imageLoader: ImageLoader? = null
    private val competitionImagesToPrefetch = mutableListOf<String>()

    override fun onInit(application: Application): Completable {
        imageLoader = Coil.imageLoader(application)
        return Completable.mergeArray(AppModule.sharedPreferences.init(application))
            .andThen(
                Completable.defer {
                    initUrlsToPrefetch()
                    prefetchCompetitionImages(application)
                    Completable.complete()
                }
            )
    }

    /**
     * Requests are fire-and-forget through Coil's singleton loader; results only warm its caches.
     */
    private fun prefetchCompetitionImages(context: Context) {
        for (url in competitionImagesToPrefetch) {
            val request = ImageRequest.Builder(context).data(url).build()
            Coil.imageLoader(context).enqueue(request)
        }
    }

    private fun initUrlsToPrefetch() {
        val urls = AppModule.sharedPreferences.preferences.getStringSet(
            COMPETITION_IMAGES_TO_PREFETCH,
            mutableSetOf()
        ) ?: mutableSetOf()
        competitionImagesToPrefetch.run {
            clear()
            addAll(urls.toSet())
        }
    }

    private fun saveNewUrlsToPrefetch() {
        AppModule.sharedPreferences.preferences.edit().run {
            putStringSet(COMPETITION_IMAGES_TO_PREFETCH, competitionImagesToPrefetch.toSet())
            apply()
        }
    }

    /**
     * Keeps the URLs of the first three competitions. Comparing sets means reordering or
     * duplicates cause no write. For example, four competitions whose first three URLs match the
     * stored set leave everything unchanged.
     */
    fun setCompetitionsToPrefetch(competitions: List<Competition>) {
        val newUrls = competitions.take(3).map { it.imageUrl }.toSet()
        if (newUrls != competitionImagesToPrefetch.toSet()) {
            competitionImagesToPrefetch.run {
                clear()
                addAll(newUrls)
            }
            saveNewUrlsToPrefetch()
        }
    }

    fun getImageLoader(): ImageLoader {
        return imageLoader!!
    }

    companion object {
        const val COMPETITION_IMAGES_TO_PREFETCH = "competition_images_to_prefetch"
    }
}

/**
 * By default this uses Coil's singleton loader. builder runs after data and target are set, so it
 * can override them.
 */
fun ImageView.loadWithCaution(
    imageUrl: String,
    imageLoader: ImageLoader = Coil.imageLoader(context),
    builder: ImageRequest.Builder.() -> Unit = {}
) {
    try {
        // toHttpUrlOrNull returns null for an unparsable URL rather than throwing. Exceptions from
        // building or enqueuing the request go to Crashlytics and are not rethrown.
        val url = imageUrl.toHttpUrlOrNull()
        val request = ImageRequest.Builder(context)
            .data(url)
            .target(this)
            .apply(builder)
            .build()
        imageLoader.enqueue(request)
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().log("Image loading failed: $imageUrl")
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}

/**
 * The memory cache key includes the focus point, so the same URL focused at different points is
 * cached separately. The crop reads the view's measured size when the transform runs.
 */
fun ImageView.loadAndFocus(url: String, point: PointF, @DrawableRes placeholder: Int? = null) {
    loadWithCaution(url) {
        crossfade(true)
        placeholder?.let {
            placeholder(it)
            error(it)
        }
        memoryCacheKey("$url/${point.x}/${point.y}")
        transformations(object : Transformation {
            override val cacheKey: String get() = url
            override suspend fun transform(input: Bitmap, size: Size): Bitmap {
                return cropBitmap(
                    input,
                    point,
                    this@loadAndFocus.measuredWidth,
                    this@loadAndFocus.measuredHeight
                )
            }
        })
    }
}

// Crops the bitmap to the view's aspect ratio, shifting the crop window towards the focus point.
private fun cropBitmap(input: Bitmap, point: PointF, width: Int, height: Int): Bitmap {
    // A wider view keeps the full input width and derives the height from the view's ratio; a
    // taller one does the reverse. For a 200x100 view and a 1000x800 input, the crop is 1000x500.
    val (cropWidth, cropHeight) = when {
        width > height || (width == height && input.height >= input.width) -> {
            val targetWidth = input.width.toFloat()
            val targetHeight = min(targetWidth / width * height, input.height.toFloat())
            targetWidth to targetHeight
        }
        width < height || (width == height && input.width >= input.height) -> {
            val targetHeight = input.height.toFloat()
            val targetWidth = min(targetHeight / height * width, input.width.toFloat())
            targetWidth to targetHeight
        }
        else -> return input
    }

    // Point coordinates act as fractions of the spare space. With y = 0.5 in the example above,
    // offsetY is 0.5 * 300 = 150.
    val offsetX = (point.x * (input.width - cropWidth)).toInt()
    val offsetY = (point.y * (input.height - cropHeight)).toInt()
    return Bitmap.createBitmap(input, offsetX, offsetY, cropWidth.toInt(), cropHeight.toInt())
}

/**
 * Only CyreZaAdapter with a LinearLayoutManager qualifies.
 */
fun RecyclerView.preloadImagesOnScroll() {
    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val adapter = recyclerView.adapter
            val layoutManager = recyclerView.layoutManager
            if (adapter != null && adapter is CyreZaAdapter<*, *, *>) {
                if (layoutManager != null && layoutManager is LinearLayoutManager) {
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    // Preloads the two items after the last visible one. With 10 items and item 7
                    // last visible, items 8 and 9 load; at 8 the check fails and nothing loads.
                    if (lastVisibleItemPosition >= 0 && lastVisibleItemPosition < adapter.items.size - 2) {
                        (adapter.items[lastVisibleItemPosition + 1] as? CyreZaItemAdapter.RecyclerViewItem)
                            ?.preloadImages(this@preloadImagesOnScroll.context)
                        (adapter.items[lastVisibleItemPosition + 2] as? CyreZaItemAdapter.RecyclerViewItem)
                            ?.preloadImages(this@preloadImagesOnScroll.context)
                    }
                }
                adapter.items
                    .mapNotNull { it as? CyreZaItemAdapter.RecyclerViewItem }
                    .forEach {

                    }
            }
        }
    })
}

/**
 * Calls preloadImages on every RecyclerViewItem in a CyreZaAdapter and skips other entries.
 */
fun RecyclerView.preloadAllImages()
{
    val adapter = this.adapter
    if (adapter != null && adapter is CyreZaAdapter<*, *, *>) {
        adapter.items
            .mapNotNull { it as? CyreZaItemAdapter.RecyclerViewItem }
            .forEach { recyclerViewItem ->
                recyclerViewItem.preloadImages(this.context)
            }
    }
}
