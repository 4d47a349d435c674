package com.belderex.newsfeature.video;

import android.content.Context;

import aq.h0_2;

/**
 * Provider for NativePIPHandler. Each get() creates a new handler.
 */
public final class NativePIPHandler_Factory implements sm.a_2 {
  private final sm.a_2 contextProvider;

  private final sm.a_2 scopeProvider;

  public NativePIPHandler_Factory(sm.a_2 contextProvider,
      sm.a_2 scopeProvider) {
    this.contextProvider = contextProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public NativePIPHandler get() {
    // Both providers are queried per call. The casts throw if they yield anything other than a
    // Context and an h0_2.
    return newInstance((Context) contextProvider.get(), (h0_2) scopeProvider.get());
  }

  public static NativePIPHandler_Factory create(sm.a_2 contextProvider,
      sm.a_2 scopeProvider) {
    return new NativePIPHandler_Factory(contextProvider, scopeProvider);
  }

  /**
   * Bypasses the providers. Callers pass the context and scope directly.
   */
  public static NativePIPHandler newInstance(Context context, h0_2 scope) {
    return new NativePIPHandler(context, scope);
  }
}
