/*
 * Function0 whose invoke returns a fixed host string; ApiUrls.cupUserUrl passes its shared
 * instance to resolveBaseUrl as the fallback.
 */
package com.belderex.core;

import ik.Lambda;

import kotlin.jvm.functions.Function0;

final class DefaultUserHost extends Lambda implements Function0 {
    public static final DefaultUserHost instance = new DefaultUserHost();

    DefaultUserHost() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "https://user.example";
    }
}
