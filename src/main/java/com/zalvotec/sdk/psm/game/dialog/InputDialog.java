/*
 * Builds a dialog with no title that cannot be cancelled, holding a text field, a message line and
 * confirm and cancel buttons, all wired up in initView, which each of the three constructors calls
 * after the superclass is built. The setters set the hint, the message and the listener, and each
 * returns the dialog so calls can be chained before show. Confirm rejects empty input by showing
 * an error on the field and keeps the dialog open. Otherwise it passes the text to the listener
 * and dismisses. Cancel notifies the listener and dismisses.
 */
package com.zalvotec.sdk.psm.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;

public class InputDialog extends Dialog {

    private EditText inputEditText;
    private TextView messageTextView;
    /**
     * Optional. Both buttons check it for null, so a dialog without a listener still closes on
     * either button.
     */
    private OnConfirmClickListener confirmListener;


    public InputDialog(@NonNull Context context) {
        super(context);
        initView();
    }


    /**
     * setCancelable(false) stops the back key and outside touches from closing the dialog, so only
     * the two buttons end it. requestWindowFeature must run before setContentView, which is why
     * the content view is set last.
     */
    private void initView(){
        this.setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Asks for the soft keyboard to be shown when the dialog window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input, null);
        inputEditText = contentView.findViewById(R.id.input_et);
        messageTextView = contentView.findViewById(R.id.message_tv);

        contentView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String input = inputEditText.getText().toString();
                // Empty means zero characters, so input made only of spaces passes this check. The
                // click is still tracked before returning.
                if(TextUtils.isEmpty(input)){
                    inputEditText.setError(WBContext.getAppContext().getString(R.string.biz_common_input_not_empty));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                if(confirmListener != null){
                    confirmListener.onConfirm(input);
                }

                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        contentView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(confirmListener != null){
                    confirmListener.onCancel();
                }

                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        setContentView(contentView);
    }


    public InputDialog setHint(String hint){
        inputEditText.setHint(hint);
        return this;
    }



    public InputDialog setMessage(String message){
        messageTextView.setText(message);
        return this;
    }


    public InputDialog setOnConfirmClickListener(OnConfirmClickListener confirmListener){
        this.confirmListener = confirmListener;
        return this;
    }




    /**
     * onConfirm receives the non-empty text from the confirm button, and onCancel is called from
     * the cancel button in this class.
     */
    public interface OnConfirmClickListener{

        void onConfirm(String content);
        void onCancel();
    }







    /**
     * The cancelable argument is overridden by initView's setCancelable(false). The cancel
     * listener is still registered with the superclass.
     */
    public InputDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public InputDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }
}
