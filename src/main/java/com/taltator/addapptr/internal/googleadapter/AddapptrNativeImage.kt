/*
 * Starts downloading the image at the given URL on a new background thread as soon as the object
 * is built. A loaded bitmap is posted to the main thread and becomes the drawable there. Until
 * that happens, getDrawable returns a transparent placeholder instead of failing. If loading
 * yields null, the failure is only logged and the placeholder stays. Scale is fixed at 1.0, and
 * the URI is parsed from the same URL.
 */
package com.taltator.addapptr.internal.googleadapter

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.android.gms.ads.formats.NativeAd
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.Utils

internal class AddapptrNativeImage(private val url: String, private val resources: Resources) : NativeAd.Image() {

    /**
     * This stays uninitialized until the posted assignment runs, which is why getDrawable checks
     * isInitialized.
     */
    private lateinit var loadedDrawable: Drawable

    init {
        Thread(Runnable {
            val bitmap = Utils.loadBitmap(url)
            bitmap?.let {
                Handler(Looper.getMainLooper())
                    .post { loadedDrawable = BitmapDrawable(resources, it) }
            } ?: run {
                if (Logger.isLoggable(Log.ERROR)) {
                    Logger.e(
                        Utils::class.java,
                        "Error loading bitmap - bitmap is null!"
                    )
                }
            }
        }).start()
    }

    override fun getDrawable(): Drawable =
        if (::loadedDrawable.isInitialized) loadedDrawable else ColorDrawable(Color.TRANSPARENT)

    override fun getScale(): Double = 1.0

    override fun getUri(): Uri = Uri.parse(url)
}
