/*
 * Implements ApplicationComponent with two anonymous Providers set once in initialize. Nothing is
 * cached here: each accessor call asks its provider again, so the result is whatever
 * WBGson.getGson or DIHttpModule.getApiRetrofit returns at that moment.
 */
package com.zalvotec.sdk.support.di.component;

import com.google.gson.Gson;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.http.manager.DIHttpModule;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Built only through builder(). The Gson handed out is the process-wide WBGson instance, the
 * Retrofit the API one of DIHttpModule.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Gson> gsonProvider;
  private Provider<Retrofit> retrofitProvider;

  private DaggerApplicationComponent(Builder builder) {
    // The assert runs only when assertions are enabled; the Builder carries no settings.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.gsonProvider = new Provider<Gson>() {
      @Override
      public Gson get() {
        return WBGson.getGson();
      }
    };
    this.retrofitProvider = new Provider<Retrofit>() {
      @Override
      public Retrofit get() {
        return DIHttpModule.getApiRetrofit();
      }
    };
  }

  @Override
  public Gson gson() {
    return gsonProvider.get();
  }

  /**
   * Shares gsonProvider with gson(), so both accessors draw their Gson from the same source.
   */
  @Override
  public Gson getGson() {
    return gsonProvider.get();
  }

  @Override
  public Retrofit retrofit() {
    return retrofitProvider.get();
  }

  public static final class Builder {
    private Builder() {}

    public ApplicationComponent build() {
      return new DaggerApplicationComponent(this);
    }
  }
}
