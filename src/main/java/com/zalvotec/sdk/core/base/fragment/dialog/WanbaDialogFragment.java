/*
 * Builds a general prompt dialog with an optional title, content, button labels, confirm colour
 * and a hideable cancel button. WanBaDialogBuilder collects these values, and prepareArguments
 * writes each one under its key. build calls readArguments to copy them back into fields, then
 * fills the inflated layout. Empty strings keep the layout's own text, and a zero colour keeps its
 * colour. Either button notifies every registered IDialogViewClickListener, then the optional
 * OnClickListener, then dismisses.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.util.DensityUtil;

/**
 * 用于提示的常用弹窗
 */
public class WanbaDialogFragment extends BaseDialogFragment {

    public interface OnClickListener {
        void onOkClick();

        void onCancelClick();
    }

    private String title, content, okText, cancelText;
    /**
     * Zero means "not set", so a colour whose int value is zero can never be applied to the
     * button.
     */
    private int okColor = 0;//default 0
    private boolean html = false;
    private boolean hide = false;
    /**
     * The listener is set only through setClickListener and is not stored in the arguments, so a
     * fragment the system recreates has none.
     */
    private OnClickListener clickListener;

    @Override
    protected Builder build(Builder builder) {
        View mView = builder.getInflater().inflate(R.layout.dialog_wanba_base, null);

        // This must run before the views are filled, because every check below reads the fields it
        // sets.
        readArguments();

        TextView sure = (TextView) mView.findViewById(R.id.sure_excahnge);
        TextView txtTitle = (TextView) mView.findViewById(R.id.title);
        TextView txtContent = (TextView) mView.findViewById(R.id.tip_text);
        TextView txtCancel = (TextView) mView.findViewById(R.id.cancel_excahnge);

        // TextUtils.isEmpty covers both null and "". For example, a builder that never called
        // setTitle sends null, which hides the title row.
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(title);
        } else {
            txtTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            if (html) {
                // With the title gone, HTML content gets a 20dp top margin converted to pixels.
                // The cast requires tip_text's parent in dialog_wanba_base to be a RelativeLayout,
                // or it throws ClassCastException.
                if (txtTitle.getVisibility() == View.GONE) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtContent.getLayoutParams();
                    layoutParams.topMargin = DensityUtil.dp2px(getContext(), 20f);
                    txtContent.setLayoutParams(layoutParams);
                }
                txtContent.setText(Html.fromHtml(content));
            } else {
                txtContent.setText(content);
            }
        }

        if (!TextUtils.isEmpty(okText)) {
            sure.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            txtCancel.setText(cancelText);
        }
        if(okColor != 0 ){
            sure.setTextColor(okColor);
        }

        // GONE removes the cancel button from the layout rather than only hiding it, which leaves
        // sure as the only action.
        if (hide) {
            txtCancel.setVisibility(View.GONE);
        } else {
            txtCancel.setVisibility(View.VISIBLE);
        }

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Generic listeners are told first, with null as the second argument. The typed
                // callback comes next and dismissal last.
                for (IDialogViewClickListener l : getDialogViewClickListeners()) {
                    l.OnDialogViewClick(view, null);
                }
                if (clickListener != null)
                    clickListener.onOkClick();

                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                for (IDialogViewClickListener l : getDialogViewClickListeners()) {
                    l.OnDialogViewClick(view, null);
                }
                if (clickListener != null)
                    clickListener.onCancelClick();

                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        builder.setContentView(mView);
        return builder;
    }

    public static WanBaDialogBuilder createBuilder(
            Context context, FragmentManager fragmentManager) {
        return new WanBaDialogBuilder(context, fragmentManager, WanbaDialogFragment.class);
    }

    private void readArguments() {
        Bundle args = getArguments();
        // With no Bundle, every field keeps its default: no title, cancel shown, plain text and
        // the layout colour.
        if (args == null) return;
        // An absent key keeps the field's default. prepareArguments writes all seven keys, nulls
        // included, so builder-made arguments replace every field.
        if (args.containsKey(WanBaDialogBuilder.TITLE_KEY)) {
            title = args.getString(WanBaDialogBuilder.TITLE_KEY);
        }
        if (args.containsKey(WanBaDialogBuilder.TITLE_KEY)) {
            content = args.getString(WanBaDialogBuilder.CONTENT_KEY);
        }
        if (args.containsKey(WanBaDialogBuilder.OK_KEY)) {
            okText = args.getString(WanBaDialogBuilder.OK_KEY);
        }
        if (args.containsKey(WanBaDialogBuilder.CANCEL_KEY)) {
            cancelText = args.getString(WanBaDialogBuilder.CANCEL_KEY);
        }
        if (args.containsKey(WanBaDialogBuilder.OK_COLOR_KEY)) {
            okColor = args.getInt(WanBaDialogBuilder.OK_COLOR_KEY);
        }
        if (args.containsKey(WanBaDialogBuilder.HTML_KEY)) {
            html = args.getBoolean(WanBaDialogBuilder.HTML_KEY);
        }
        if (args.containsKey(WanBaDialogBuilder.HIDE_KEY)) {
            hide = args.getBoolean(WanBaDialogBuilder.HIDE_KEY);
        }
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    // 提供内部的 Builder 对象
    public static class WanBaDialogBuilder
            extends BaseDialogBuilder<WanBaDialogBuilder> {
        public final static String TITLE_KEY = "title";
        public final static String CONTENT_KEY = "content";
        public final static String OK_KEY = "ok";
        public final static String OK_COLOR_KEY = "ok_color";
        public final static String CANCEL_KEY = "cancel";
        public final static String HTML_KEY = "html";
        public final static String HIDE_KEY = "hide";

        /**
         * These are builder-side copies of the dialog fields. Unset strings stay null, the flags
         * false and okColor 0, which build treats as "use the layout's defaults".
         */
        private String title, content, okText, cancelText;
        private boolean html, hide;
        private int okColor;

        public WanBaDialogBuilder(
                Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> kls) {
            super(context, fragmentManager, kls);
        }

        public WanBaDialogBuilder setHide(boolean hide) {
            this.hide = hide;
            return this;
        }

        public WanBaDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public WanBaDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * When true, the content is parsed as HTML, so markup renders as styling instead of
         * showing as literal text.
         */
        public WanBaDialogBuilder setHtml(boolean html) {
            this.html = html;
            return this;
        }

        public WanBaDialogBuilder setOkColor(int okColor) {
            this.okColor = okColor;
            return this;
        }

        public WanBaDialogBuilder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public WanBaDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        protected WanBaDialogBuilder self() {
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle mBundle = new Bundle();
            mBundle.putString(TITLE_KEY, title);
            mBundle.putString(CONTENT_KEY, content);
            mBundle.putString(OK_KEY, okText);
            mBundle.putString(CANCEL_KEY, cancelText);
            // The colour is written even when unset, so the dialog receives 0 and the sure button
            // keeps its layout colour.
            mBundle.putInt(OK_COLOR_KEY, okColor);
            mBundle.putBoolean(HTML_KEY, html);
            mBundle.putBoolean(HIDE_KEY, hide);
            return mBundle;
        }

    }
}
