/*
 * Keeps a persisted set of competition image URLs and asks Coil to fetch them when the object is
 * constructed, so they may already be cached when shown. updatePrefetchList only saves a new set
 * to SharedPreferences, and that set is fetched by the next instance rather than at once.
 */
package app.analytics

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import com.belderex.core.models.coredata.Competition

class ImagePrefetcher(application: Application, private val preferences: SharedPreferences) {
    private val pendingPrefetchUrls = mutableListOf<String>()
    private var imageLoader: ImageLoader = Coil.imageLoader(application)

    /**
     * Loading must come first, because prefetching walks the list that loading fills.
     */
    init {
        loadPrefetchUrls()
        prefetchImages(application)
    }

    companion object {
        const val PREF_KEY_PREFETCH_URLS = "competition_images_to_prefetch"
    }

    private fun loadPrefetchUrls() {
        val urls = preferences.getStringSet(PREF_KEY_PREFETCH_URLS, mutableSetOf()) ?: mutableSetOf()
        pendingPrefetchUrls.clear()
        pendingPrefetchUrls.addAll(urls.toSet())
    }

    private fun prefetchImages(context: Context) {
        for (url in pendingPrefetchUrls) {
            val request = ImageRequest.Builder(context).data(url).build()
            Coil.imageLoader(context).enqueue(request)
        }
    }

    private fun savePrefetchUrls() {
        val edit = preferences.edit()
        edit.putStringSet(PREF_KEY_PREFETCH_URLS, pendingPrefetchUrls.toSet())
        edit.apply()
    }

    fun updatePrefetchList(competitions: List<Competition>) {
        // Only the first three competitions count and duplicate URLs collapse, so the set can hold
        // fewer than three, and an unchanged set is not written again.
        val urls = competitions.take(3).map {
            it.imageUrl
        }.toSet()
        if (urls != pendingPrefetchUrls.toSet()) {
            pendingPrefetchUrls.clear()
            pendingPrefetchUrls.addAll(urls)
            savePrefetchUrls()
        }
    }
}
