/*
 * Shows an alert dialog inside a framework DialogFragment. Builder.c() creates the fragment,
 * stores the Bundle returned by the inherited a() as its arguments, and optionally links a target
 * fragment. onCreateDialog reads that Bundle, applies the cancelable flag and passes the Bundle to
 * an anonymous InternalHelper whose a() returns the host activity and whose b() returns the target
 * fragment. On cancel, the request code from the same Bundle goes to the target fragment and to
 * the activity, each only if it implements SimpleAlertDialog.OnCancelListener.
 */
package com.oblano;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SimpleAlertDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey("argCancelable")) {
				// Cancelability changes only when the key is present, so a Bundle without it
				// leaves the DialogFragment default in place.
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

			public Activity d() {
				return SimpleAlertDialogFragment.this.getActivity();
			}

			public Fragment e() {
				return SimpleAlertDialogFragment.this.getTargetFragment();
			}
		}.a(args);
	}

	public static class Builder extends SimpleAlertDialog.Builder {

		/**
		 * Optional target fragment, set through a(Fragment); while it is null, c() links no
		 * target.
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

		public SimpleAlertDialogFragment c() {
			Bundle args = a();
			SimpleAlertDialogFragment fragment = new SimpleAlertDialogFragment();
			fragment.setArguments(args);
			// The request code given to setTargetFragment is always 0; the code reported on cancel
			// comes from argRequestCode instead.
			if (a != null)
				fragment.setTargetFragment(a, 0);
			return fragment;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		Bundle arguments = getArguments();
		// Stays 0 when the arguments are null or have no argRequestCode entry.
		int requestCode = 0;
		if (arguments != null) {
			if (arguments.containsKey("argRequestCode")) {
				requestCode = arguments.getInt("argRequestCode");
			}
		}

		final Fragment targetFragment = getTargetFragment();
		// The target fragment is called before the activity, and if both implement the listener,
		// both receive the call.
		if (targetFragment != null && targetFragment instanceof SimpleAlertDialog.OnCancelListener) {
			final SimpleAlertDialog.OnCancelListener cancelable2 = (SimpleAlertDialog.OnCancelListener) targetFragment;
			// This cast requires the dialog built by onCreateDialog to be a SimpleAlertDialog.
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
