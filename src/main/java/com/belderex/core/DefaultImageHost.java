/*
 * Function0 whose invoke returns a fixed host string; ApiUrls.cupImageUrl passes its shared
 * instance to resolveBaseUrl as the fallback.
 */
package com.belderex.core;

import ik.Lambda;

import kotlin.jvm.functions.Function0;

final class DefaultImageHost extends Lambda implements Function0 {
    public static final DefaultImageHost instance = new DefaultImageHost();

    DefaultImageHost() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "https://image.example";
    }
}
