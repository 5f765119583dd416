/*
 * Shows a configurable confirm dialog with an optional text input. A Builder gathers options into
 * BuilderParams, whose applyTo writes them into the fragment's arguments Bundle. onCreateView
 * reads that Bundle back, sizes the dialog window, and shows, styles or hides each text view, the
 * input box and the two buttons. Listeners are not part of the Bundle: the Builder writes them
 * straight into the fragment's fields, and onDestroyView clears them together with the view
 * bindings. When the input is enabled, InputFilters for emoji and length are attached, and a
 * TextWatcher keeps the positive button disabled while the trimmed text is empty.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.StringManipulationUtils;
import com.zalvotec.sdk.widget.emoji.utils.EmojiKeyboardUtils;
import com.zalvotec.who.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * A DialogFragment whose appearance comes entirely from its arguments; create it through
 * newBuilder, because without arguments onCreateView returns the bare layout with nothing bound.
 */
public class IWanBaDialogFragmengt extends DialogFragment {
   /**
    * Argument keys shared by BuilderParams.applyTo, which writes them, and onCreateView, which
    * reads them; changing a key on only one side makes the reader silently fall back to its
    * default.
    */
   private static final String KEY_NULL_NOT_ENABLE_COMMIT = "NullNotEnableCommit";
   private static final String KEY_EXTRA = "extra";
   private static final String KEY_TITLE = "TITLE";
   private static final String KEY_TITLE_TEXT_SIZE = "TitleTextSize";
   private static final String KEY_ENABLE_EDIT_TEXT = "EnableEditTexy";
   private static final String KEY_CANCELABLE_ON_TOUCH_OUTSIDE = "CancelableOnTouchOutside";
   private static final String KEY_INPUT_TYPE = "INPUT_TYPE";
   private static final String KEY_HINT = "Hint";
   private static final String KEY_INPUT_DEFAULT_VALUE = "InputDefaultValue";
   private static final String KEY_INPUT_ENABLE_EMOJI = "InputEnableEmoji";
   private static final String KEY_INPUT_LIMIT_LENGTH = "InputLimitLength";
   private static final String KEY_INPUT_LIMIT_CHAR_LENGTH = "InputLimitCharLength";
   private static final String KEY_INPUT_RIGHT_ICON = "InputRightIcon";
   private static final String KEY_MESSAGE = "Message";
   private static final String KEY_MESSAGE_TEXT_SIZE = "MessageTextSize";
   private static final String KEY_MESSAGE_TEXT_COLOR = "MessageTextColor";
   private static final String KEY_TOP_TIPS = "TopTips";
   private static final String KEY_TOP_TIPS_TEXT_SIZE = "TopTipsTextSize";
   private static final String KEY_TOP_TIPS_TEXT_COLOR = "TopTipsTextColor";
   private static final String KEY_TIPS = "Tips";
   private static final String KEY_TIPS_TEXT_SIZE = "TipsTextSize";
   private static final String KEY_TIPS_TEXT_COLOR = "TipsTextColor";
   private static final String KEY_POSITIVE_TEXT = "PositiveText";
   private static final String KEY_POSITIVE_TEXT_COLOR = "PositiveTextColor";
   private static final String KEY_HIDE_POSITIVE_TEXT = "hidePositiveText";
   private static final String KEY_NEGATIVE_TEXT = "NegativeText";
   private static final String KEY_NEGATIVE_TEXT_COLOR = "NegativeTextColor";
   @BindView(R.layout.item_timeline_empty)
   protected TextView mTitleView;
   @BindView(R.layout.item_userinfo_relation)
   protected TextView mTopTipsTv;
   @BindView(R.layout.emoji_popuwindow)
   protected TextView mMessageTv;
   @BindView(R.layout.design_menu_item_action_area)
   protected LinearLayout inputLayout;
   @BindView(R.layout.design_navigation_item_header)
   protected ImageView mEditTextRightIcon;
   @BindView(R.layout.design_layout_tab_icon)
   protected EditText mEditText;
   @BindView(R.layout.activity_launch_caicai)
   protected TextView mBtnNegative;
   @BindView(R.layout.activity_matisse)
   protected TextView mBtnPositive;
   @BindView(R.layout.item_timeline_broadcast)
   protected TextView mTipsTv;
   /**
    * Mirrors KEY_NULL_NOT_ENABLE_COMMIT, but is read from the Bundle only when the input box is
    * enabled; while it stays false, setButtonEnabled does nothing and the positive button stays
    * enabled.
    */
   private boolean nullNotEnableCommit = false;
   private Unbinder unbinder;
   /**
    * Callbacks are written here directly by the Builder rather than saved in the arguments, and
    * are nulled in onDestroyView.
    */
   private OnClickListener clickListener;
   private OnDimissListener dismissListener;
   private View.OnClickListener rightIconClickListener;

   /**
    * The Builder keeps the context only to resolve string and color resource ids at the moment
    * each setter is called.
    */
   public static Builder newBuilder(@NonNull Context context) {
      return new Builder(context);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflated before the window setup so the same view is returned whether or not a dialog
      // exists.
      View layout = inflater.inflate(com.zalvotec.business.base.R.layout.fragment_dialog_wanba, container, false);

      Window window = null;
      // getDialog is null when the fragment is used as a plain embedded fragment; the window is
      // then left untouched, and window stays null for the soft-input step further down.
      if (getDialog() != null) {
         // The no-title feature has to be requested before the dialog's content is set, which
         // DialogFragment does after onCreateView returns.
         getDialog().requestWindowFeature(STYLE_NO_TITLE);
         window = getDialog().getWindow();
         // A transparent background plus zero decor padding lets the inflated layout's own edges
         // define the visible shape of the dialog.
         window.setBackgroundDrawableResource(com.zalvotec.business.base.R.color.transparent);
         //去除padding
         window.getDecorView().setPadding(0, 0, 0, 0);

         WindowManager.LayoutParams layoutParams = window.getAttributes();
         layoutParams.windowAnimations = com.zalvotec.business.base.R.style.ScaleAnimation;
         if (getActivity() != null) {
            // Width is 80% of the screen, truncated to int: a 1080 px wide screen gives 864 px.
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.8f);
         } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
         }
         layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
         window.setAttributes(layoutParams);
      }

      Bundle bundle = getArguments();

      // Without arguments nothing is bound, so the view fields stay null and neither button gets a
      // listener; every later step dereferences those views, hence the early return.
      if (bundle == null) {
         return layout;
      }
      unbinder = ButterKnife.bind(this, layout);


      // Despite the key name this value goes to setCancelable, so false also blocks dismissal by
      // the back key; it defaults to true when absent.
      setCancelable(getArguments().getBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, true));


      //标题
      String title = bundle.getString(KEY_TITLE, "");
      // Empty or missing text leaves the view at its layout visibility; only non-empty text makes
      // it visible.
      if (!TextUtils.isEmpty(title)) {
         mTitleView.setVisibility(View.VISIBLE);
         mTitleView.setText(title);
      }

      int titleTextSize = bundle.getInt(KEY_TITLE_TEXT_SIZE, 0);
      // Sizes go to setTextSize(float), so they are in sp. 0 means not set, since applyTo always
      // writes these keys and an untouched builder field is 0.
      if (titleTextSize > 0) {
         mTitleView.setTextSize(titleTextSize);
      }

      //输入提示语
      String tips = bundle.getString(KEY_TOP_TIPS, "");
      if (!TextUtils.isEmpty(tips)) {
         mTopTipsTv.setVisibility(View.VISIBLE);
         mTopTipsTv.setText(tips);
      }

      int topTipsTextSize = bundle.getInt(KEY_TOP_TIPS_TEXT_SIZE, 0);
      if (topTipsTextSize > 0) {
         mTopTipsTv.setTextSize(topTipsTextSize);
      }

      // Colors also use 0 as not set, so a fully transparent color with value 0 can never be
      // applied.
      int topTipsTextColor = bundle.getInt(KEY_TOP_TIPS_TEXT_COLOR, 0);
      if (topTipsTextColor != 0) {
         mTopTipsTv.setTextColor(topTipsTextColor);
      }

      String message = bundle.getString(KEY_MESSAGE, "");
      if (!TextUtils.isEmpty(message)) {
         mMessageTv.setVisibility(View.VISIBLE);
         mMessageTv.setText(message);
      }

      int messageTextSize = bundle.getInt(KEY_MESSAGE_TEXT_SIZE, 0);
      if (messageTextSize > 0) {
         mMessageTv.setTextSize(messageTextSize);
      }

      int messageTextColor = bundle.getInt(KEY_MESSAGE_TEXT_COLOR, 0);
      if (messageTextColor != 0) {
         mMessageTv.setTextColor(messageTextColor);
      }

      //输入框
      if (bundle.getBoolean(KEY_ENABLE_EDIT_TEXT, false)) {
         // Input mode focuses the box and asks for the soft keyboard to appear when the window
         // shows.
         inputLayout.setVisibility(View.VISIBLE);
         mEditText.setVisibility(View.VISIBLE);
         mEditText.requestFocus();
         if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
         }

         // Defaults to true here and in BuilderParams; when true, the positive button starts
         // disabled until text is entered.
         nullNotEnableCommit = bundle.getBoolean(KEY_NULL_NOT_ENABLE_COMMIT, true);

         if (nullNotEnableCommit) {
            // Passes !nullNotEnableCommit, which is always false inside this branch, so the
            // positive button is disabled.
            setButtonEnabled(mBtnPositive, !nullNotEnableCommit);
         }

         // 0 means no type was set; otherwise the multi-line flag is OR-ed in, so for example
         // TYPE_CLASS_NUMBER becomes a multi-line number field.
         int inputType = bundle.getInt(KEY_INPUT_TYPE);
         if (inputType != 0) {
            mEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | inputType);
         }

         //hint
         String hint = bundle.getString(KEY_HINT, "");
         if (!TextUtils.isEmpty(hint)) {
            mEditText.setHint(hint);
         }

         // Filters run in list order, each receiving the previous one's output: emoji stripping
         // first, then the code-point limit, then the char-width limit.
         List<InputFilter> filters = new ArrayList<>();
         boolean inputEnableEmoji = bundle.getBoolean(KEY_INPUT_ENABLE_EMOJI, true);
         if (!inputEnableEmoji) {
            filters.add(new EmojiFilter());
         }

         //限制长度

         int inputLimitLength = bundle.getInt(KEY_INPUT_LIMIT_LENGTH, -1);
         // Both limits default to -1 because applyTo writes them only when they are positive; zero
         // or a negative value adds no filter.
         int inputLimitCharLength = bundle.getInt(KEY_INPUT_LIMIT_CHAR_LENGTH, -1);
         if (inputLimitLength > 0) {
            filters.add(new CodePointsLengthFilter(inputLimitLength));
         }

         if (inputLimitCharLength > 0) {
            filters.add(new CharLengthFilter(inputLimitCharLength));
         }


         InputFilter[] filterArray = toFilterArray(filters);
         // An empty array is not applied, so any filters declared in the layout stay in place when
         // none are configured here.
         if (filterArray.length > 0) {
            mEditText.setFilters(filterArray);
         }

         //输入框右边的icon
         int inputRightIcon = getArguments().getInt(KEY_INPUT_RIGHT_ICON, 0);
         // 0 means no icon; the icon view becomes visible only when a drawable resource id was
         // passed.
         if (inputRightIcon != 0) {
            mEditTextRightIcon.setVisibility(View.VISIBLE);
            mEditTextRightIcon.setImageResource(inputRightIcon);
         }

         // The Builder writes rightIconClickListener before show, so the field is already set when
         // onCreateView runs; the listener is attached only when the icon is visible.
         if (mEditTextRightIcon != null && mEditTextRightIcon.getVisibility() == View.VISIBLE) {
            mEditTextRightIcon.setOnClickListener(rightIconClickListener);
         }

         // The TextWatcher is added after setText, so setting the default value does not fire it;
         // the button is therefore enabled explicitly, and the cursor is moved to the end of the
         // text.
         if (bundle.containsKey(KEY_INPUT_DEFAULT_VALUE)) {
            String defaultValue = bundle.getString(KEY_INPUT_DEFAULT_VALUE, "");
            //不为空，就把默认是设置了后，把确定按钮设置为enable=true
            if (!TextUtils.isEmpty(defaultValue)) {
               setButtonEnabled(mBtnPositive, true);
               mEditText.setText(defaultValue);
               mEditText.setSelection(mEditText.getText().length());
            }
         }


         mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               Timber.d("[beforeTextChanged]" + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               Timber.d("[onTextChanged]" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
               Timber.d("[afterTextChanged]" + s);
               // Whitespace-only input counts as empty: "  " trims to "" and disables the button.
               // Both calls do nothing unless nullNotEnableCommit is true.
               if (TextUtils.isEmpty(s.toString().trim())) {
                  setButtonEnabled(mBtnPositive, false);
               } else {
                  setButtonEnabled(mBtnPositive, true);
               }

            }
         });
      }

      //提示语
      String tips1 = bundle.getString(KEY_TIPS);
      // KEY_TIPS is read without a default and may be null, which TextUtils.isEmpty treats as
      // empty; unlike the views above, this one is hidden explicitly when empty.
      if (!TextUtils.isEmpty(tips1)) {
         mTipsTv.setVisibility(View.VISIBLE);
         mTipsTv.setText(tips1);
      } else {
         mTipsTv.setVisibility(View.GONE);
      }
      int tipsTextSize = bundle.getInt(KEY_TIPS_TEXT_SIZE, 0);
      if (tipsTextSize > 0) {
         mTipsTv.setTextSize(tipsTextSize);
      }

      int tipsTextColor = bundle.getInt(KEY_TIPS_TEXT_COLOR, 0);
      if (tipsTextColor != 0) {
         mTipsTv.setTextColor(tipsTextColor);
      }

      //确定按钮
      String positiveText = bundle.getString(KEY_POSITIVE_TEXT, "");
      if (!TextUtils.isEmpty(positiveText)) {
         mBtnPositive.setText(positiveText);
      }

      // Hiding takes precedence over any custom text or color applied around it, because GONE
      // removes the button from the layout.
      boolean hidePositiveText = bundle.getBoolean(KEY_HIDE_POSITIVE_TEXT, false);
      if (hidePositiveText) {
         mBtnPositive.setVisibility(View.GONE);
      }

      int positiveTextColor = bundle.getInt(KEY_POSITIVE_TEXT_COLOR, 0);
      if (positiveTextColor != 0) {
         mBtnPositive.setTextColor(positiveTextColor);
      }

      // Captured once here and passed unchanged to onPositiveClick; it is null when the Builder
      // had no extras.
      Bundle extras = bundle.getBundle(KEY_EXTRA);
      mBtnPositive.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (clickListener != null) {
               // Sends the raw, untrimmed text and the tag given to show; the dialog is dismissed
               // whether or not a listener is set.
               clickListener.onPositiveClick(mEditText.getText().toString(), getTag(), extras);
            }
            dismiss();
         }
      });


      ////取消按钮
      String negativeText = bundle.getString(KEY_NEGATIVE_TEXT, "");
      // The negative button becomes visible only when text is supplied for it.
      if (!TextUtils.isEmpty(negativeText)) {
         mBtnNegative.setVisibility(View.VISIBLE);
         mBtnNegative.setText(negativeText);
      }

      int negativeTextColor = bundle.getInt(KEY_NEGATIVE_TEXT_COLOR, 0);
      if (negativeTextColor != 0) {
         mBtnNegative.setTextColor(negativeTextColor);
      }


      mBtnNegative.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (clickListener != null) {
               // onNegativeClick receives no text, and the dialog closes either way.
               clickListener.onNegativeClick();
            }
            dismiss();
         }
      });


      return layout;
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      // Hides the soft keyboard first, then notifies the listener, then lets DialogFragment finish
      // the dismissal.
      EmojiKeyboardUtils.hideKeyboard(getContext());
      if (dismissListener != null) {
         dismissListener.onDismiss();
      }
      super.onDismiss(dialog);
   }

   @Override
   public void onDestroyView() {
      // Unbinding releases the ButterKnife view references; unbinder is null when onCreateView
      // returned early because there were no arguments.
      super.onDestroyView();
      if (unbinder != null) {
         unbinder.unbind();
         unbinder = null;
      }
      // Because callbacks are cleared together with the view and are not stored in the arguments,
      // a view created again for this same fragment instance has no listeners, and its buttons
      // only dismiss.
      clearCallbacks();
   }

   private void clearCallbacks() {
      clickListener = null;
      dismissListener = null;
      rightIconClickListener = null;
   }

   /**
    * Does nothing unless nullNotEnableCommit is true, so callers can toggle the button without
    * checking the flag themselves.
    */
   private void setButtonEnabled(TextView button, boolean enabled) {
      if (nullNotEnableCommit) {
         button.setEnabled(enabled);
      }
   }

   /**
    * Copies the list into an array of exactly its size; an empty list gives a zero-length array.
    */
   private InputFilter[] toFilterArray(List<InputFilter> filters) {
      InputFilter[] inputFilters = new InputFilter[filters.size()];
      filters.toArray(inputFilters);
      return inputFilters;
   }

   /**
    * Works one UTF-16 char at a time: ASCII passes, while any surrogate half (so every character
    * outside the Basic Multilingual Plane) and any char of type OTHER_SYMBOL is dropped. For
    * example, "a" followed by a supplementary character and then "b" becomes "ab". Null or empty
    * input returns "".
    */
   private String stripEmoji(String source) {
      if (TextUtils.isEmpty(source)) {
         return "";
      }
      StringBuilder buf = new StringBuilder();
      for (int i = 0; i < source.length(); i++) {
         char codePoint = source.charAt(i);
         if (codePoint < 0x80) {
            buf.append(codePoint);
         } else {
            int type = Character.getType(codePoint);
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
               continue;
            }
            buf.append(codePoint);
         }
      }
      return buf.toString();
   }

   /**
    * Plain holder for builder options; applyTo is the only place they become arguments, so a new
    * option needs a field, a key, a put in applyTo and a read in onCreateView.
    */
   public static class BuilderParams {
      public final Context context;
      public CharSequence title;
      public CharSequence topTips;
      public CharSequence message;
      public CharSequence hint;
      public boolean enableEditText = false;
      public CharSequence positiveText;
      public boolean hidePositiveText;
      public CharSequence negativeText;
      public int titleTextSize;
      public int topTipsTextSize;
      public int topTipsTextColor;
      public int messageTextSize;
      public int messageTextColor;
      public int positiveTextColor;
      public int negativeTextColor;
      public Bundle extras;
      public boolean cancelableOnTouchOutside;
      public CharSequence tips;
      public int tipsTextSize;
      public int tipsTextColor;
      public int inputType;
      public boolean nullNotEnableCommit;
      public CharSequence inputDefaultValue;
      public boolean inputEnableEmoji;
      public int inputLimitLength;
      //字符长度
      public int inputLimitCharLength;
      public @DrawableRes
      int inputRightIconRes;

      /**
       * Defaults that differ from Java's zero values: cancelable, emoji allowed, and empty input
       * disables commit.
       */
      public BuilderParams(Context context) {
         this.context = context;
         cancelableOnTouchOutside = true;
         inputEnableEmoji = true;
         nullNotEnableCommit = true;
      }


      /**
       * Builds a new Bundle on each call and replaces the dialog's arguments with it. Strings are
       * stored only when non-empty, and limits and the icon only when positive or non-zero, which
       * matches the defaults onCreateView falls back to. CharSequence values are flattened with
       * toString, so any spans are dropped.
       */
      public void applyTo(DialogFragment dialog) {

         Bundle bundle = new Bundle();

         bundle.putBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
         bundle.putBoolean(KEY_NULL_NOT_ENABLE_COMMIT, nullNotEnableCommit);
         if (!TextUtils.isEmpty(title)) {
            bundle.putString(KEY_TITLE, title.toString());
         }
         bundle.putInt(KEY_TITLE_TEXT_SIZE, titleTextSize);

         if (!TextUtils.isEmpty(topTips)) {
            bundle.putString(KEY_TOP_TIPS, topTips.toString());
         }

         bundle.putInt(KEY_TOP_TIPS_TEXT_COLOR, topTipsTextColor);
         bundle.putInt(KEY_TOP_TIPS_TEXT_SIZE, topTipsTextSize);


         if (!TextUtils.isEmpty(message)) {
            bundle.putString(KEY_MESSAGE, message.toString());
         }
         bundle.putInt(KEY_MESSAGE_TEXT_COLOR, messageTextColor);
         bundle.putInt(KEY_MESSAGE_TEXT_SIZE, messageTextSize);

         bundle.putBoolean(KEY_ENABLE_EDIT_TEXT, enableEditText);
         bundle.putInt(KEY_INPUT_TYPE, inputType);
         if (!TextUtils.isEmpty(hint)) {
            bundle.putString(KEY_HINT, hint.toString());
         }
         if (!TextUtils.isEmpty(inputDefaultValue)) {
            bundle.putString(KEY_INPUT_DEFAULT_VALUE, inputDefaultValue.toString());
         }

         bundle.putBoolean(KEY_INPUT_ENABLE_EMOJI, inputEnableEmoji);

         if (this.inputLimitLength > 0) {
            bundle.putInt(KEY_INPUT_LIMIT_LENGTH, inputLimitLength);
         }

         if (this.inputLimitCharLength > 0) {
            bundle.putInt(KEY_INPUT_LIMIT_CHAR_LENGTH, inputLimitCharLength);
         }

         if (inputRightIconRes != 0) {
            bundle.putInt(KEY_INPUT_RIGHT_ICON, inputRightIconRes);
         }

         if (!TextUtils.isEmpty(tips)) {
            bundle.putString(KEY_TIPS, tips.toString());
         }
         bundle.putInt(KEY_TIPS_TEXT_SIZE, tipsTextSize);
         bundle.putInt(KEY_TIPS_TEXT_COLOR, tipsTextColor);

         if (!TextUtils.isEmpty(positiveText)) {
            bundle.putString(KEY_POSITIVE_TEXT, positiveText.toString());
         }
         bundle.putInt(KEY_POSITIVE_TEXT_COLOR, positiveTextColor);
         bundle.putBoolean(KEY_HIDE_POSITIVE_TEXT, hidePositiveText);
         if (!TextUtils.isEmpty(negativeText)) {
            bundle.putString(KEY_NEGATIVE_TEXT, negativeText.toString());
         }

         bundle.putInt(KEY_NEGATIVE_TEXT_COLOR, negativeTextColor);
         // Extras are left out when null, so the reader's getBundle returns null.
         if (extras != null) {
            bundle.putBundle(KEY_EXTRA, extras);
         }

         dialog.setArguments(bundle);
      }


   }

   /**
    * Collects options into params and lazily creates a single dialog; the dialog is created and
    * its arguments are written on the first call to build, a listener setter or show.
    */
   public static class Builder {
      protected final BuilderParams params;
      /**
       * Cached dialog instance; once it is non-null, later changes to params no longer reach it.
       */
      protected IWanBaDialogFragmengt dialog;

      protected Builder(@NonNull Context context) {
         params = new BuilderParams(context);
      }


      public Builder setTitle(@StringRes int titleId) {
         // Resource overloads resolve the text immediately through the builder's context, so the
         // value is fixed at this call.
         params.title = params.context.getText(titleId);
         return this;
      }

      public Builder setTitle(CharSequence title) {
         params.title = title;
         return this;
      }


      public Builder setTitleTextSize(int size) {
         params.titleTextSize = size;
         return this;
      }

      public Builder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
         params.cancelableOnTouchOutside = cancelableOnTouchOutside;
         return this;
      }

      public Builder setInputType(int type) {
         params.inputType = type;
         return this;
      }

      public Builder setInputRightIcon(@DrawableRes int resId) {
         params.inputRightIconRes = resId;
         return this;
      }


      public Builder setTopTips(@StringRes int tipsTips) {
         params.topTips = params.context.getText(tipsTips);
         return this;
      }

      public Builder setTopTips(CharSequence topTips) {
         params.topTips = topTips;
         return this;
      }

      public Builder setTopTipsTextSize(int size) {
         params.topTipsTextSize = size;
         return this;
      }

      public Builder setTopTipsTextColor(@ColorInt int color) {
         params.topTipsTextColor = color;
         return this;
      }

      public Builder setTopTipsTextColorRes(@ColorRes int colorId) {
         // Resolves the color now with the theme-less Resources.getColor(int).
         params.topTipsTextColor = params.context.getResources().getColor(colorId);
         return this;
      }


      public Builder setMessage(@StringRes int messageId) {
         params.message = params.context.getText(messageId);
         return this;
      }

      public Builder setMessage(CharSequence message) {
         params.message = message;
         return this;
      }

      public Builder setMessageTextSize(int size) {
         params.messageTextSize = size;
         return this;
      }

      public Builder setMessageTextColor(@ColorInt int color) {
         params.messageTextColor = color;
         return this;
      }

      public Builder setMessageTextColorRes(@ColorRes int colorId) {
         params.messageTextColor = params.context.getResources().getColor(colorId);
         return this;
      }


      public Builder setTips(@StringRes int tipsId) {
         params.tips = params.context.getText(tipsId);
         return this;
      }

      public Builder setTips(CharSequence tips) {
         params.tips = tips;
         return this;
      }

      public Builder setTipsTextSize(int size) {
         params.tipsTextSize = size;
         return this;
      }

      public Builder setTipsTextColor(@ColorInt int color) {
         params.tipsTextColor = color;
         return this;
      }

      public Builder setTipsTextColorRes(@ColorRes int colorId) {
         params.tipsTextColor = params.context.getResources().getColor(colorId);
         return this;
      }


      public Builder setInputDefaultValue(@StringRes int inputDefaultValueId) {
         params.inputDefaultValue = params.context.getText(inputDefaultValueId);
         return this;
      }

      public Builder setInputDefaultValue(CharSequence inputDefaultValue) {
         params.inputDefaultValue = inputDefaultValue;
         return this;
      }

      public Builder setInputEnableEmoji(boolean enableEmoji) {
         params.inputEnableEmoji = enableEmoji;
         return this;
      }

      public Builder setInputLimitLength(int length) {
         params.inputLimitLength = length;
         return this;
      }

      public Builder setInputLimitCharLength(int length) {
         params.inputLimitCharLength = length;
         return this;
      }


      public Builder setHint(@StringRes int hintId) {
         params.hint = params.context.getText(hintId);
         return this;
      }

      public Builder setHint(CharSequence hint) {
         params.hint = hint;
         return this;
      }


      public Builder setPositiveText(@StringRes int positiveTextId) {
         params.positiveText = params.context.getText(positiveTextId);
         return this;
      }

      public Builder setPositiveText(CharSequence text) {
         params.positiveText = text;
         return this;
      }

      public Builder setHidePositiveText(boolean hidePositiveText) {
         params.hidePositiveText = hidePositiveText;
         return this;
      }


      public Builder setPositiveTextColorRes(@ColorRes int positiveTextColorId) {
         params.positiveTextColor = params.context.getResources().getColor(positiveTextColorId);
         return this;
      }

      public Builder setPositiveTextColor(int positiveTextColor) {
         params.positiveTextColor = positiveTextColor;
         return this;
      }

      public Builder setNegativeText(@StringRes int negativeTextId) {
         params.negativeText = params.context.getText(negativeTextId);
         return this;
      }

      public Builder setNegativeText(String negativeText) {
         params.negativeText = negativeText;
         return this;
      }

      public Builder setNegativeTextColorRes(@ColorRes int negativeTextColorId) {
         params.negativeTextColor = params.context.getResources().getColor(negativeTextColorId);
         return this;
      }

      public Builder setNegativeTextColor(int negativeTextColor) {
         params.negativeTextColor = negativeTextColor;
         return this;
      }


      public Builder setExtras(Bundle extras) {
         params.extras = extras;
         return this;
      }

      /**
       * Enables the input box and sets whether empty input disables the positive button;
       * enableEditText leaves that flag at its default of true.
       */
      public Builder setEditTextEnabled(boolean nullNotEnableCommit) {
         params.nullNotEnableCommit = nullNotEnableCommit;
         params.enableEditText = true;
         return this;
      }

      public Builder enableEditText() {
         params.enableEditText = true;
         return this;
      }

      /**
       * Creates and configures the dialog only once. Call every params setter before any listener
       * setter or show, because those call build, and param changes made afterwards are never
       * written to the arguments.
       */
      protected IWanBaDialogFragmengt build() {
         if (dialog == null) {
            dialog = new IWanBaDialogFragmengt();
            params.applyTo(dialog);
         }
         return dialog;
      }

      /**
       * Listeners go straight onto the fragment's fields, so the dialog has to exist first.
       */
      public Builder setClickListener(OnClickListener listener) {
         if (dialog == null) {
            build();
         }
         dialog.clickListener = listener;
         return this;
      }

      public Builder setDismissListener(OnDimissListener listener) {
         if (dialog == null) {
            build();
         }
         dialog.dismissListener = listener;
         return this;
      }

      public Builder setRightIconClickListener(View
                                                       .OnClickListener rightIconClickListener) {
         if (dialog == null) {
            build();
         }
         dialog.rightIconClickListener = rightIconClickListener;
         return this;
      }

      public void show(FragmentManager fragmentManager, String tag) {
         if (dialog == null) {
            build();
         }
         // Commits through a new transaction via DialogFragment.show; calling show again on the
         // same Builder reuses the same fragment instance.
         dialog.show(fragmentManager.beginTransaction(), tag);
      }

   }

   public interface OnClickListener {
      /**
       * content is the input box text (empty when the input is not shown), tag is the tag passed
       * to show, and extra is the Builder's extras or null.
       */
      void onPositiveClick(String content, String tag, Bundle extra);

      void onNegativeClick();

   }

   public interface OnDimissListener {
      void onDismiss();
   }


   /**
    * Limits input by StringManipulationUtils.getCharWidth, a measure separate from the code-point
    * limit; both filters can be active at once.
    */
   private class CharLengthFilter implements InputFilter {
      int maxCharLength;

      CharLengthFilter(int count) {
         maxCharLength = count;
      }

      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                 int dstart, int dend) {

         // end <= 0 means no characters are being inserted, as in a deletion; returning null
         // accepts the change as it is.
         if (end <= 0) {
            return null;
         }
         if (maxCharLength < 0) {
            return source;
         }

         if (maxCharLength == 0) {
            return "";
         }


         // Worked case: limit 10, existing width 7, pasted width 5. The new width of 12 exceeds
         // 10, so the source is cut by truncateByChars with an allowance of 3. If the existing
         // width is already 10, all input is rejected.
         if (dest.length() > 0) {
            //字符长度
            int oldLength = StringManipulationUtils.getCharWidth(dest.toString());
            if (oldLength >= maxCharLength) {
               return "";
            }
            int newLength = StringManipulationUtils.getCharWidth(dest.toString() + source.toString());
            if (newLength > maxCharLength) {
               int allowableCount = maxCharLength - oldLength;
               // Truncate a negative number is an error
               if (allowableCount < 0) {
                  allowableCount = 0;
               }

               return StringManipulationUtils.truncateByChars(source.toString(), allowableCount);
            } else {
               return source;
            }
         } else {
            // For an empty field, the source alone is truncated to the full limit.
            return StringManipulationUtils.truncateByChars(source.toString(), maxCharLength);
         }

      }
   }

   /**
    * Same steps as CharLengthFilter, but the length is counted in Unicode code points.
    */
   private class CodePointsLengthFilter implements InputFilter {
      int maxCodePoints;

      CodePointsLengthFilter(int count) {
         maxCodePoints = count;
      }

      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                 int dend) {

         if (end <= 0) {
            return null;
         }
         if (maxCodePoints < 0) {
            return source;
         }

         if (maxCodePoints == 0) {
            return "";
         }


         // Example: limit 5 and the field holds "abc" (3). Typing "defg" gives 7, which is more
         // than 5, so truncateByCodePoints receives an allowance of 2.
         if (dest.length() > 0) {
            //静止输入超过最大数
            int oldLength = StringManipulationUtils.getCodePointCount(dest.toString());
            if (oldLength >= maxCodePoints) {
               return "";
            }
            int newLength = StringManipulationUtils.getCodePointCount(dest.toString() + source.toString());
            if (newLength > maxCodePoints) {
               int allowableCount = maxCodePoints - oldLength;
               // Truncate a negative number is an error
               if (allowableCount < 0) {
                  allowableCount = 0;
               }

               return StringManipulationUtils.truncateByCodePoints(source.toString(), allowableCount);
            } else {
               return source;
            }
         } else {
            return StringManipulationUtils.truncateByCodePoints(source.toString(), maxCodePoints);
         }

      }
   }


   /**
    * Runs stripEmoji on every insertion, which always returns a new String, so any spans on the
    * inserted text are lost; deletions pass through as null.
    */
   private class EmojiFilter implements InputFilter {

      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
         if (end > 0) {
            String result = stripEmoji(source.toString());
            return result;
         }
         return null;
      }
   }
}
