/*
 * A LinearLayout that adds no behavior of its own: each of its three constructors only forwards
 * its arguments to the matching LinearLayout constructor, so it lays out children exactly as a
 * LinearLayout does.
 */
package com.belderex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

@Deprecated
public class AdViewContainer extends LinearLayout {

    /* constants */

    private static float RATIO = 0.83333f;

    /* variables */

    private ProgressBar progressBar;

    /* constructor / destructor */

    public AdViewContainer(final Context context) {
        super(context);
    }

    public AdViewContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AdViewContainer(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
