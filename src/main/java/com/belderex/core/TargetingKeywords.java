/*
 * Reads ad targeting keywords stored as JSON in RemoteConfig and returns them as maps.
 * loadTargetingKeywords parses the per-placement map and passes each placement's entry, with the
 * global keyword map, through MapsKt.o. loadTargetingKeywordsFor parses only the key it is given.
 * When StringsKt.y holds for the raw string or parsing throws, an empty LinkedHashMap comes back
 * and any exception goes to Crashlytics.
 */
package com.belderex.core;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import an.StringsKt;

import ik.Intrinsics;

import xf.Gson;

import xj.MapsKt;

public abstract class TargetingKeywords {
   public static final Map loadTargetingKeywords(RemoteConfig remoteConfig) {
      return readPlacementKeywords(remoteConfig);
   }

   public static final Map loadTargetingKeywordsFor(RemoteConfig remoteConfig, String placementId) {
      return readKeywordMap(remoteConfig, placementId);
   }

   private static final Map readPlacementKeywords(RemoteConfig remoteConfig) {
      Map result = new LinkedHashMap();
      String rawData = remoteConfig.getString("aatkit_targeting_info_keywords_placements", "");
      if (!StringsKt.y(rawData)) {
         try {
            // Parsing targets the runtime class of the empty result, LinkedHashMap. A placement
            // value that is not a JSON object makes the Map cast in mergeGlobalKeywords throw, and
            // this catch records that exception.
            Object parsed = (new Gson()).fromJson(rawData, result.getClass());
            Intrinsics.i(parsed, "fromJson(...)");
            return mergeGlobalKeywords(remoteConfig, (Map) parsed);
         } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
         }
      }

      return result;
   }

   private static final Map readKeywordMap(RemoteConfig remoteConfig, String key) {
      Map result = new LinkedHashMap();
      String rawData = remoteConfig.getString(key, "");
      if (!StringsKt.y(rawData)) {
         try {
            Object parsed = (new Gson()).fromJson(rawData, result.getClass());
            Intrinsics.i(parsed, "fromJson(...)");
            return (Map) parsed;
         } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
         }
      }

      return result;
   }

   // Adds the global keywords to the keywords of every placement
   private static final Map mergeGlobalKeywords(RemoteConfig remoteConfig, Map keywordMap) {
      // Uses the same empty-map fallback, so a missing or unparsable global entry yields an empty
      // map rather than an exception.
      Map globalKeywordMap = readKeywordMap(remoteConfig, "aatkit_targeting_info_keywords_global");
      Map mergedKeywordMap = (Map) MapsKt.w(keywordMap);

      for (String placementId : (Set<String>) keywordMap.keySet()) {
         Map keywordList = (Map) keywordMap.get(placementId);
         // Null placement values are skipped, so the loop does not replace them in the result.
         if (keywordList != null) {
            keywordList = (Map) MapsKt.w(keywordList);
            if (keywordList != null) {
               keywordList = (Map) MapsKt.o(keywordList, globalKeywordMap);
               if (keywordList != null) {
                  mergedKeywordMap.put(placementId, keywordList);
               }
            }
         }
      }

      return mergedKeywordMap;
   }
}
