/*
 * Decides whether the news feature applies to the device's country. Each element that StringsKt.A0
 * returns for the "news_for_countries" value and the "," separator is compared with
 * SettingsHelper's country code for the default locale, and the first match makes the result true.
 */
package com.belderex.core;

import java.util.Locale;

import an.StringsKt;

import ik.Intrinsics;

import app.settings.SettingsHelper;

public abstract class NewsCountryChecks {
   public static final boolean isCountryInNewsList(RemoteConfig remoteConfig) {
      Intrinsics.j(remoteConfig, "<this>");
      Object match = null;
      for (Object element : StringsKt.A0(RemoteConfig.RemoteConfigCompanion.getString(remoteConfig, "news_for_countries", null, 2, null),
              new String[]{","}, false, 0, 6, null)) {
         String countryNewsFeature = (String) element;
         SettingsHelper settingsHelper = SettingsHelper.instance;
         Locale locale = Locale.getDefault();
         Intrinsics.i(locale, "getDefault(...)");
         // The locale and country code are looked up again for every element; if no element
         // matches, match stays null and the result is false.
         if (Intrinsics.e(settingsHelper.getCountryCode(locale), countryNewsFeature)) {
            match = element;
            break;
         }
      }

      return match != null;
   }
}
