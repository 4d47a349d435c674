/*
 * Orders PushGroupInfo items so that the one whose shortcut, after the EN to GB replacement,
 * equals the default locale's country code comes before the others.
 */
package com.belderex.core;

import app.settings.SettingsHelper;

import com.belderex.core.models.coredata.PushGroupInfo;

import java.util.Comparator;
import java.util.Locale;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Orders push groups matching the device's country first.
 */
public final class DefaultFirstComparator implements Comparator {


    @Override
    public final int compare(Object p1, Object p2) {
        String secondShortcut = LocaleUtils.toGbCountry(((PushGroupInfo) p2).getShortcut());
        SettingsHelper settingsHelper = SettingsHelper.instance;
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
        Boolean secondIsLocal = Intrinsics.areEqual(secondShortcut, settingsHelper.getCountryCode(locale));
        String firstShortcut = LocaleUtils.toGbCountry(((PushGroupInfo) p1).getShortcut());
        Locale otherLocale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(otherLocale, "getDefault(...)");
        // The arguments are swapped on purpose. If p1 is local and p2 is not, compareValues(false,
        // true) is negative, so p1 sorts first. Two local or two non-local items compare as 0 and
        // keep their relative order under a stable sort.
        return ComparisonsKt.compareValues(secondIsLocal, Intrinsics.areEqual(firstShortcut, settingsHelper.getCountryCode(otherLocale)));
    }

}
