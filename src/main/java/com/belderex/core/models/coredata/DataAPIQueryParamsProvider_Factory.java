/*
 * Supplies DataAPIQueryParamsProvider objects for injection: get asks the wrapped provider for a
 * Context and passes it to newInstance, so every get call builds a new instance.
 */
package com.belderex.core.models.coredata;

import android.content.Context;

import javax.inject.Provider;

public final class DataAPIQueryParamsProvider_Factory implements Provider {
  private final Provider contextProvider;

  public DataAPIQueryParamsProvider_Factory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DataAPIQueryParamsProvider get() {
    // The cast throws if the provider yields anything other than a Context.
    return newInstance((Context) contextProvider.get());
  }

  public static DataAPIQueryParamsProvider_Factory create(Provider contextProvider) {
    return new DataAPIQueryParamsProvider_Factory(contextProvider);
  }

  public static DataAPIQueryParamsProvider newInstance(Context context) {
    return new DataAPIQueryParamsProvider(context);
  }
}
