package com.belderex.core;

import android.app.Application;

import java.util.HashMap;

import ik.Intrinsics;

import startup.AppInitializer;

import xi.Completable;

/**
 * Singleton, because the constructor is private.
 */
public final class StartupInitializer extends AppInitializer {
   public static final StartupInitializer instance = new StartupInitializer();
   private static final HashMap cache = new HashMap();
   public static final int maxCacheSize;

   static {
      maxCacheSize = 8;
   }

   private StartupInitializer() {
   }

   /**
    * Does no work for the application. It only returns the Completable from Completable.e.
    */
   @Override
   public Completable initialize(Application application) {
      Intrinsics.j(application, "application");
      Completable completable = Completable.e();
      Intrinsics.i(completable, "complete(...)");
      return completable;
   }
}
