package com.belderex.newsfeature.video;

import android.content.Context;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Provider for NativePIPHandler. Each get() creates a new handler.
 */
public final class NativePIPHandler_Factory implements Provider {
  private final Provider contextProvider;

  private final Provider scopeProvider;

  public NativePIPHandler_Factory(Provider contextProvider,
      Provider scopeProvider) {
    this.contextProvider = contextProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public NativePIPHandler get() {
    // Both providers are queried per call. The casts throw if they yield anything other than a
    // Context and a CoroutineScope.
    return newInstance((Context) contextProvider.get(), (CoroutineScope) scopeProvider.get());
  }

  public static NativePIPHandler_Factory create(Provider contextProvider,
      Provider scopeProvider) {
    return new NativePIPHandler_Factory(contextProvider, scopeProvider);
  }

  /**
   * Bypasses the providers. Callers pass the context and scope directly.
   */
  public static NativePIPHandler newInstance(Context context, CoroutineScope scope) {
    return new NativePIPHandler(context, scope);
  }
}
