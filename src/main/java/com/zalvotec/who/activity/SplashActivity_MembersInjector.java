/*
 * Supplies SplashActivity's dependencies for Dagger. Members declared by BaseActivity are injected
 * first through the base injector, then accountInfoHandler is taken from its provider.
 */
package com.zalvotec.who.activity;

import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.who.login.manager.AccountInfoHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final MembersInjector<BaseActivity> baseMembersInjector;

  private final Provider<AccountInfoHandler> accountInfoHandlerProvider;

  public SplashActivity_MembersInjector(
      MembersInjector<BaseActivity> baseMembersInjector,
      Provider<AccountInfoHandler> accountInfoHandlerProvider) {
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
    assert accountInfoHandlerProvider != null;
    this.accountInfoHandlerProvider = accountInfoHandlerProvider;
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // A null target is rejected up front, before the base injector is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseMembersInjector.injectMembers(instance);
    // get() is called on every injection; whether it returns a shared instance depends on the
    // provider's scope.
    instance.accountInfoHandler = accountInfoHandlerProvider.get();
  }

  /**
   * Static factory with the same arguments and result as the constructor.
   */
  public static MembersInjector<SplashActivity> create(
      MembersInjector<BaseActivity> baseMembersInjector,
      Provider<AccountInfoHandler> accountInfoHandlerProvider) {
    return new SplashActivity_MembersInjector(baseMembersInjector, accountInfoHandlerProvider);
  }
}
