package com.belderex.core;

import eu.cyreza.cyreza_wm.R;

/**
 * Resource ids under the names the code reads them by (R2.name).
 */
public final class R2 {
    public static final int competitions_collapsed_all = R.string.competitions_collapsed_all;
    public static final int competitions_collapsed_favorites = R.string.competitions_collapsed_favorites;
    public static final int competitions_collapsed_only_group = R.string.competitions_collapsed_only_group;
    public static final int competitions_expanded_all = R.string.competitions_expanded_all;
    public static final int competitions_expanded_favorites = R.string.competitions_expanded_favorites;
    public static final int competitions_expanded_only_group = R.string.competitions_expanded_only_group;
}
