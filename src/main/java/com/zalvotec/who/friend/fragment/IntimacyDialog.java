/*
 * A centered, transparent dialog with an optional title, a message, a left button and an optional
 * right button, which reports taps to an OnButtonClick listener. newInstance, or Builder.show,
 * sets the fields and also copies every value except the listener into the arguments, and onCreate
 * reads them back. initView hides an empty title and an empty right side, and applies an optional
 * left text color and right icon. resId picks which right-tap callback fires, and cancelable picks
 * which left-tap callback fires. Neither handler dismisses the dialog itself.
 */
package com.zalvotec.who.friend.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.who.friend.R;

public class IntimacyDialog extends BaseDialogFragment {

    private OnButtonClick buttonClick;
    private String title;
    private String content;
    private String left;
    private String right;
    private String leftColor;
    private int intimacyType;
    private int resId;
    private boolean cancelable;

    /**
     * The listener is kept only in the field, not in the bundle. After the fragment is recreated
     * it is null, and the null checks turn taps into tracking only.
     */
    public static IntimacyDialog newInstance(String title, String content, String left, String right, OnButtonClick buttonClick, int intimacyType, int resId,boolean cancelable,String leftColor) {
        IntimacyDialog dialog = new IntimacyDialog();
        dialog.title = title;
        dialog.content = content;
        dialog.left = left;
        dialog.right = right;
        dialog.buttonClick = buttonClick;
        dialog.intimacyType = intimacyType;
        dialog.resId = resId;
        dialog.cancelable = cancelable;
        dialog.leftColor = leftColor;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("left", left);
        args.putString("right", right);
        args.putInt("intimacyType", intimacyType);
        args.putInt("resId", resId);
        args.putBoolean("cancelable", cancelable);
        args.putString("leftColor", leftColor);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the fields from the arguments, so texts, type, icon and flags survive
        // recreation.
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            content = args.getString("content");
            left = args.getString("left");
            right = args.getString("right");
            intimacyType = args.getInt("intimacyType");
            resId = args.getInt("resId");
            // A missing key reads as false, which sends left taps to onLeftClick.
            cancelable = args.getBoolean("cancelable");
            leftColor = args.getString("leftColor");
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.layout_intimacy_dialog;
    }

    @Override
    protected void initView(View rootView) {
        TextView titleTv = rootView.findViewById(R.id.title);
        TextView contentTv = rootView.findViewById(R.id.content);
        TextView leftTv = rootView.findViewById(R.id.left);
        TextView rightTv = (TextView) rootView.findViewById(R.id.right);
        LinearLayout rightLayout = (LinearLayout) rootView.findViewById(R.id.right_layout);
        View line = rootView.findViewById(R.id.line1);
        // A null or empty title hides the title view completely.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        contentTv.setText(content);
        leftTv.setText(left);
        if (!TextUtils.isEmpty(leftColor)) {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for text it cannot parse.
            leftTv.setTextColor(Color.parseColor(leftColor));
        }
        // An empty right label hides the right layout, its text and the divider, leaving only the
        // left button.
        if (TextUtils.isEmpty(right)) {
            rightLayout.setVisibility(View.GONE);
            rightTv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            rightTv.setText(right);
        }
        // resId 0 means no icon. A non-zero id draws the drawable at the start of the right text
        // and also switches the right-tap callback below.
        if (resId != 0) {
            rightTv.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(resId), null, null, null);
        }
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (buttonClick != null) {
                    // For example, with resId 0 a tap calls onRightClick(). With an icon set and
                    // intimacyType 2, it calls onRightClickWithType(2).
                    if (resId == 0) {
                        buttonClick.onRightClick();
                    } else {
                        buttonClick.onRightClickWithType(intimacyType);
                    }
                }
                // The tap is tracked after the callback, even when no listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (buttonClick != null) {
                    // Here cancelable only chooses the callback: true calls onCancel and false
                    // calls onLeftClick.
                    if (cancelable) {
                        buttonClick.onCancel();
                    } else {
                        buttonClick.onLeftClick();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Turns on transparent styling and centers the dialog window before the base class
        // inflates the layout from getRootViewId.
        setTransparentDialog(true);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Only one right-tap method fires per tap, chosen by resId. Only one left-tap method fires per
     * tap, chosen by cancelable.
     */
    public interface OnButtonClick {
        public void onLeftClick();

        public void onRightClick();
        public void onRightClickWithType(int type);

        public void onCancel();
    }

    /**
     * Collects the values and passes them to newInstance in show. cancelable starts as true, so
     * left taps call onCancel unless setCancelable(false) is used. resId starts at 0, so right
     * taps call onRightClick unless setResId is used.
     */
    static class Builder {
        private String title;
        private String content;
        private String left;
        private String right;
        private OnButtonClick buttonClick;
        private int intimacyType;
        private int resId;
        private boolean cancelable = true;
        private String leftColor;

        public String getContent() {
            return content;
        }

        public String getLeft() {
            return left;
        }
        public String getLeftColor() {
            return leftColor;
        }
        public String getRight() {
            return right;
        }
        public String getTitle(){
            return title;
        }
        public boolean isCancelable() {
            return cancelable;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setIntimacyType(int intimacyType) {
            this.intimacyType = intimacyType;
            return this;
        }

        public Builder setLeft(String left) {
            this.left = left;
            return this;
        }

        public Builder setLeftColor(String leftColor){
            this.leftColor = leftColor;
            return this;
        }

        public Builder setButtonClick(OnButtonClick buttonClick) {
            this.buttonClick = buttonClick;
            return this;
        }

        public Builder setResId(int resId) {
            this.resId = resId;
            return this;
        }

        public Builder setRight(String right) {
            this.right = right;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call makes and shows a new dialog under the tag "intimacyDialog", and returns it so
         * the caller can dismiss it later.
         */
        public IntimacyDialog show(FragmentManager fragmentManager) {
            IntimacyDialog intimacyDialog = IntimacyDialog.newInstance(title, content, left, right, buttonClick, intimacyType, resId,cancelable,leftColor);
            intimacyDialog.show(fragmentManager, "intimacyDialog");
            return intimacyDialog;
        }
    }
}
