/*
 * A full-screen translucent alert dialog with a title, a message, an accept button, a cancel
 * button and a tip check box, all taken from a fixed layout. The constructors only store texts and
 * flags. The views are looked up in onCreate, which then pushes the stored title, message and
 * button texts into them. Both buttons first dismiss the dialog, then call the stored listener,
 * then report the click to analytics. A touch on the root view outside the content area dismisses
 * the dialog unless backIntercept is set. Methods that write to views directly, such as
 * setMessageText and enable/disableAcceptButton, need onCreate to have run, because the view
 * fields are null until then.
 */
package com.zalvotec.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.Validator;

public class SimpleAlertDialog extends Dialog {
    private Context context;
    private View rootView;
    private View contentView;
    private TextView titleTextView;
    private TextView messageTextView;
    private Button acceptButton;
    private Button cancelButton;
    private CheckBox tipCheckBox;

    private String message;
    private String title;
    private String acceptText;
    private String cancelText;
    private View.OnClickListener acceptClickListener;
    private View.OnClickListener cancelClickListener;
    // When true, touching outside the content area does not dismiss the dialog
    private boolean backIntercept = false;
    /**
     * super.show() goes first because the first show is what runs onCreate; without it contentView
     * and rootView would still be null when the animations start.
     */
    private void showWithAnimation() {
        super.show();
        contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_main_show_animation));
        rootView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_root_show_anim));
    }

    public SimpleAlertDialog(Context context, String title, String message) {
        // The translucent full-window theme lets the layout's root view cover the screen, so
        // touches around the content reach the root view's touch listener.
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.message = message;
        this.title = title;
    }
    public SimpleAlertDialog(Context context, String title, String message, String accept) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.message = message;
        this.title = title;
        this.acceptText = accept;
    }

    public SimpleAlertDialog(Context context, String title, String message, String accept,String cancel) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.message = message;
        this.title = title;
        this.acceptText = accept;
        this.cancelText = cancel;
    }
    public SimpleAlertDialog(Context context, String title, String message,boolean backIntercept) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.message = message;
        this.title = title;
        this.backIntercept = backIntercept;
    }

    public SimpleAlertDialog(Context context, String title, String message, String accept,boolean backIntercept) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.message = message;
        this.title = title;
        this.acceptText = accept;
        this.backIntercept = backIntercept;
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public String getMessageText () {
        return message;
    }

    public TextView getMessageView() {
        return messageTextView;
    }

    public String getTitleText() {
        return title;
    }

    public TextView getTitleView() {
        return titleTextView;
    }

    /**
     * Returns false before onCreate, when the field is still null, or when the layout has no such
     * check box.
     */
    public boolean isTipChecked() {
        if (tipCheckBox != null) {
            return tipCheckBox.isChecked();
        }
        return false;
    }

    /**
     * Only valid after onCreate; the colour is what shows the enabled state, since the text colour
     * is set by hand rather than by a state list.
     */
    public void enableAcceptButton() {
        acceptButton.setEnabled(true);
        acceptButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_505050));
    }

    public void disableAcceptButton() {
        acceptButton.setEnabled(false);
        acceptButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_a3a1b5));
    }

    /**
     * A button set before the first show is replaced by the layout's button in onCreate. One set
     * afterwards becomes the target of the later visibility and listener setters.
     */
    public void setCancelButton(Button cancelButton) {
        this.cancelButton = cancelButton;
    }

    public void setMessageText(String message) {
        this.message = message;
        messageTextView.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_alert_dialog);

        contentView = findViewById(R.id.contentDialog);
        tipCheckBox = (CheckBox) findViewById(R.id.tip_check_box);
        rootView = findViewById(R.id.dialog_rootView);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch coordinates are relative to rootView, while contentView's edges are
                // relative to its parent, so the test assumes contentView sits directly in
                // rootView. For example, with content spanning x 40 to 680, a touch at x 20
                // dismisses the dialog. Returning false leaves the touch unconsumed.
                if ((event.getX() < contentView.getLeft() || event.getX() > contentView.getRight() || event.getY() > contentView.getBottom() || event.getY() < contentView.getTop())
                        && !backIntercept) {
                    dismiss();
                }
                return false;
            }
        });
        titleTextView = (TextView) findViewById(R.id.title);
        // This must follow the lookup, because setTitleText writes to titleTextView; the same
        // holds for setMessageText below.
        setTitleText(title);
        messageTextView = (TextView) findViewById(R.id.message);
        setMessageText(message);
        acceptButton = (Button) findViewById(R.id.button_accept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog closes before the listener runs, but its views stay readable, so a
                // listener can still call isTipChecked.
                dismiss();

                        if (acceptClickListener != null) {
                            acceptClickListener.onClick(v);
                        }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A null or empty accept text keeps whatever text the layout gives the button.
        if(!TextUtils.isEmpty(acceptText)){
            acceptButton.setText(acceptText);
        }
        cancelButton = (Button)findViewById(R.id.button_cancel);
        if (Validator.isNotEmpty(cancelText))
            cancelButton.setText(cancelText);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();

                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setMessageView(TextView messageView) {
        messageTextView = messageView;
    }

    /**
     * After onCreate this replaces the button's wrapper listener, so the new listener runs without
     * the automatic dismiss and without the analytics call. Before onCreate it is only stored, and
     * the wrapper calls it after dismissing.
     */
    public void setAcceptButtonClickListener(View.OnClickListener onAcceptButtonClickListener) {
        acceptClickListener = onAcceptButtonClickListener;
        if (acceptButton != null) {
            acceptButton.setOnClickListener(onAcceptButtonClickListener);
        }
    }

    public void setCancelButtonClickListener(View.OnClickListener onCancelButtonClickListener) {
        cancelClickListener = onCancelButtonClickListener;
        if (cancelButton != null) {
            cancelButton.setOnClickListener(onCancelButtonClickListener);
        }
    }

    public void setTitleText(String title) {
        this.title = title;

        // A null or empty title uses GONE, so the hidden title takes no space in the layout.
        if (title != null && !TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }else {
            titleTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // Nothing is shown for a null context, or when the context is an Activity that is
        // finishing; a window is never added for a closing screen.
        if(context!=null && context instanceof Activity){
            if(((Activity) context).isFinishing())
                return;
            showWithAnimation();
        }else if(context != null) {
            showWithAnimation();
        }
    }

    public void setTitleView(TextView titleView) {
        titleTextView = titleView;
    }

    /**
     * Before onCreate cancelButton is null, so the call does nothing.
     */
    public void setCancelButtonVisibility(int visibility) {
        if (cancelButton != null) {
            cancelButton.setVisibility(visibility);
        }
    }

    public void setTipCheckBoxVisibility(int visibility) {
        if (tipCheckBox != null) {
            tipCheckBox.setVisibility(visibility);
        }
    }
}
