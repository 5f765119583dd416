/*
 * Shows a configurable confirm dialog that can have a title, top tips, a message, a text input,
 * tips, an image and positive and negative buttons. Callers fill a BuilderParams through the
 * chained Builder. createFragment is reached from show or from any listener setter; it makes the
 * fragment once, and applyTo copies the params into its arguments Bundle at that moment.
 * onCreateView inflates the layout named in the arguments and sizes the window. onViewCreated
 * binds the views, reads each key back, and wires the input filters, the text watcher and the
 * button handlers. Listeners live in fields that the Builder writes directly, and onDestroyView
 * clears them.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.StringManipulationUtils;
import com.zalvotec.sdk.widget.emoji.utils.EmojiKeyboardUtils;
import com.zalvotec.util.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog whose whole configuration travels in its arguments Bundle, written by
 * BuilderParams.applyTo and read in onCreateView and onViewCreated. Only the three callbacks
 * bypass the Bundle and are set as fields.
 */
public class IWanBaDialogFragment extends DialogFragment {
    /**
     * Argument keys. applyTo writes them and the lifecycle methods read them, so a key must be the
     * same constant on both sides. A key whose value was never put falls back to the default given
     * at each read.
     */
    private final static String KEY_NEGATIVE_TEXT = "NegativeText";
    private final static String KEY_NEGATIVE_TEXT_COLOR = "NegativeTextColor";
    private final static String KEY_NULL_NOT_ENABLE_COMMIT = "NullNotEnableCommit";
    private final static String KEY_IMAGE_ICON_URL = "imageIconUrl";
    private final static String KEY_EXTRA = "extra";
    private final static String KEY_LAYOUT_ID = "redId";
    private final static String KEY_TITLE = "TITLE";
    private final static String KEY_TITLE_TEXT_SIZE = "TitleTextSize";
    private final static String KEY_ENABLE_EDIT_TEXT = "EnableEditTexy";
    private final static String KEY_CANCELABLE_ON_TOUCH_OUTSIDE = "CancelableOnTouchOutside";
    private final static String KEY_INPUT_TYPE = "INPUT_TYPE";
    private final static String KEY_HINT = "Hint";
    private final static String KEY_INPUT_DEFAULT_VALUE = "InputDefaultValue";
    private final static String KEY_INPUT_ENABLE_EMOJI = "InputEnableEmoji";
    private final static String KEY_INPUT_LIMIT_LENGTH = "InputLimitLength";
    private final static String KEY_INPUT_LIMIT_CHAR_LENGTH = "InputLimitCharLength";
    private final static String KEY_INPUT_RIGHT_ICON = "InputRightIcon";
    private final static String KEY_MESSAGE = "Message";
    private final static String KEY_MESSAGE_TEXT_SIZE = "MessageTextSize";
    private final static String KEY_MESSAGE_TEXT_COLOR = "MessageTextColor";
    private final static String KEY_TOP_TIPS = "TopTips";
    private final static String KEY_TOP_TIPS_TEXT_SIZE = "TopTipsTextSize";
    private final static String KEY_TOP_TIPS_TEXT_COLOR = "TopTipsTextColor";
    private final static String KEY_TIPS = "Tips";
    private final static String KEY_TIPS_TEXT_SIZE = "TipsTextSize";
    private final static String KEY_TIPS_TEXT_COLOR = "TipsTextColor";
    private final static String KEY_POSITIVE_TEXT = "PositiveText";
    private final static String KEY_POSITIVE_TEXT_COLOR = "PositiveTextColor";
    private final static String KEY_HIDE_POSITIVE_TEXT = "hidePositiveText";

    /**
     * Returned by ButterKnife.bind in onViewCreated and released in onDestroyView. It stays null
     * when the fragment has no arguments, because binding is skipped then.
     */
    private Unbinder unbinder;

    /**
     * View fields below are injected by the bind call in onViewCreated and may be used only after
     * it runs.
     */
    @BindView(3960)
    protected EditText mEditText;
    @BindView(3962)
    protected LinearLayout inputLayout;
    @BindView(3955)
    protected ImageView imgIconIv;
    @BindView(3964)
    protected ImageView mEditTextRightIcon;
    @BindView(4112)
    protected TextView mMessageTv;
    @BindView(4492)
    protected TextView mTipsTv;
    @BindView(4493)
    protected TextView mTitleView;
    @BindView(4505)
    protected TextView mTopTipsTv;

    @BindView(3678)
    protected TextView mBtnPositive;
    @BindView(3677)
    protected TextView mBtnNegative;
    /**
     * Copied from the null-not-enable-commit argument, and only when input is enabled. While
     * false, setPositiveEnabled does nothing, so the positive button keeps whatever enabled state
     * the layout gives it.
     */
    private boolean commitEnabled = false;


    /**
     * Set by Builder.setOnClickListener. Read at click time rather than captured, so a null here
     * simply skips the callback.
     */
    private OnClickListener clickListener;

    private OnDimissListener dismissListener;

    /**
     * Attached to the right icon only if the icon is visible when onViewCreated runs; setting it
     * later has no effect on an already built view.
     */
    private View.OnClickListener rightIconClickListener;
    /**
     * 关闭的回调
     */
    public interface OnDimissListener {
        void onDismissed();
    }

    public interface OnClickListener {
        void onConfirm(@Nullable String editText, @Nullable String tag, @Nullable Bundle extBundle);
        void onCancel();
    }

    /**
     * Maps a numeric id to the layout each dialog style inflates.
     */
    public enum SkinType {
        DEFAULT(0, R.layout.fragment_dialog_wanba),
        WEDDING(1, R.layout.fragment_dialog_wedding);

        private final int typeId;
        private final @LayoutRes
        int layoutRes;

        SkinType(int type, @LayoutRes int mRes) {
            typeId = type;
            layoutRes = mRes;
        }

        /**
         * Linear search over all values; an id that matches none, e.g. 7, yields DEFAULT rather
         * than null.
         */
        public static SkinType fromId(int type) {
            for (SkinType skinType : SkinType.values()) {
                if (skinType.typeId == type)
                    return skinType;
            }
            return DEFAULT;
        }
    }

    public static Builder builder(@NonNull Context context) {
        return new Builder(context);
    }

    /**
     * Mutable holder that Builder setters fill and applyTo serialises. For int sizes and colors,
     * zero means not set and leaves the layout's own value in place.
     */
    public static class BuilderParams {
        public final Context context;
        public CharSequence title;
        public int titleTextSize;
        public CharSequence topTips;
        public int topTipsTextSize;
        public int topTipsTextColor;
        public @LayoutRes
        int layoutRes = SkinType.DEFAULT.layoutRes;
        public boolean cancelableOnTouchOutside;
        public boolean nullNotEnableCommit;
        public boolean enableInput = false;
        public int inputType;
        public CharSequence inputHint;
        public CharSequence inputDefaultValue;
        public boolean inputEnableEmoji;
        public int inputMaxLength;
        public int inputMaxCharLength;
        public @DrawableRes int rightIconRes;
        public CharSequence message;
        public int messageTextSize;
        public int messageTextColor;
        public CharSequence tips;
        public int tipsTextSize;
        public int tipsTextColor;
        public CharSequence positiveText;
        public int positiveTextColor;
        public CharSequence negativeText;
        public int negativeTextColor;
        public boolean hidePositiveText;
        public String imageIconUrl;
        public Bundle extBundle;

        /**
         * Defaults: cancelable, emoji allowed, and an empty input keeps the positive button
         * disabled. Everything else starts at the Java defaults of false, 0 or null.
         */
        public BuilderParams(Context context) {
            this.context = context;
            this.cancelableOnTouchOutside = true;
            this.inputEnableEmoji = true;
            this.nullNotEnableCommit = true;
        }

        /**
         * Writes a fresh Bundle into the fragment, replacing any previous arguments. CharSequence
         * values are stored with toString, so styling spans are not carried into the dialog. Empty
         * strings are left out rather than stored, and onViewCreated then reads its default "" for
         * them.
         */
        public void applyTo(DialogFragment fragment) {
            Bundle args = new Bundle();
            args.putBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
            args.putBoolean(KEY_NULL_NOT_ENABLE_COMMIT, nullNotEnableCommit);
            // Always written, so onCreateView's fallback layout applies only when the fragment has
            // no arguments at all.
            args.putInt(KEY_LAYOUT_ID, layoutRes);
            if (!TextUtils.isEmpty(title)) args.putString(KEY_TITLE, title.toString());
            args.putInt(KEY_TITLE_TEXT_SIZE, titleTextSize);

            if (!TextUtils.isEmpty(topTips)) args.putString(KEY_TOP_TIPS, topTips.toString());
            args.putInt(KEY_TOP_TIPS_TEXT_COLOR, topTipsTextColor);
            args.putInt(KEY_TOP_TIPS_TEXT_SIZE, topTipsTextSize);

            if (!TextUtils.isEmpty(message)) args.putString(KEY_MESSAGE, message.toString());
            args.putInt(KEY_MESSAGE_TEXT_COLOR, messageTextColor);
            args.putInt(KEY_MESSAGE_TEXT_SIZE, messageTextSize);
            
            args.putBoolean(KEY_ENABLE_EDIT_TEXT, enableInput);
            args.putInt(KEY_INPUT_TYPE, inputType);
            if (!TextUtils.isEmpty(inputHint)) args.putString(KEY_HINT, inputHint.toString());
            if (!TextUtils.isEmpty(inputDefaultValue)) args.putString(KEY_INPUT_DEFAULT_VALUE, inputDefaultValue.toString());
            args.putBoolean(KEY_INPUT_ENABLE_EMOJI, inputEnableEmoji);
            // Non-positive limits are left out, so the reader sees its default -1 and adds no
            // length filter.
            if (inputMaxLength > 0) args.putInt(KEY_INPUT_LIMIT_LENGTH, inputMaxLength);
            if (inputMaxCharLength > 0) args.putInt(KEY_INPUT_LIMIT_CHAR_LENGTH, inputMaxCharLength);
            // Resource id 0 means no icon; the reader uses 0 as its default as well.
            if (rightIconRes != 0) args.putInt(KEY_INPUT_RIGHT_ICON, rightIconRes);

            if (!TextUtils.isEmpty(tips)) args.putString(KEY_TIPS, tips.toString());
            args.putInt(KEY_TIPS_TEXT_SIZE, tipsTextSize);
            args.putInt(KEY_TIPS_TEXT_COLOR, tipsTextColor);

            if (!TextUtils.isEmpty(positiveText)) args.putString(KEY_POSITIVE_TEXT, positiveText.toString());
            args.putInt(KEY_POSITIVE_TEXT_COLOR, positiveTextColor);
            args.putBoolean(KEY_HIDE_POSITIVE_TEXT, hidePositiveText);

            if (!TextUtils.isEmpty(negativeText)) args.putString(KEY_NEGATIVE_TEXT, negativeText.toString());
            args.putInt(KEY_NEGATIVE_TEXT_COLOR, negativeTextColor);

            if (!TextUtils.isEmpty(imageIconUrl)) args.putString(KEY_IMAGE_ICON_URL, imageIconUrl);

            // Stored by reference and handed back unchanged in onConfirm.
            if (extBundle != null) args.putBundle(KEY_EXTRA, extBundle);

            fragment.setArguments(args);
        }
    }

    /**
     * Inflates the skin layout from the arguments and styles the dialog window: no title bar,
     * transparent background, no decor padding, scale animation and wrap-content height. Width is
     * 80% of the screen when attached to an activity; for a 1080 px wide screen that is (int)(1080
     * × 0.8) = 864 px. Otherwise it matches the parent.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int folderRes = R.layout.fragment_dialog_wanba;
        Bundle args = getArguments();
        if (args != null) folderRes = args.getInt(KEY_LAYOUT_ID, folderRes);
        View v = inflater.inflate(folderRes, container, false);
        if (getDialog() != null) {
            // requestWindowFeature must come before the dialog's content is set, which is why it
            // runs here during view creation.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getDialog().getWindow();
            window.setBackgroundDrawableResource(R.color.transparent);
            window.getDecorView().setPaddingRelative(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = R.style.ScaleAnimation;
            if (getActivity() != null) {
                int width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.8F);
                params.width = width;
            }else {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        return v;
    }

    /**
     * Unbinds the views and then drops all three listeners, so after the view is gone no callback
     * can reach the caller through this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        clearListeners();
    }

    /**
     * Hides the soft keyboard that an input dialog raised, then notifies the dismiss listener
     * before the framework's own dismiss handling. Button clicks call dismiss, so onConfirm or
     * onCancel always fires before onDismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // 关闭输入法
        EmojiKeyboardUtils.hideKeyboard(getContext());
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
        super.onDismiss(dialog);
    }

    /**
     * Converts the list into the array form setFilters needs. An empty list gives a zero-length
     * array, which the caller checks before replacing the EditText's filters.
     */
    private InputFilter[] createInputFilters(List<InputFilter> mInputFilterList) {
        InputFilter[] inputFilterArray = new InputFilter[mInputFilterList.size()];
        mInputFilterList.toArray(inputFilterArray);
        return inputFilterArray;
    }

    /**
     * Works one UTF-16 char at a time. ASCII chars are always kept. Other chars are dropped if
     * their category is SURROGATE or OTHER_SYMBOL, so both halves of any supplementary character
     * vanish. For example, "a©b" becomes "ab", since © is OTHER_SYMBOL. Empty or null input
     * returns "".
     */
    private String filterEmoji(String source) {
        if (TextUtils.isEmpty(source)) return "";
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            char codePoint = source.charAt(i);

            if (codePoint < 128) {
                buf.append(codePoint);
            } else {
                int type = Character.getType(codePoint);
                if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                    buf.append(codePoint);
                }
            }
        }

        return buf.toString();
    }

    /**
     * Runs on each edit. A non-empty insert (end > 0) is replaced by its emoji-stripped form.
     * Returning null for deletions tells the framework to accept the change unchanged.
     */
    private class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (end > 0) {
                return filterEmoji(source.toString());
            }
            return null;
        }
    }

    /**
     * Caps the field at maxPointsLength Unicode code points. A surrogate pair counts as one unit
     * here, while String.length counts it as two.
     */
    private class CodePointsLengthFilter implements InputFilter {
        int maxPointsLength;

        CodePointsLengthFilter(int maxPointsLength) {
            this.maxPointsLength = maxPointsLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (end > 0) {
                // A negative limit disables the cap, and a zero limit rejects every insert.
                // onViewCreated only creates this filter with a positive limit.
                if (maxPointsLength < 0) return source;
                if (maxPointsLength == 0) return "";
                // Into an empty field the insert is just cut to the limit. For example, with a
                // limit of 3, "abcd" is kept as the first 3 code points.
                if (dest.length() <= 0) {
                    return StringManipulationUtils.truncateByCodePoints(source.toString(), maxPointsLength);
                }
                // Counts the whole current text, then refuses inserts once it is full. Otherwise
                // it keeps only the share of the new text that fits. With a limit of 5, text "abc"
                // and insert "defg", the total of 7 exceeds 5, the remaining room is 5 − 3 = 2,
                // and "de" is accepted.
                int beforePointsLength = StringManipulationUtils.getCodePointCount(dest.toString());
                if (beforePointsLength >= maxPointsLength) return "";
                int destPointsLength = StringManipulationUtils.getCodePointCount(dest.toString() + source.toString());
                if (destPointsLength > maxPointsLength) {
                    int remainingPointsLength = maxPointsLength - beforePointsLength;
                    if (remainingPointsLength < 0) remainingPointsLength = 0;
                    return StringManipulationUtils.truncateByCodePoints(source.toString(), remainingPointsLength);
                }
                return source;
            }
            return null;
        }
    }

    /**
     * Same flow as the code-point filter, but lengths are measured by
     * StringManipulationUtils.getCharWidth and cut by truncateByChars, so the limit is in that
     * width unit. Filters run in array order, so this one sees text already cut by the code-point
     * filter.
     */
    private class CharLengthFilter implements InputFilter {
        int maxCharLength;

        CharLengthFilter(int maxCharLength) {
            this.maxCharLength = maxCharLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (end > 0) {
                if (maxCharLength < 0) return source;
                if (maxCharLength == 0) return "";
                if (dest.length() <= 0) {
                    return StringManipulationUtils.truncateByChars(source.toString(), maxCharLength);
                }
                int beforeCharLength = StringManipulationUtils.getCharWidth(dest.toString());
                if (beforeCharLength >= maxCharLength) return "";
                int destCharLength = StringManipulationUtils.getCharWidth(dest.toString() + source.toString());
                if (destCharLength > maxCharLength) {
                    int remainingCharLength = maxCharLength - beforeCharLength;
                    if (remainingCharLength < 0) remainingCharLength = 0;
                    return StringManipulationUtils.truncateByChars(source.toString(), remainingCharLength);
                }
                return source;
            }
            return null;
        }
    }

    private void clearListeners() {
        clickListener = null;
        dismissListener = null;
        rightIconClickListener = null;
    }

    /**
     * Acts only when commitEnabled is true. With it false, calls from the text watcher and the
     * default-value path leave the positive button untouched.
     */
    private void setPositiveEnabled(TextView mTvPositive, boolean isEnabled) {
        if (commitEnabled) mTvPositive.setEnabled(isEnabled);
    }

    /**
     * Builds the dialog from its arguments. Every section, and even the view binding, runs only
     * when arguments exist. Otherwise the view fields stay unbound and only the analytics hook
     * runs. Sections whose text is empty keep the layout's visibility, except tips and the image,
     * which are set to GONE explicitly.
     */
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            unbinder = ButterKnife.bind(this, view);
            // The touch-outside flag is applied through setCancelable, which governs whether the
            // dialog can be cancelled at all.
            setCancelable(getArguments().getBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, true));
            //标题
            String titleStr = args.getString(KEY_TITLE, "");
            if (!TextUtils.isEmpty(titleStr)) {
                mTitleView.setVisibility(View.VISIBLE);
                mTitleView.setText(titleStr);
            }
            // Sizes go through TextView.setTextSize, which takes scaled pixels. Zero or negative
            // values leave the layout size.
            int titleSize = args.getInt(KEY_TITLE_TEXT_SIZE, 0);
            if (titleSize > 0) mTitleView.setTextSize(titleSize);


            //topTips
            String topTips = args.getString(KEY_TOP_TIPS, "");
            if (!TextUtils.isEmpty(topTips)) {
                mTopTipsTv.setVisibility(View.VISIBLE);
                mTopTipsTv.setText(topTips);
            }
            int topTipsTextSize = args.getInt(KEY_TOP_TIPS_TEXT_SIZE, 0);
            if (topTipsTextSize > 0) mTopTipsTv.setTextSize(topTipsTextSize);
            // A color of 0 is treated as unset, so a resolved fully transparent color can never be
            // applied.
            int topTipsTextColor = args.getInt(KEY_TOP_TIPS_TEXT_COLOR, 0);
            if (topTipsTextColor != 0) mTopTipsTv.setTextColor(topTipsTextColor);

            //内容
            String messageStr = args.getString(KEY_MESSAGE, "");
            if (!TextUtils.isEmpty(messageStr)) {
                mMessageTv.setVisibility(View.VISIBLE);
                mMessageTv.setText(messageStr);
            }
            int messageSize = args.getInt(KEY_MESSAGE_TEXT_SIZE, 0);
            if (messageSize > 0) mMessageTv.setTextSize(messageSize);
            int textColor = args.getInt(KEY_MESSAGE_TEXT_COLOR, 0);
            if (textColor != 0) mMessageTv.setTextColor(textColor);

            // The input section turns on only through enableInput or setNullNotEnableCommit. Hint,
            // default value, filters, icon and the text watcher all depend on it.
            if (args.getBoolean(KEY_ENABLE_EDIT_TEXT, false)) {
                inputLayout.setVisibility(View.VISIBLE);
                mEditText.setVisibility(View.VISIBLE);
                mEditText.requestFocus();
                if (getDialog() != null && getDialog().getWindow() != null) {
                    // Asks for the soft keyboard to show when the window gains focus, together
                    // with the requestFocus above.
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }

                commitEnabled = args.getBoolean(KEY_NULL_NOT_ENABLE_COMMIT, true);
                // With the rule on, the positive button starts disabled until the text watcher or
                // a default value enables it.
                if (commitEnabled) setPositiveEnabled(mBtnPositive, !commitEnabled);

                int inputType = args.getInt(KEY_INPUT_TYPE);
                if (inputType != 0) {
                    // A nonzero type is combined with the multi-line flag. For example,
                    // TYPE_CLASS_NUMBER gives TYPE_CLASS_NUMBER | TYPE_TEXT_FLAG_MULTI_LINE. A
                    // zero type keeps the layout's input type.
                    mEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | inputType);
                    // In a right-to-left layout, a plain number field is forced to left-to-right
                    // direction, so digits keep their usual order. The check uses equality, so any
                    // extra flags in inputType skip it.
                    if (LayoutUtils.isRtl() && inputType == InputType.TYPE_CLASS_NUMBER) {
                        mEditText.setTextDirection(View.TEXT_DIRECTION_LTR);
                    }
                }
                String hintString = args.getString(KEY_HINT, "");
                if (!TextUtils.isEmpty(hintString)) mEditText.setHint(hintString);
                List<InputFilter> mInputFilterList = new ArrayList<>();

                boolean mInputEnableEmoji = args.getBoolean(KEY_INPUT_ENABLE_EMOJI, true);
                // Emoji filtering is added only when emoji are disallowed. List order sets filter
                // order: emoji first, then code points, then char width.
                if (!mInputEnableEmoji) mInputFilterList.add(new EmojiFilter());

                int maxInputLength = args.getInt(KEY_INPUT_LIMIT_LENGTH, -1);
                int maxInputCharLength = args.getInt(KEY_INPUT_LIMIT_CHAR_LENGTH, -1);
                if (maxInputLength > 0) mInputFilterList.add(new CodePointsLengthFilter(maxInputLength));
                if (maxInputCharLength > 0) mInputFilterList.add(new CharLengthFilter(maxInputCharLength));
                InputFilter[] inputFilterArray = createInputFilters(mInputFilterList);
                // An empty filter list skips setFilters, so any filters defined by the layout
                // survive.
                if (inputFilterArray.length > 0) {
                    mEditText.setFilters(inputFilterArray);
                }
                int rightIconRes = getArguments().getInt(KEY_INPUT_RIGHT_ICON, 0);
                if (rightIconRes != 0) {
                    mEditTextRightIcon.setVisibility(View.VISIBLE);
                    mEditTextRightIcon.setImageResource(rightIconRes);
                }
                // 输入框右边的图片按钮
                if (mEditTextRightIcon != null && mEditTextRightIcon.getVisibility() == View.VISIBLE) {
                    mEditTextRightIcon.setOnClickListener(rightIconClickListener);
                }
                // 设置默认输入文本
                if (args.containsKey(KEY_INPUT_DEFAULT_VALUE)) {
                    String mDefaultValue = args.getString(KEY_INPUT_DEFAULT_VALUE, "");
                    // The button is enabled before setText. The text watcher is added only
                    // afterwards, so it does not see this text and cannot enable the button
                    // itself.
                    if (!TextUtils.isEmpty(mDefaultValue)) {
                        setPositiveEnabled(mBtnPositive, true);
                        mEditText.setText(mDefaultValue);
                        // Places the cursor after the default text so typing appends to it.
                        mEditText.setSelection(mEditText.getText().length());
                    }
                }
                // Logs each edit stage, and after each change enables the positive button only
                // when the trimmed text is non-empty. For example, "  " keeps it disabled and " a
                // " enables it. These calls do nothing unless commitEnabled is set.
                mEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        WBLogger.d("[beforeTextChanged]" + s);
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        WBLogger.d("[onTextChanged]" + s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        WBLogger.d("[afterTextChanged]" + s);
                        if (TextUtils.isEmpty(s.toString().trim())) setPositiveEnabled(mBtnPositive, false);
                        else setPositiveEnabled(mBtnPositive, true);
                    }
                });
            }

            //提示
            String tipsStr = args.getString(KEY_TIPS);
            if (!TextUtils.isEmpty(tipsStr)) {
                mTipsTv.setVisibility(View.VISIBLE);
                mTipsTv.setText(tipsStr);
            } else {
                mTipsTv.setVisibility(View.GONE);
            }
            int tipsSize = args.getInt(KEY_TIPS_TEXT_SIZE, 0);
            if (tipsSize > 0) mTipsTv.setTextSize(tipsSize);
            int tipsTextColor = args.getInt(KEY_TIPS_TEXT_COLOR, 0);
            if (tipsTextColor != 0) mTipsTv.setTextColor(tipsTextColor);

            //确定按钮
            String positiveText = args.getString(KEY_POSITIVE_TEXT, "");
            if (!TextUtils.isEmpty(positiveText)) mBtnPositive.setText(positiveText);

            //隐藏确定按钮
            if (args.getBoolean(KEY_HIDE_POSITIVE_TEXT, false)) mBtnPositive.setVisibility(View.GONE);
            int positiveTextColor = args.getInt(KEY_POSITIVE_TEXT_COLOR, 0);
            if (positiveTextColor != 0) mBtnPositive.setTextColor(positiveTextColor);

            // Read once and captured by the click handler, so the confirm callback receives this
            // same Bundle instance from the arguments.
            final Bundle extBundle = args.getBundle(KEY_EXTRA);
            mBtnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Passes the current input text even when the input section is hidden, the
                    // fragment's tag and the extra Bundle. It then dismisses whether or not a
                    // listener exists, and reports the click to analytics.
                    if (clickListener != null)
                        clickListener.onConfirm(mEditText.getText().toString(), getTag(), extBundle);
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            //取消按钮
            String negativeText = args.getString(KEY_NEGATIVE_TEXT, "");
            // The negative button is made visible only with non-empty text. Its click handler is
            // set either way and calls onCancel before dismissing.
            if (!TextUtils.isEmpty(negativeText)) {
                mBtnNegative.setVisibility(View.VISIBLE);
                mBtnNegative.setText(negativeText);
            }
            int negativeTextColor = args.getInt(KEY_NEGATIVE_TEXT_COLOR, 0);
            if (negativeTextColor != 0) mBtnNegative.setTextColor(negativeTextColor);
            mBtnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onCancel();
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            String imgUrl = args.getString(KEY_IMAGE_ICON_URL, "");
            // The image is loaded asynchronously by URL; an empty URL hides the view.
            // setImageIconUrl stores a URL only for the wedding skin.
            if (!TextUtils.isEmpty(imgUrl)) {
                imgIconIv.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadUrl(getContext(), imgUrl, imgIconIv);
            } else {
                imgIconIv.setVisibility(View.GONE);
            }
        }
        // Runs even without arguments so the analytics SDK always records the fragment view.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * The overrides below forward lifecycle and visibility changes to the Sensors Analytics
     * auto-track helper after the framework call.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Holds one BuilderParams and, lazily, one fragment. The fragment's arguments are fixed when
     * createFragment first runs. Any param setter must therefore be called before
     * setOnClickListener, setOnDismissListener, setInputRightIconClickListener or show, because
     * values set later are never copied to the dialog.
     */
    public static class Builder {
        protected final BuilderParams params;
        protected IWanBaDialogFragment fragment;

        protected Builder(@NonNull Context context) {
            params = new BuilderParams(context);
        }

        /**
         * Resolves the color resource to an ARGB int immediately, using the builder's context. The
         * other ...ColorRes setters do the same.
         */
        public Builder setNegativeTextColorRes(@ColorRes int resId) {
            params.negativeTextColor = params.context.getResources().getColor(resId);
            return this;
        }

        /**
         * Creating the fragment here freezes the arguments. It must follow all content setters in
         * the chain.
         */
        public Builder setOnClickListener(OnClickListener callback) {
            if (fragment == null) this.createFragment();
            fragment.clickListener = callback;
            return this;
        }

        /**
         * 关闭对话框的回调
         * @param callback 关闭回调
         * @return builder
         */
        public Builder setOnDismissListener(OnDimissListener callback) {
            if (fragment == null) this.createFragment();
            fragment.dismissListener = callback;
            return this;
        }

        public Builder setPositiveTextRes(@StringRes int resId) {
            params.positiveText = params.context.getText(resId);
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            params.positiveText = text;
            return this;
        }

        public Builder setPositiveTextColor(int color) {
            params.positiveTextColor = color;
            return this;
        }

        public Builder setPositiveTextColorRes(@ColorRes int resId) {
            params.positiveTextColor = params.context.getResources().getColor(resId);
            return this;
        }

        /**
         * Only the layout id is stored. Call this before setImageIconUrl, which checks the layout
         * to decide whether to keep the URL.
         */
        public Builder setSkinType(SkinType type) {
            params.layoutRes = type.layoutRes;
            return this;
        }

        public Builder setTipsRes(@StringRes int stringRes) {
            params.tips = params.context.getText(stringRes);
            return this;
        }

        public Builder setTips(CharSequence tips) {
            params.tips = tips;
            return this;
        }

        /**
         * 设置提示字体颜色
         *
         * @param textColor 字体颜色
         */
        public Builder setTipsTextColor(@ColorInt int textColor) {
            params.tipsTextColor = textColor;
            return this;
        }

        public Builder setTipsTextColorRes(@ColorRes int resId) {
            params.tipsTextColor = params.context.getResources().getColor(resId);
            return this;
        }

        public Builder setTipsTextSize(int textSize) {
            params.tipsTextSize = textSize;
            return this;
        }

        public Builder setTitleRes(@StringRes int resId) {
            params.title = params.context.getText(resId);
            return this;
        }

        public Builder setTitle(CharSequence text) {
            params.title = text;
            return this;
        }

        public Builder setTitleTextSize(int textSize) {
            params.titleTextSize = textSize;
            return this;
        }

        public Builder setTopTipsRes(@StringRes int resId) {
            params.topTips = params.context.getText(resId);
            return this;
        }

        public Builder setTopTips(CharSequence topTiptext) {
            params.topTips = topTiptext;
            return this;
        }

        /**
         * 设置顶部提示字体颜色
         *
         * @param textColor 字体颜色
         */
        public Builder setTopTipsTextColor(@ColorInt int textColor) {
            params.topTipsTextColor = textColor;
            return this;
        }

        public Builder setTopTipsTextColorRes(@ColorRes int resId) {
            params.topTipsTextColor = params.context.getResources().getColor(resId);
            return this;
        }

        public Builder setTopTipsTextSize(int textSize) {
            params.topTipsTextSize = textSize;
            return this;
        }

        /**
         * Adds the fragment through a transaction committed with commitAllowingStateLoss, so
         * showing after the host's state is saved does not throw, though the addition may be lost
         * if state is restored later.
         */
        public void show(FragmentManager manager, String tag) {
            if (fragment == null) this.createFragment();

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(fragment, tag);
            ft.commitAllowingStateLoss();
        }

        /**
         * Idempotent: the first call builds the fragment and applies the params, and later calls
         * return the same instance without reapplying.
         */
        protected IWanBaDialogFragment createFragment() {
            if (fragment == null) {
                fragment = new IWanBaDialogFragment();
                params.applyTo(fragment);
            }
            return fragment;
        }

        public Builder enableInput() {
            params.enableInput = true;
            return this;
        }

        /**
         * Setting this rule also turns on the input field, since the rule is only read inside the
         * input section.
         */
        public Builder setNullNotEnableCommit(boolean mNullNotEnableCommit) {
            params.nullNotEnableCommit = mNullNotEnableCommit;
            params.enableInput = true;
            return this;
        }

        public Builder setHidePositiveText(boolean isHidePositiveBtn){
            params.hidePositiveText = isHidePositiveBtn;
            return this;
        }


        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            params.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setExtBundle(Bundle bundle) {
            params.extBundle = bundle;
            return this;
        }

        /**
         * 传入图片url
         */
        public Builder setImageIconUrl(String url) {
            // A URL is kept only when the wedding layout is already selected. With the default
            // skin, or when setSkinType is called after this, the image stays hidden.
            if (params.layoutRes == SkinType.WEDDING.layoutRes) {
                params.imageIconUrl = url;
            }
            return this;
        }

        /**
         * @param mDefaultInputTextRes 默认输入文字
         * @return IWanBaDialogFragment.Builder
         */
        public Builder setInputDefaultValueRes(@StringRes int mDefaultInputTextRes) {
            params.inputDefaultValue = params.context.getText(mDefaultInputTextRes);
            return this;
        }

        /**
         * @param mDefaultInput 默认输入文字
         * @return IWanBaDialogFragment.Builder
         */
        public Builder setInputDefaultValue(CharSequence mDefaultInput) {
            params.inputDefaultValue = mDefaultInput;
            return this;
        }

        public Builder setInputEnableEmoji(boolean inputEnableEmoji) {
            params.inputEnableEmoji = inputEnableEmoji;
            return this;
        }

        /**
         * 输入框提示
         */
        public Builder setInputHintRes(@StringRes int hintRes) {
            params.inputHint = params.context.getText(hintRes);
            return this;
        }

        public Builder setInputHint(CharSequence hint) {
            params.inputHint = hint;
            return this;
        }

        /**
         * Values of zero or less are not written to the arguments, so they mean no limit.
         */
        public Builder setInputMaxCharLength(int maxInputCharLength) {
            params.inputMaxCharLength = maxInputCharLength;
            return this;
        }

        /**
         * Counts Unicode code points. Zero or less means no limit.
         */
        public Builder setInputMaxLength(int maxInputLength) {
            params.inputMaxLength = maxInputLength;
            return this;
        }

        /**
         * 输入框右边按钮
         */
        public Builder setInputRightIconRes(@DrawableRes int inputRightIconRes) {
            params.rightIconRes = inputRightIconRes;
            return this;
        }

        /**
         * 输入框右边按钮点击事件
         */
        public Builder setInputRightIconClickListener(View.OnClickListener rightIconClickListener) {
            if (fragment == null) this.createFragment();
            fragment.rightIconClickListener = rightIconClickListener;
            return this;
        }

        /**
         * 非0时会附加InputType.TYPE_TEXT_FLAG_MULTI_LINE
         */
        public Builder setInputType(int inputType) {
            params.inputType = inputType;
            return this;
        }

        public Builder setMessageRes(@StringRes int resId) {
            // Resolves to a plain String, while most other resource setters use getText. applyTo
            // turns every value into a String anyway.
            params.message = params.context.getString(resId);
            return this;
        }

        public Builder setFormattedMessageRes(@StringRes int resId, Object... formatArgs) {
            // Formats the string resource with the given arguments immediately, using the
            // builder's context and its current locale.
            params.message = params.context.getString(resId, formatArgs);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setMessageTextColor(@ColorInt int textColor) {
            params.messageTextColor = textColor;
            return this;
        }

        public Builder setMessageTextColorRes(@ColorRes int resId) {
            params.messageTextColor = params.context.getResources().getColor(resId);
            return this;
        }

        public Builder setMessageTextSize(int textSize) {
            params.messageTextSize = textSize;
            return this;
        }

        public Builder setNegativeTextRes(@StringRes int resId) {
            params.negativeText = params.context.getText(resId);
            return this;
        }

        public Builder setNegativeText(String text) {
            params.negativeText = text;
            return this;
        }

        public Builder setNegativeTextColor(int color) {
            params.negativeTextColor = color;
            return this;
        }
    }
}
