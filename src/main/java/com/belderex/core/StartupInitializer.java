/*
 * AppInitializer subclass used through one shared instance. Its Completable is already complete,
 * so anything chained after it continues without waiting. The static cache map and maxCacheSize
 * are set when the class loads.
 */
package com.belderex.core;

import android.app.Application;

import java.util.HashMap;

import app.startup.AppInitializer;

import io.reactivex.rxjava3.core.Completable;

import kotlin.jvm.internal.Intrinsics;

public final class StartupInitializer extends AppInitializer {
   /**
    * The constructor is private, so this is the only StartupInitializer there is.
    */
   public static final StartupInitializer instance = new StartupInitializer();
   private static final HashMap cache = new HashMap();
   public static final int maxCacheSize;

   static {
      maxCacheSize = 8;
   }

   private StartupInitializer() {
   }

   /**
    * Does no work for the application. It only returns the Completable from Completable.complete.
    */
   @Override
   public Completable createCompletable(Application application) {
      Intrinsics.checkNotNullParameter(application, "application");
      Completable completable = Completable.complete();
      Intrinsics.checkNotNullExpressionValue(completable, "complete(...)");
      return completable;
   }
}
