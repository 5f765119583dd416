/*
 * Dagger members injector for BaseFragment: it runs the Fragment superclass injector, then writes
 * the provided Gson into the instance's gson field. A null instance is rejected with a
 * NullPointerException before any injection happens.
 */
package com.zalvotec.sdk.core.base.fragment;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
	private final MembersInjector<Fragment> superMembersInjector;
	private final Provider<Gson> gsonProvider;

	public BaseFragment_MembersInjector(MembersInjector<Fragment> superMembersInjector, Provider<Gson> gsonProvider) {
		assert superMembersInjector != null;
		this.superMembersInjector = superMembersInjector;
		assert gsonProvider != null;
		this.gsonProvider = gsonProvider;
	}

	@Override
	public void injectMembers(BaseFragment instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		superMembersInjector.injectMembers(instance);
		// get() is called once per injection, so each fragment receives whatever instance the
		// provider's binding yields.
		instance.gson = gsonProvider.get();
	}

	public static MembersInjector<BaseFragment> create(MembersInjector<Fragment> superMembersInjector, Provider<Gson> gsonProvider) {
		return new BaseFragment_MembersInjector(superMembersInjector, gsonProvider);
	}
}
