/*
 * Shows the anti-addiction prompt with its text and buttons taken from the AntiAddictionData in
 * the arguments. Button type "1" drives the cancel view and type "2" the confirm view. Each click
 * reports to AntiAddictionResultCallback before dismissing.
 */
package com.zalvotec.sdk.psm.game.antiaddiction;

import android.view.View;
import android.widget.TextView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.psm.game.antiaddiction.bean.AntiAddictionData;
import com.zalvotec.sdk.router.WBRouter;

public class AntiAddictionDialogFragment extends BaseDialogFragment {
    /**
     * Held only in memory, so it is null after the fragment is recreated. Every use is
     * null-checked.
     */
    private AntiAddictionResultCallback callback;

    public void setCallback(AntiAddictionResultCallback callback){
        this.callback = callback;
    }

    @Override
    protected Builder build(Builder builder) {
        View rootView = builder.getInflater().inflate(R.layout.dialog_antiaddition, null);
        TextView title = rootView.findViewById(R.id.tv_title);
        TextView tip = rootView.findViewById(R.id.tv_tip);
        TextView ok = rootView.findViewById(R.id.tv_ok);
        TextView cancel = rootView.findViewById(R.id.tv_cancel);
        AntiAddictionData data = (AntiAddictionData)getArguments().getSerializable(AntiAddictionBuilder.DATA_KEY);
        if(data != null){
            tip.setText(data.getDesc());
            // Views are only ever made VISIBLE here, so a button type absent from the list keeps
            // the layout's own visibility. If several buttons share a type, the last one's name
            // wins.
            if(data.getButtonList() != null && data.getButtonList().size() > 0){
                for (AntiAddictionData.MsgButton  button: data.getButtonList()) {
                    //取消
                    if("1".equals(button.getButtonType())){
                        cancel.setVisibility(View.VISIBLE);
                        cancel.setText(button.getButtonName());
                    }
                    //确定
                    if("2".equals(button.getButtonType())){
                        ok.setVisibility(View.VISIBLE);
                        ok.setText(button.getButtonName());
                    }
                }
            }
        }

        ok.setOnClickListener(v->{
            String jumpUrl = "";
            // Uses the jump URL of the first type "2" button. With none, the router gets an empty
            // string.
            if(data.getButtonList() != null && data.getButtonList().size() > 0){
                for (AntiAddictionData.MsgButton  button: data.getButtonList()) {
                    if("2".equals(button.getButtonType())){
                        jumpUrl = button.getJumpUrl();
                        break;
                    }
                }
            }
            // Navigation starts before blockProcess, so the caller learns it is blocked after the
            // route has been launched.
            WBRouter.navigate(getActivity(),jumpUrl);
            if(callback != null){
                callback.blockProcess();
            }
            // dismissAllowingStateLoss lets the dismissal go through even after the activity has
            // saved its state.
            dismissAllowingStateLoss();
        });

        cancel.setOnClickListener(v->{
            if(data.getButtonList() != null && data.getButtonList().size() > 0){
                for (AntiAddictionData.MsgButton  button: data.getButtonList()) {
                    if("1".equals(button.getButtonType())){
                        // Only the first type "1" button counts. Skip 0 lets the caller continue
                        // and skip 1 blocks it. Any other value calls nothing and leaves the
                        // dialog open, and since showDialog marks it non-cancelable, it stays on
                        // screen.
                        int skip = button.getSkip();
                        if(skip == 0){
                            if(callback != null){
                                callback.continueProcess();
                            }
                            dismissAllowingStateLoss();
                        }else if(skip == 1){
                            if(callback != null){
                                callback.blockProcess();
                            }
                            dismissAllowingStateLoss();
                        }
                        break;
                    }
                }
            }
        });
        builder.setContentView(rootView);
        return builder;
    }
}
