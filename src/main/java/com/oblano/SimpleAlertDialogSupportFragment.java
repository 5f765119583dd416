/*
 * Works like the framework variant but on the support-library DialogFragment, so the host is a
 * FragmentActivity. Builder.c() builds the fragment, sets the Bundle from the inherited a() as
 * arguments and links an optional target fragment. onCreateDialog applies argCancelable and gives
 * the Bundle to an anonymous InternalHelper that exposes the activity through a() and the target
 * fragment through b(). onCancel passes argRequestCode to the target fragment and then to the
 * activity, each when it implements SimpleAlertDialog.OnCancelListener.
 */
package com.oblano;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class SimpleAlertDialogSupportFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey("argCancelable")) {
				// The Bundle can only turn cancelability on or off when it carries argCancelable;
				// otherwise the fragment's default holds.
				setCancelable(args.getBoolean("argCancelable", true));
			}
		}
		return new InternalHelper() {
			@Override
			public Context a() {
				return d();
			}

			@Override
			public Object b() {
				return e();
			}

			public FragmentActivity d() {
				return SimpleAlertDialogSupportFragment.this.getActivity();
			}

			public Fragment e() {
				return SimpleAlertDialogSupportFragment.this.getTargetFragment();
			}
		}.a(args);
	}

	public static class Builder extends SimpleAlertDialog.Builder {

		/**
		 * Target fragment recorded by a(Fragment); c() attaches it only when it is not null.
		 */
		private Fragment a;

		@Override
		public SimpleAlertDialog.Builder a(Object fragment) {
			return a((Fragment) fragment);
		}

		@Override
		public Object b() {
			return c();
		}

		public Builder a(Fragment frag) {
			a = frag;
			return this;
		}

		public SimpleAlertDialogSupportFragment c() {
			Bundle args = a();
			SimpleAlertDialogSupportFragment fragment = new SimpleAlertDialogSupportFragment();
			fragment.setArguments(args);
			// Target request code is fixed at 0; cancel callbacks read argRequestCode from the
			// arguments.
			if (a != null)
				fragment.setTargetFragment(a, 0);
			return fragment;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		Bundle arguments = getArguments();
		// Defaults to 0 if arguments are missing or lack the argRequestCode key.
		int requestCode = 0;
		if (arguments != null) {
			if (arguments.containsKey("argRequestCode")) {
				requestCode = arguments.getInt("argRequestCode");
			}
		}

		final Fragment targetFragment = getTargetFragment();
		// Both listeners may fire, target fragment first, then the activity.
		if (targetFragment != null && targetFragment instanceof SimpleAlertDialog.OnCancelListener) {
			final SimpleAlertDialog.OnCancelListener cancelable2 = (SimpleAlertDialog.OnCancelListener) targetFragment;
			// Casting assumes the cancelled dialog is a SimpleAlertDialog.
			SimpleAlertDialog simpleAlertdialog = (SimpleAlertDialog) dialog;
			cancelable2.a(simpleAlertdialog, requestCode, simpleAlertdialog.a());
		}
		if (this.getActivity() != null && this.getActivity() instanceof SimpleAlertDialog.OnCancelListener) {
			final SimpleAlertDialog.OnCancelListener cancelable = (SimpleAlertDialog.OnCancelListener) this.getActivity();
			SimpleAlertDialog simpleAlertdialog = (SimpleAlertDialog) dialog;
			cancelable.a(simpleAlertdialog, requestCode, simpleAlertdialog.a());
		}
	}
}
