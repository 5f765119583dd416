/*
 * Base class for gift panel fragments: onCreateView inflates the layout a subclass names through
 * getLayoutId, and touches that reach that root view close the popupWindow. onViewCreated then
 * records the display size in pixels for subclasses to use. The fragment also holds the game room
 * info and a CloseGiftPanel callback, both set from outside through setters, while applySkinType
 * is left to each subclass.
 */
package com.zalvotec.sdk.psm.gift.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.zalvotec.sdk.core.base.fragment.AbstractBaseFragment;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.gift.bean.GiftGameRoomInfoBean;
import com.zalvotec.sdk.psm.gift.bean.GiftSendBean;
import com.zalvotec.sdk.psm.gift.bean.SKINTYPE;

public abstract class AbstractBaseGiftPanelFragment extends AbstractBaseFragment {
    /**
     * Left null here; dismissPopup checks for null and for a window that is not showing before it
     * dismisses.
     */
    public PopupWindow popupWindow;
    /**
     * Zero until onViewCreated fills both fields from the default display metrics.
     */
    public int screenWidth;
    public int screenHeight;
    protected View rootView;
    public CloseGiftPanel closeGiftPanel;
    public long giftSendTime;
    private GiftGameRoomInfoBean gameRoomInfo;

    public AbstractBaseGiftPanelFragment() {
    }

    protected abstract int getLayoutId();

    protected void dismissPopup() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }

    }

    protected abstract void applySkinType(SKINTYPE skinType);

    public GiftGameRoomInfoBean getGameRoomInfo() {
        return this.gameRoomInfo;
    }

    public void setCloseGiftPanel(CloseGiftPanel closeGiftPanel) {
        this.closeGiftPanel = closeGiftPanel;
    }

    public void setGameRoomInfo(GiftGameRoomInfoBean gameRoomInfo) {
        this.gameRoomInfo = gameRoomInfo;
    }

    /**
     * Default of 0 for subclasses that do not supply a content layout.
     */
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching (false), so the fragment manager adds the returned view to
        // the container itself.
        this.rootView = inflater.inflate(this.getLayoutId(), container, false);
        // Touching the panel background closes any open popup and consumes the event.
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AbstractBaseGiftPanelFragment.this.dismissPopup();
                return true;
            }
        });
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity() must be non-null here, which holds while an attached fragment is creating
        // its view.
        WindowManager wm = this.getActivity().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
    }

    /**
     * Callback for closing the whole panel, stored through setCloseGiftPanel.
     */
    public interface CloseGiftPanel {
        void close();
    }

    /**
     * Reports a picked gift and, in a separate call, the send data for a sent gift.
     */
    public interface OnGiftSendComplete {
        void onGiftSelected(GiftBean gift);

        void onGiftSent(GiftSendBean sendBean);
    }
}
