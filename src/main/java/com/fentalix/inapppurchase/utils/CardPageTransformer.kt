/*
 * A ViewPager2 transformer that chains two effects through a CompositePageTransformer. The first
 * shifts neighbouring pages toward the centre by the gap between the screen width and the card
 * width. The second shrinks pages as they move away from the centre. Every page must contain
 * card_container, and the page's grandparent must be the ViewPager2.
 */
package com.fentalix.inapppurchase.utils

import android.util.Log
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.fentalix.inapppurchase.R
import kotlin.math.abs

class CardPageTransformer : ViewPager2.PageTransformer {

    private val transformer = CompositePageTransformer().apply {
        addTransformer(object : ViewPager2.PageTransformer {
            override fun transformPage(page: View, position: Float) {
                val viewWidth =
                    page.findViewById<CardView>(R.id.card_container).measuredWidth
                Log.d("VIEWPAGER", viewWidth.toString())
                val pageWidth = page.resources.displayMetrics.widthPixels
                Log.d("VIEWPAGER", pageWidth.toString())
                val viewPager = page.parent.parent as ViewPager2
                // The two halves add up to pageWidth - viewWidth. For a 1080 px screen and a 900
                // px card, the page at position 1 shifts by -180 px.
                val offset =
                    (position) * -((pageWidth - viewWidth) / 2f + (pageWidth - viewWidth) / 2f)

                when {
                    // In a right-to-left layout the horizontal shift is mirrored; vertical pagers
                    // use translationY with no direction check.
                    viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL ->
                        if (ViewCompat.getLayoutDirection(viewPager) ==
                            ViewCompat.LAYOUT_DIRECTION_RTL
                        ) {
                            page.translationX = -offset
                        } else {
                            page.translationX = offset
                        }
                    else -> {
                        page.translationY = offset
                    }
                }
            }

        })
        addTransformer{ page, position ->
            if (abs(position) > 1) {
                page.scaleX = 0.85f
                page.scaleY = 0.85f
            } else {
                page.scaleX = (1 - abs(position)) * 0.15f + 0.85f
                page.scaleY = (1 - abs(position)) * 0.15f + 0.85f
            }
        }
    }

    override fun transformPage(page: View, position: Float) {
        transformer.transformPage(page, position)
    }
}
