/*
 * Fills the injected fields of a BaseBottomSheetDialogFragment for Dagger. injectMembers first
 * runs the injector passed in for the BottomSheetDialogFragment superclass, then stores a value
 * from the Gson provider into the instance's gson field. Both collaborators are fixed at
 * construction, and create is a static factory over the same constructor.
 */
package com.zalvotec.sdk.core.base.fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseBottomSheetDialogFragment_MembersInjector implements MembersInjector<BaseBottomSheetDialogFragment> {
	private final MembersInjector<BottomSheetDialogFragment> superMembersInjector;
	private final Provider<Gson> gsonProvider;

	public BaseBottomSheetDialogFragment_MembersInjector(MembersInjector<BottomSheetDialogFragment> superMembersInjector, Provider<Gson> gsonProvider) {
		assert superMembersInjector != null;
		this.superMembersInjector = superMembersInjector;
		assert gsonProvider != null;
		this.gsonProvider = gsonProvider;
	}

	@Override
	public void injectMembers(BaseBottomSheetDialogFragment instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// Superclass members are injected before this class's own field, so the superclass part is
		// complete when gson is written.
		superMembersInjector.injectMembers(instance);
		instance.gson = gsonProvider.get();
	}

	public static MembersInjector<BaseBottomSheetDialogFragment> create(MembersInjector<BottomSheetDialogFragment> superMembersInjector, Provider<Gson> gsonProvider) {
		return new BaseBottomSheetDialogFragment_MembersInjector(superMembersInjector, gsonProvider);
	}
}
