/*
 * Shows a gender picker with male and female radio buttons, preselected from the stored user
 * profile. A click on either button hands the clicked view to each listener registered on the
 * dialog, then closes the dialog and records the click for analytics. The dialog is made through
 * createBuilder, and its builder passes an empty argument bundle, so the starting state comes only
 * from UserInfoSPManager.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.R;

public class GenderDialogFragment extends BaseDialogFragment{
	/**
	 * The builder is given this fragment's class so the base builder knows which dialog type to
	 * create.
	 */
	public static GenderDialogkBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new GenderDialogkBuilder(context, fragmentManager, GenderDialogFragment.class);
	}

	private void checkArguments() {
		getArguments();
	}
	
	@Override
	protected Builder build(Builder builder) {
		LayoutInflater inflater = builder.getInflater();
		View rootView = inflater.inflate(R.layout.dialog_gender_layout, null);
		checkArguments();
		RadioButton mMaleBtn = (RadioButton) rootView.findViewById(R.id.male_btn);
		RadioButton mFemaleBtn = (RadioButton) rootView.findViewById(R.id.female_btn);
		RadioGroup mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group);
		// The female button is checked only when the stored profile reports female; in every other
		// case male is checked, so male is the default.
		if(UserInfoSPManager.getInstance().isFemale()) {
            mFemaleBtn.setChecked(true);
        }else {
            mMaleBtn.setChecked(true);
        }
        mMaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Listeners get the clicked view and a null payload, so the chosen gender has to
                // be read from the view's id, male_btn or female_btn.
                for (IDialogViewClickListener listener : getDialogViewClickListeners()) {
                    listener.OnDialogViewClick(v, null);
                    dismiss();
                }
                // The analytics click is recorded after the listeners run, so it still fires when
                // no listener is registered.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mFemaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                for (IDialogViewClickListener listener : getDialogViewClickListeners()) {
                    listener.OnDialogViewClick(v, null);
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
		//内容视图
		builder.setContentView(rootView);
		return builder;
	}

	/**
	 * Adds no options that reach the dialog: prepareArguments returns an empty bundle and
	 * setBeforeTime returns the builder unchanged.
	 */
	public static class GenderDialogkBuilder extends BaseDialogBuilder<GenderDialogkBuilder> {
		public GenderDialogkBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> fragmentClass) {
			super(context, fragmentManager, fragmentClass);
		}

		public GenderDialogkBuilder setBeforeTime(long beforeTime) {
			return this;
		}

		@Override
		protected Bundle prepareArguments() {
			Bundle bundle = new Bundle();
			return bundle;
		}

		@Override
		protected GenderDialogkBuilder self() {
			return this;
		}
	}
}
