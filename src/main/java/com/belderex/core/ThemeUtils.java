/*
 * Turns configuration and preferences into theme names ("light", "dark", "system"), density and
 * font scale percentages clamped to 0..100, and a bold-text flag. Every call reads the current
 * resources.
 */
package com.belderex.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import androidx.appcompat.app.AppCompatDelegate;

import kotlin.jvm.internal.Intrinsics;

public abstract class ThemeUtils {
   public static final String themeNameFromUiMode(int uiMode) {
      return uiModeToThemeName(uiMode);
   }

   public static final String themeNameFromContext(Context context) {
      return currentThemeName(context);
   }

   public static final String darkModePreference(SharedPreferences preferences) {
      Intrinsics.checkNotNullParameter(preferences, "<this>");
      // With nothing stored, API levels above P default to following the system and older ones to
      // no night mode. Stored values other than follow-system and yes, such as auto-battery, give
      // "light".
      int darkMode = preferences.getInt("PREF_ITEM_DARK_MODE", Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : AppCompatDelegate.MODE_NIGHT_NO);
      String themeName;
      switch (darkMode) {
         case AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:
            themeName = "system";
            break;
         case AppCompatDelegate.MODE_NIGHT_YES:
            themeName = "dark";
            break;
         default:
            themeName = "light";
      }

      return themeName;
   }

   public static final int densityScalePercent(Context context) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      float densityDpi = (float)context.getResources().getDisplayMetrics().densityDpi;
      float stableDensity = screenDensity(context);
      // Half the ratio of current to stable density, as a percent. For example, 480 dpi over 420
      // gives (int)57.1 = 57, equal densities give 50, and a ratio of 2 or more is clamped to 100.
      return Math.min(100, Math.max((int)(densityDpi / stableDensity / (float)2 * (float)100), 0));
   }

   public static final int fontScalePercent(Context context) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      // The same half-scale mapping for text: fontScale 1.0 gives 50, 1.5 gives 75, and 2.0 or
      // more gives 100.
      return Math.min(100, Math.max((int)(context.getResources().getConfiguration().fontScale / (float)2 * (float)100), 0));
   }

   private static final float screenDensity(Context context) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? DisplayMetrics.DENSITY_DEVICE_STABLE : metrics.xdpi;
   }

   private static final String uiModeToThemeName(int mode) {
      // night mode bits of the ui mode
      return (mode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES ? "dark" : "light";
   }

   private static final String currentThemeName(Context context) {
      return uiModeToThemeName(context.getResources().getConfiguration().uiMode);
   }

   public static final boolean isBoldTextEnabled(Context context) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      Configuration config = context.getResources().getConfiguration();
      boolean isBold;
      // Any non-zero weight adjustment counts as bold, negative values included. Below API 31 the
      // field is never read and the result is false.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && config.fontWeightAdjustment != 0) {
         isBold = true;
      } else {
         isBold = false;
      }

      return isBold;
   }
}
