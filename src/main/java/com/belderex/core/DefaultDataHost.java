/*
 * Function0 whose invoke returns a fixed host string; ApiUrls.cupDataUrl passes its shared
 * instance to resolveBaseUrl as the fallback.
 */
package com.belderex.core;

import ik.Lambda;

import kotlin.jvm.functions.Function0;

final class DefaultDataHost extends Lambda implements Function0 {
    public static final DefaultDataHost instance = new DefaultDataHost();

    DefaultDataHost() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "https://data.example";
    }
}
