package com.belderex.core.util

import android.app.Application
import android.content.Context
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import com.belderex.AppModule
import com.belderex.core.ApplicationModule
import com.belderex.models.coredata.Competition
import io.reactivex.Completable

@Suppress("unused")
class ImageLoaderService : ApplicationModule() {
    private var imageLoader: ImageLoader? = null
    private val competitionImagesToPrefetch = mutableListOf<String>()

    override fun onInit(application: Application): Completable {
        imageLoader = Coil.imageLoader(application)
        return Completable.mergeArray(AppModule.sharedPreferences.init(application))
            .andThen(
                Completable.defer {
                    initUrlsToPrefetch()
                    // Prefetch runs only here, so URLs saved later are fetched on the next init.
                    prefetchCompetitionImages(application)
                    Completable.complete()
                }
            )
    }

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

    fun setCompetitionsToPrefetch(competitions: List<Competition>) {
        // Only the first three URLs count. They are compared as sets, so reordering the same URLs
        // writes nothing.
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
        // Throws until onInit has run.
        return imageLoader!!
    }

    companion object {
        const val COMPETITION_IMAGES_TO_PREFETCH = "competition_images_to_prefetch"
    }
}
