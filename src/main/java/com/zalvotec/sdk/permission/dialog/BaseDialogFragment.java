/*
 * A DialogFragment base that wraps a subclass layout in an AlertDialog. The subclass supplies the
 * layout id and wires the inflated views in initView before the dialog is built. Window size,
 * optional transparent background and scale animation are applied in onCreateView. An optional
 * listener hears dismissal, and several lifecycle and visibility callbacks are forwarded to the
 * Sensors analytics helper.
 */
package com.zalvotec.sdk.permission.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.permission.R;

abstract class BaseDialogFragment extends DialogFragment {
	private boolean transparentDialog;
	/**
	 * -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values, giving a full-width window
	 * whose height wraps its content.
	 */
	private int windowWidth = -1;
	private int windowHeight = -2;
	/**
	 * Optional; when null, dismissal notifies no one.
	 */
	protected OnDialogDismissListener dismissListener;

	public void setDismissListener(OnDialogDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// getActivity() must be non-null here, so the fragment has to be attached.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View msg = getActivity().getLayoutInflater().inflate(getRootViewId(), null);
		builder.setView(msg);
		// initView runs before the dialog exists, so subclasses must find views through root and
		// not getDialog().
		initView(msg);

		return builder.create();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// The dialog built in onCreateDialog already exists at this point, so its window can be
		// sized and styled here.
		if (getDialog() != null && getDialog().getWindow() != null) {
			if (transparentDialog) {
				// Colour 0 is fully transparent.
				getDialog().getWindow()
						.setBackgroundDrawable(new ColorDrawable(0));
			}

			getDialog().getWindow().setLayout(windowWidth, windowHeight);

			getDialog().getWindow().getAttributes().windowAnimations = R.style.basic_base_ScaleAnimation;
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		// The listener runs after the framework has handled the dismissal.
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDialogDismiss();
		}
	}


	/*
	 *  this method must set before show
	 */
	protected void setTransparentDialog(boolean transparentDialog) {
		// Read only in onCreateView, so a change after the dialog is shown has no effect.
		this.transparentDialog = transparentDialog;
	}


	/**
	 * 获取根控件的Id
	 */
	protected abstract int getRootViewId();

	protected abstract void initView(View root);

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// This and the overrides below run the normal lifecycle first, then report the event to
		// the analytics helper.
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
