package com.belderex.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class LocaleUtils {

    /**
     * Replaces "EN" with "GB" so shortcuts can be compared with country codes.
     */
    public static final String toGbCountry(String shortcut) {
        Intrinsics.checkNotNullParameter(shortcut, "<this>");
        // Case-sensitive and replaces every occurrence: "EN" becomes "GB" and "en" is unchanged,
        // but "BEN" would become "BGB".
        return shortcut.replace("EN", "GB");
    }
}
