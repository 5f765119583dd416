/*
 * A full-screen dialog with a text field for naming a new category and a create button. Typing
 * toggles the button's selected state so its look follows whether any text is present, and the
 * keyboard is opened once the view exists. On create, a non-empty name goes to createCategory when
 * the host is MyRecordFilesActivity, and the dialog closes. An empty name only shows a toast.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.activity.MyRecordFilesActivity;

public class EditeCategoryDialogFragment extends FullSceneBaseDialogFragment {
  @BindView(R2.id.edit_category_et)
  EditText editCategoryEt;
  @BindView(R2.id.create_category_tv)
  TextView createCategoryTv;

  @Override
  public int getLayoutId() {
    return R.layout.edite_category_layout;
  }


  public void addTextWatcher() {
    editCategoryEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The selected state changes only when the text moves between empty and non-empty; typing
        // a second character leaves it selected.
        if (s.length() > 0) {
          if (!createCategoryTv.isSelected()) {
            createCategoryTv.setSelected(true);
          }
        } else {
          if (createCategoryTv.isSelected()) {
            createCategoryTv.setSelected(false);
          }
        }
      }
    });
  }

  public void focusInput() {
    editCategoryEt.setFocusable(true);
    editCategoryEt.requestFocus();
    InputMethodManager imm =
        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // toggleSoftInput toggles the keyboard. With SHOW_FORCED it opens the keyboard when hidden and
    // keeps it open until it is hidden explicitly.
    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setStyle only has effect before the dialog is created, so it is called in onCreate.
    setStyle(STYLE_NORMAL, R.style.EditTrans);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @OnClick(R2.id.create_category_tv)
  @SensorsDataInstrumented
  public void onClick(View v) {
    if (v.getId() == R.id.create_category_tv) {
      String categoryName = editCategoryEt.getText().toString();
      if (Validator.isNotEmpty(categoryName)) {
        // A host of any other type creates no category, but the dialog still closes.
        if (getActivity() instanceof MyRecordFilesActivity) {
          ((MyRecordFilesActivity) getActivity()).createCategory(categoryName);
        }
        dismissAllowingStateLoss();
      } else {
        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2300));
      }
    }
    // Analytics tracking runs on every click, valid or not.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    addTextWatcher();
    focusInput();
  }
}
