// Stand-in for the AATKit SDK's internal utilities; images are never fetched here (no network).
package com.taltator.addapptr.internal.module;

import android.content.Context;
import android.graphics.Bitmap;

public final class Utils {
    private Utils() {
    }

    public static int convertDpToPixel(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Bitmap loadBitmap(String url) {
        return null;
    }
}
