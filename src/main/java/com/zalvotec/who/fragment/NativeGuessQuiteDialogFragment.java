/*
 * Shows a centered confirmation dialog about quitting the drawing round, with yes and no buttons
 * and a tip text. initView binds the views, sizes the panel to 60% of the screen width from the
 * app runtime manager, and sets the tip. No dismisses the dialog; yes is handed to the
 * NativeGameOptionListener. getYesButtonRect reports where the yes button sits, for callers that
 * need its screen area.
 */
package com.zalvotec.who.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.who.R;

public class NativeGuessQuiteDialogFragment extends BaseDialogFragment {

    /**
     * Key and values for passing a quit type. None of them is read in this class.
     */
    public static final String quiteTypeKey = "quite_type";
    public static final int quiteTypeLeave = 1;
    public static final int quiteTypeContinue = 2;

    @BindView(R.id.quite_layout)
    RelativeLayout quiteLayout;

    @BindView(R.id.yes)
    TextView paintQuiteYes;

    @BindView(R.id.no)
    TextView paintQuiteNO;

    @BindView(R.id.paint_quite_tip)
    TextView quiteTipText;

    private NativeGameOptionListener optionListener;

    int screenWidth;

    private Unbinder unbinder;


    /**
     * Adds the panel's position to the button's position, giving the button's bounds in the
     * coordinates of the panel's parent. Panel at (100, 400) and button at (20, 150), sized
     * 200×80, give (120, 550, 320, 630). This is only meaningful after layout, since size and
     * position are 0 before it.
     */
    public Rect getYesButtonRect(){
        Rect rect = new Rect();
        int parentX = (int) quiteLayout.getX();
        int parentY = (int) quiteLayout.getY();
        int yesX = (int) paintQuiteYes.getX() + parentX;
        int yesY = (int) paintQuiteYes.getY() + parentY;
        rect.set(yesX, yesY,  yesX + paintQuiteYes.getWidth(), yesY + paintQuiteYes.getHeight());
        WBLogger.d("===" + rect.toString());
        return rect;
    }


    public void setTipText(){
        quiteTipText.setText(getResources().getString(R.string.paint_quite_tips));
    }

    public void setOptionListener(NativeGameOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public void setLayoutWidth(){
        // With a 1080-pixel screen the panel is 648 px wide; its height wraps the content.
        ViewUtils.setViewSize(quiteLayout, getActivity(), (int) (screenWidth*0.6f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @OnClick({R.id.yes, R.id.no})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // No closes the dialog, allowing state loss so a dismiss after state saving does not
        // throw. Yes does not dismiss here; it only notifies the listener, if one is set.
        switch (view.getId()) {
            case R.id.no:
                dismissAllowingStateLoss();
                break;
            case R.id.yes:
                if(optionListener != null){
                    optionListener.paintQuiteYes();
                }
                break;
        }
        // The click is reported to analytics for both buttons, after the action has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void initView(View rootView) {
        unbinder = ButterKnife.bind(this, rootView);
        // screenWidth must be set before setLayoutWidth, which reads it.
        screenWidth = AppRuntimeManager.getInstance().getScreenWidth();
        setLayoutWidth();
        setTipText();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setTransparentDialog(true);
        // getDialog() must already exist here, so this runs only when the fragment is shown as a
        // dialog.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.guess_quite_fragment_layout;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if(unbinder != null){
                unbinder.unbind();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
