/*
 * Holds an odds carousel: a ViewPager of odds pages, a row of dots marking the current page, and
 * two WebViews used as tracking pixels. addBottomDots rebuilds the dot row from scratch, so it can
 * be called again whenever the page or the count changes.
 */
package com.belderex.view_holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belderex.utils.CustomWebViewClient;
import com.belderex.utils.Utils;

import eu.cyreza.cyreza_wm.R;

public class OddsCarouselViewHolder extends BaseViewHolder {
    public LinearLayout llDots;
    public ViewPager oddsViewPager;
    public WebView internalTrackingPixel;
    public WebView externalTrackingPixel;

    public OddsCarouselViewHolder(View itemView) {
        super(itemView);
        llDots = (LinearLayout) itemView.findViewById(R.id.ll_dots);
        oddsViewPager = (ViewPager) itemView.findViewById(R.id.odds_view_pager);
        internalTrackingPixel = (WebView) itemView.findViewById(R.id.odds_internal_tracking_pixel);
        externalTrackingPixel = (WebView) itemView.findViewById(R.id.odds_external_tracking_pixel);

        // Each tracking WebView gets its own CustomWebViewClient instance before anything is
        // loaded into it.
        internalTrackingPixel.setWebViewClient(new CustomWebViewClient());
        externalTrackingPixel.setWebViewClient(new CustomWebViewClient());
    }

    public void addBottomDots(int currentPage, LinearLayout ll_dots, int aDotsCount, Context context) {
        int mDotsCount = aDotsCount;
        ImageView[] dots = new ImageView[mDotsCount];

        // Old dots are removed first, so repeated calls do not stack up extra dots.
        ll_dots.removeAllViews();

        ImageView dot;
        for (int i = 0; i < dots.length; i++) {
            dot = new ImageView(context);
            dot.setImageResource(R.drawable.pager_dot_0);

            // Each dot is an 8 dp square with an 8 dp left margin, converted to pixels by
            // Utils.dpToPx.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) Utils.dpToPx(8), (int) Utils.dpToPx(8));
            lp.setMargins((int) Utils.dpToPx(8), 0, 0, 0);
            dot.setLayoutParams(lp);
            dots[i] = dot;
            ll_dots.addView(dot);
        }

        // Only an in-range page is highlighted. With 3 dots and currentPage 1, the second dot gets
        // pager_dot_1. With 0 dots, or with currentPage 3, every dot stays pager_dot_0.
        if (dots.length > 0 && currentPage < dots.length) {

            dots[currentPage].setImageResource(R.drawable.pager_dot_1);
        }
    }
}
