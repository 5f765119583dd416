/*
 * Shows a text input dialog with a title, an optional message, an accept button and a cancel
 * button. Builder collects options in BuilderParams, whose apply writes them into the fragment's
 * argument Bundle, leaving out optional keys that are unset, and onCreateView reads them back to
 * configure the views. Results go to a DialogFragmentCallback, found in onCreate from the target
 * fragment or else the hosting activity: accept passes the text, the fragment tag and the extra
 * Bundle, cancel calls cancelCallback, and both then dismiss. Input can be limited by an emoji
 * filter and by code-point and character-width length filters, and with nullNotEnableCommit set
 * the accept button is disabled while the field is empty. onResume closes the dialog when no
 * callback was found, and onDismiss drops the view and callback references.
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
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.StringManipulationUtils;
import com.zalvotec.sdk.widget.emoji.utils.EmojiKeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class EditDialogFragment extends DialogFragment {
    /**
     * Argument keys shared by BuilderParams.apply and onCreateView; writer and reader must use the
     * same constants.
     */
    private static final String KEY_TITLE = "TITLE";
    private static final String KEY_INPUT_TYPE = "INPUT_TYPE";
    private static final String KEY_CANCELABLE_ON_TOUCH_OUTSIDE = "CancelableOnTouchOutside";
    private static final String KEY_TITLE_TEXT_SIZE = "TitleTextSize";
    private static final String KEY_HINT = "Hint";
    private static final String KEY_INPUT_DEFAULT_VALUE = "InputDefaultValue";
    private static final String KEY_INPUT_ENABLE_EMOJI = "InputEnableEmoji";
    private static final String KEY_INPUT_LIMIT_LENGTH = "InputLimitLength";
    private static final String KEY_INPUT_LIMIT_CHAR_LENGTH = "InputLimitCharLength";
    private static final String KEY_MESSAGE = "Message";
    private static final String KEY_ACCEPT_TEXT = "AcceptText";
    private static final String KEY_ACCEPT_TEXT_COLOR = "AcceptTextColor";
    private static final String KEY_CANCEL_TEXT = "CancelText";
    private static final String KEY_CANCEL_TEXT_COLOR = "CancelTextColor";
    private static final String KEY_EXTRA = "extra";

    /**
     * When true, the accept button is enabled only while the input is non-empty.
     */
    private static final String KEY_NULL_NOT_ENABLE_COMMIT = "NullNotEnableCommit";


    private TextView titleView;
    private EditText inputView;
    private TextView messageView;
    private TextView acceptButton;
    private TextView cancelButton;
    /**
     * Resolved in onCreate and cleared in onDismiss; null means the host cannot receive results.
     */
    private DialogFragmentCallback callback;

    private boolean nullNotEnableCommit;

    /**
     * Holds the options before they are turned into arguments. The constructor sets three
     * defaults: touch outside cancels, emoji are allowed and empty input blocks accept. Int fields
     * left at 0 mean "not set" for text size, lengths and colors.
     */
    public static class BuilderParams {
        public final Context context;
        public boolean cancelableOnTouchOutside;
        public CharSequence title;
        public int titleTextSize;
        public int inputType;
        public CharSequence hint;
        public CharSequence inputDefaultValue;
        public boolean inputEnableEmoji;
        public int maxLength;
        public int maxCharLength;
        public CharSequence message;
        public CharSequence acceptText;
        public int acceptTextColor;
        public CharSequence cancelText;
        public int cancelTextColor;
        public Bundle extBundle;
        public boolean nullNotEnableCommit;

        public BuilderParams(Context context) {
            this.context = context;
            cancelableOnTouchOutside = true;
            inputEnableEmoji = true;
            nullNotEnableCommit = true;
        }

        /**
         * Only set values become keys, so the reader's defaults apply to the rest. For example
         * maxLength 0 is left out, onCreateView reads -1 and no length filter is added. Input
         * type, cancel-on-outside, emoji and nullNotEnableCommit are always written.
         */
        public void apply(DialogFragment dialog) {
            Bundle bundle = new Bundle();
            // Title is optional; when it is null the key is left out and the reader shows none.
            if (title != null) {
                bundle.putString(KEY_TITLE, title.toString());
            }
            bundle.putInt(KEY_INPUT_TYPE, inputType);
            bundle.putBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
            if (titleTextSize > 0) {
                bundle.putInt(KEY_TITLE_TEXT_SIZE, titleTextSize);
            }

            if (!TextUtils.isEmpty(hint)) {
                bundle.putString(KEY_HINT, hint.toString());
            }

            if (!TextUtils.isEmpty(inputDefaultValue)) {
                bundle.putString(KEY_INPUT_DEFAULT_VALUE, inputDefaultValue.toString());
            }

            bundle.putBoolean(KEY_INPUT_ENABLE_EMOJI, inputEnableEmoji);

            if (maxLength > 0) {
                bundle.putInt(KEY_INPUT_LIMIT_LENGTH, maxLength);
            }

            if (maxCharLength > 0) {
                bundle.putInt(KEY_INPUT_LIMIT_CHAR_LENGTH, maxCharLength);
            }

            if (!TextUtils.isEmpty(message)) {
                bundle.putString(KEY_MESSAGE, message.toString());
            }

            if (!TextUtils.isEmpty(acceptText)) {
                bundle.putString(KEY_ACCEPT_TEXT, acceptText.toString());
            }

            // A color of 0 cannot be passed through, since 0 is used as the "not set" marker on
            // both sides.
            if (acceptTextColor != 0) {
                bundle.putInt(KEY_ACCEPT_TEXT_COLOR, acceptTextColor);
            }

            if (!TextUtils.isEmpty(cancelText)) {
                bundle.putString(KEY_CANCEL_TEXT, cancelText.toString());
            }


            if (cancelTextColor != 0) {
                bundle.putInt(KEY_CANCEL_TEXT_COLOR, cancelTextColor);
            }

            if (extBundle != null) {
                bundle.putBundle(KEY_EXTRA, extBundle);
            }

            bundle.putBoolean(KEY_NULL_NOT_ENABLE_COMMIT, nullNotEnableCommit);

            dialog.setArguments(bundle);
        }
    }

    /**
     * Fluent front end for BuilderParams. Each Res setter resolves its resource through
     * params.context when the setter is called, not when build runs.
     */
    public static class Builder {
        private final BuilderParams params;

        public Builder(@NonNull Context context) {
            params = new BuilderParams(context);
        }

        /**
         * Each call makes a new fragment from the current params, so two calls give two dialogs
         * with the same arguments. The callback is not set here; the host activity or target
         * fragment must implement DialogFragmentCallback.
         */
        public EditDialogFragment build() {
            EditDialogFragment dialog = new EditDialogFragment();
            params.apply(dialog);
            return dialog;
        }

        public Builder setAcceptTextRes(@StringRes int titleId) {
            params.acceptText = params.context.getText(titleId);
            return this;
        }

        public Builder setAcceptText(@Nullable CharSequence title) {
            params.acceptText = title;
            return this;
        }

        public Builder setAcceptTextColor(int color) {
            params.acceptTextColor = color;
            return this;
        }

        public Builder setAcceptTextColorRes(@ColorRes int colorId) {
            params.acceptTextColor = params.context.getResources().getColor(colorId);
            return this;
        }

        public Builder setCancelTextRes(@StringRes int titleId) {
            params.cancelText = params.context.getText(titleId);
            return this;
        }

        public Builder setCancelText(@Nullable CharSequence title) {
            params.cancelText = title;
            return this;
        }

        public Builder setCancelTextColor(int color) {
            params.cancelTextColor = color;
            return this;
        }

        public Builder setCancelTextColorRes(@ColorRes int colorId) {
            params.cancelTextColor = params.context.getResources().getColor(colorId);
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

        public Builder setInputDefaultValueRes(@StringRes int titleId) {
            params.inputDefaultValue = params.context.getText(titleId);
            return this;
        }

        public Builder setInputDefaultValue(@Nullable CharSequence inputDefaultValue) {
            params.inputDefaultValue = inputDefaultValue;
            return this;
        }

        public Builder setInputEnableEmoji(boolean inputEnableEmoji) {
            params.inputEnableEmoji = inputEnableEmoji;
            return this;
        }

        public Builder setHintRes(@StringRes int titleId) {
            params.hint = params.context.getText(titleId);
            return this;
        }

        public Builder setHint(@Nullable CharSequence hint) {
            params.hint = hint;
            return this;
        }

        /**
         * Limits by the width from StringManipulationUtils.getCharWidth, while setMaxLength counts
         * code points; both limits can be active together.
         */
        public Builder setMaxCharLength(int maxCharLength) {
            params.maxCharLength = maxCharLength;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            params.maxLength = maxLength;
            return this;
        }

        /**
         * 0 keeps the layout's input type; a non-zero type gets the multi-line flag added in
         * onCreateView.
         */
        public Builder setInputType(int inputType) {
            params.inputType = inputType;
            return this;
        }

        public Builder setMessageRes(@StringRes int titleId) {
            params.message = params.context.getText(titleId);
            return this;
        }

        public Builder setMessage(@Nullable CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setNullNotEnableCommit(boolean nullNotEnableCommit) {
            params.nullNotEnableCommit = nullNotEnableCommit;
            return this;
        }

        public Builder setTitleRes(@StringRes int titleId) {
            params.title = params.context.getText(titleId);
            return this;
        }

        public Builder setTitle(@Nullable CharSequence title) {
            params.title = title;
            return this;
        }

        /**
         * Passed to TextView.setTextSize(float), which reads it as sp; only positive values are
         * applied.
         */
        public Builder setTitleTextSize(int sp) {
            params.titleTextSize = sp;
            return this;
        }
    }

    /**
     * setFilters takes an array, so the list is copied into one of exactly its size.
     */
    private InputFilter[] toFilterArray(List<InputFilter> filters) {
        InputFilter[] array = new InputFilter[filters.size()];
        filters.toArray(array);
        return array;
    }

    /**
     * Scans UTF-16 chars one at a time: ASCII below 128 is always kept, and any other char is
     * dropped when its type is SURROGATE or OTHER_SYMBOL. So "a😀b" becomes "ab" because both
     * halves of the surrogate pair go, and a BMP symbol such as U+2764 is dropped, while CJK
     * letters are kept. Null or empty input gives "".
     */
    private String filterEmoji(String source) {
        if (TextUtils.isEmpty(source)) return "";
        StringBuilder buf = new StringBuilder();
        char codePoint;
        for (int i = 0; i < source.length(); i++) {
            codePoint = source.charAt(i);
            if (codePoint < 128) {
                buf.append(codePoint);
            } else {
                int type = Character.getType(codePoint);
                if ((type != Character.SURROGATE) && (type != Character.OTHER_SYMBOL)) {
                    buf.append(codePoint);
                }
            }
        }
        return buf.toString();
    }

    /**
     * Does nothing when nullNotEnableCommit is false, so the button keeps its layout state and
     * stays usable on empty input.
     */
    private void setAcceptEnabled(TextView view, boolean flag) {
        if (nullNotEnableCommit) {
            view.setEnabled(flag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The target fragment wins over the activity; if neither implements the callback, it stays
        // null and onResume dismisses the dialog.
        if (getTargetFragment() != null && getTargetFragment() instanceof DialogFragmentCallback) {
            callback = (DialogFragmentCallback) getTargetFragment();
        } else if (getActivity() != null && getActivity() instanceof DialogFragmentCallback) {
            callback = (DialogFragmentCallback) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_edit_dialog, container, false);
        Bundle bundle = getArguments();
        // Without arguments the bare layout is returned, with no listeners and no window setup.
        if (null != bundle) {
            titleView = view.findViewById(R.id.title);
            inputView = view.findViewById(R.id.input);
            messageView = view.findViewById(R.id.donation_desc);
            acceptButton = view.findViewById(R.id.button_accept);
            cancelButton = view.findViewById(R.id.button_cancel);

            // The default true matches the BuilderParams default.
            nullNotEnableCommit = bundle.getBoolean(KEY_NULL_NOT_ENABLE_COMMIT, true);

            // Starts disabled; re-enabled below by a non-empty default value or by the text
            // watcher.
            setAcceptEnabled(acceptButton, false);

            String mTitle = bundle.getString(KEY_TITLE, "");
            if (!TextUtils.isEmpty(mTitle)) {
                titleView.setText(mTitle);
            }

            int titleTextSize = bundle.getInt(KEY_TITLE_TEXT_SIZE, 0);
            if (titleTextSize > 0) {
                titleView.setTextSize(titleTextSize);
            }

            int inputType = bundle.getInt(KEY_INPUT_TYPE);
            if (inputType != 0) {
                // The multi-line flag is always ORed in, e.g. TYPE_CLASS_TEXT (0x1) becomes
                // 0x20001.
                inputView.setInputType(inputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }

            String hint = bundle.getString(KEY_HINT, "");
            if (!TextUtils.isEmpty(hint)) {
                inputView.setHint(hint);
            }

            // Filters run in list order, each seeing the previous one's output: emoji removal
            // first, then the code-point limit, then the width limit.
            List<InputFilter> list = new ArrayList<>();
            boolean enableEmoji = bundle.getBoolean(KEY_INPUT_ENABLE_EMOJI, true);
            if (!enableEmoji) {
                InputFilter filter = new EmojiFilter();
                list.add(filter);
            }

            // -1 stands for an absent key, so only positive limits install a filter.
            int maxLength = bundle.getInt(KEY_INPUT_LIMIT_LENGTH, -1);
            int maxCharLength = bundle.getInt(KEY_INPUT_LIMIT_CHAR_LENGTH, -1);
            if (maxLength > 0) {
                InputFilter filter = new CodePointsLengthFilter(maxLength);
                list.add(filter);
            }

            if (maxCharLength > 0) {
                InputFilter filter = new CharLengthFilter(maxCharLength);
                list.add(filter);
            }

            InputFilter[] filters = toFilterArray(list);
            // Filters from the layout are replaced only when at least one filter applies.
            if (filters.length > 0) {
                inputView.setFilters(filters);
            }


            // setText passes through the filters set above, so a default value can be cut to the
            // limits; the selection uses the resulting length and puts the cursor at the end. The
            // text watcher is added later, so accept is enabled explicitly here.
            if (bundle.containsKey(KEY_INPUT_DEFAULT_VALUE)) {
                String defValue = bundle.getString(KEY_INPUT_DEFAULT_VALUE, "");
                if (!TextUtils.isEmpty(defValue)) {
                    setAcceptEnabled(acceptButton, true);
                    inputView.setText(defValue);
                    inputView.setSelection(inputView.getText().length());
                }
            }

            String message = bundle.getString(KEY_MESSAGE);
            if (!TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
            }

            String acceptText = bundle.getString(KEY_ACCEPT_TEXT, "");
            if (!TextUtils.isEmpty(acceptText)) {
                acceptButton.setText(acceptText);
            }

            int acceptTextColor = bundle.getInt(KEY_ACCEPT_TEXT_COLOR, 0);
            if (acceptTextColor != 0) {
                acceptButton.setTextColor(acceptTextColor);
            }

            // Captured for the click listener and handed back to the callback unchanged.
            final Bundle extBundle = bundle.getBundle(KEY_EXTRA);

            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (callback != null) {
                        // The text is read before dismiss, whose onDismiss clears inputView and
                        // callback.
                        callback.acceptCallback(inputView.getText().toString(), getTag(), extBundle);
                    }
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            String cancelText = bundle.getString(KEY_CANCEL_TEXT, "");
            // The cancel button is made visible only when cancel text is given; otherwise it keeps
            // the layout's visibility.
            if (!TextUtils.isEmpty(cancelText)) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(cancelText);
            }

            int cancelTextColor = bundle.getInt(KEY_CANCEL_TEXT_COLOR, 0);
            if (cancelTextColor != 0) {
                cancelButton.setTextColor(cancelTextColor);
            }

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (callback != null) {
                        callback.cancelCallback();
                    }
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            inputView.addTextChangedListener(new TextWatcher() {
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
                    // Runs after every edit. Clearing the field disables accept and typing
                    // re-enables it, but only when nullNotEnableCommit is set.
                    if (TextUtils.isEmpty(s)) {
                        setAcceptEnabled(acceptButton, false);
                    } else {
                        setAcceptEnabled(acceptButton, true);
                    }
                }
            });

            // Focus together with SOFT_INPUT_STATE_VISIBLE below asks for the keyboard to open
            // with the dialog.
            inputView.requestFocus();
            if (getDialog() != null) {
                // Window setup runs only when a dialog exists, which is the case when the fragment
                // is shown as a dialog.
                getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

                if (getDialog().getWindow() != null) {
                    Window window = getDialog().getWindow();
                    // A transparent background and zero decor padding let the layout's own drawing
                    // and the width set below define the visible box.
                    window.setBackgroundDrawableResource(R.color.transparent);
                    window.getDecorView().setPaddingRelative(0, 0, 0, 0);
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.windowAnimations = R.style.ScaleAnimation;
                    if(getActivity() != null) {
                        // 80% of the screen width, e.g. 1080 px gives 864 px; without an activity
                        // it falls back to full width.
                        attributes.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.8f);
                    } else {
                        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                    }
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(attributes);
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the keyboard before the base dismissal. The references cleared afterwards mean the
        // fragment no longer holds views or the host once closed.
        EmojiKeyboardUtils.hideEmoticonsKeyBoard(getContext());
        super.onDismiss(dialog);
        titleView = null;
        inputView = null;
        messageView = null;
        acceptButton = null;
        cancelButton = null;
        callback = null;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Validate the host
        if (null == callback) {
            WBLogger.e("null == callback");
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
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

    /**
     * Returns null, which keeps the change as is, when end is 0, as for deletions. Otherwise the
     * whole source is replaced by filterEmoji's output, which drops any spans.
     */
    private class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result = null;
            if (end > 0) {
                String valueStr = source.toString();
                result = filterEmoji(valueStr);

            }
            return result;
        }
    }

    /**
     * Counts Unicode code points, so a surrogate-pair emoji counts as one. When the existing text
     * is already at the limit the insertion is rejected; when the combined text exceeds it, only
     * the room left is kept. Example: limit 5, dest "abc" (3), typing "de😀" makes 6 > 5, so remain
     * is 2 and "de" is inserted.
     */
    private class CodePointsLengthFilter implements InputFilter {
        int maxPointsLength;

        CodePointsLengthFilter(int length) {
            maxPointsLength = length;
        }


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result = null;
            if (end > 0) {
                // A negative limit passes input through and zero blocks all input.
                if (maxPointsLength < 0) {
                    return source;
                }
                if (maxPointsLength == 0) {
                    return "";
                }
                String valueStr = source.toString();
                if (dest.length() > 0) {
                    String destStr = dest.toString();
                    int destPointsLength = StringManipulationUtils.getCodePointCount(destStr);
                    if (destPointsLength >= maxPointsLength) {
                        return "";
                    }

                    String newFinalStr = destStr + valueStr;
                    int newPointsLength = StringManipulationUtils.getCodePointCount(newFinalStr);
                    if (newPointsLength > maxPointsLength) {
                        int remain = maxPointsLength - destPointsLength;
                        // Clamped so truncation never gets a negative count.
                        remain = remain < 0 ? 0 : remain;
                        result = StringManipulationUtils.truncateByCodePoints(valueStr, remain);
                    } else {
                        result = source;
                    }
                } else {
                    // With an empty field the insertion alone is cut to the limit.
                    result = StringManipulationUtils.truncateByCodePoints(valueStr, maxPointsLength);
                }
            }
            return result;
        }
    }

    /**
     * Same flow as CodePointsLengthFilter, but measured with getCharWidth and cut with
     * truncateByChars. Example: limit 10, dest width 8, and an insertion that pushes the total
     * over 10 is cut to a width of 2.
     */
    private class CharLengthFilter implements InputFilter {
        int maxCharLength;

        CharLengthFilter(int length) {
            maxCharLength = length;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result = null;
            if (end > 0) {
                if (maxCharLength < 0) {
                    return source;
                }

                if (maxCharLength == 0) {
                    return "";
                }

                String valueStr = source.toString();
                if (dest.length() > 0) {
                    String destStr = dest.toString();
                    int destCharLength = StringManipulationUtils.getCharWidth(destStr);
                    if (destCharLength >= maxCharLength) {
                        // The existing text is already at or over the limit, so nothing more is
                        // accepted.
                        return "";
                    }

                    String newFinalStr = destStr + valueStr;
                    int newPointsLength = StringManipulationUtils.getCharWidth(newFinalStr);
                    if (newPointsLength > maxCharLength) {
                        int remain = maxCharLength - destCharLength;
                        remain = remain < 0 ? 0 : remain;
                        result = StringManipulationUtils.truncateByChars(valueStr, remain);
                    } else {
                        result = source;
                    }
                } else {
                    // With an empty field the insertion alone is cut to the width limit.
                    result = StringManipulationUtils.truncateByChars(valueStr, maxCharLength);
                }
            }
            return result;
        }
    }

}
