/*
 * Closes the soft keyboard and the send panels when the user touches outside them, as a base
 * activity. dispatchTouchEvent inspects each touch before normal dispatch: touches on the danmaku
 * switch pass straight through, as do ACTION_DOWN touches on the send or save button or the chat
 * list. Other ACTION_DOWN touches hide the focused EditText's keyboard and collapse any send panel
 * they miss. The protected room fields feed isStory and isSelf, which keep the keyboard open for
 * the user on the current storytelling seat.
 */
package com.zalvotec.who.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvotec.bean.NativeGameRoomInfo;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.SendPanel;
import com.zalvotec.who.R;

/**
 * 基类：处理点击空白区域关闭软键盘
 */
public class KeyboardActivity extends BaseActivity {
    private static final String TAG = KeyboardActivity.class.getSimpleName();
    /**
     * Room state read in dispatchTouchEvent; state 3 in a storytelling room with the user on the
     * current seat keeps the keyboard open.
     */
    protected int currentStaueSuper;
    protected String gameTypeIdSuper = "";
    /**
     * Seat index passed to isSelf; -1 means no seat.
     */
    protected int currentSidSuper;
    protected NativeGameRoomInfo roomInfoSuper;
    protected SendPanel sendPanel;
    protected ViewGroup rootView;

    //关闭键盘的同时，关闭表情面板
    private void closeSendPanelExtra(MotionEvent ev) {
        // Two panels are checked, the sendPanel field and a NativeGameSendPanel found by id; each
        // is hidden only when the touch lies outside it and it is showing.
        if (sendPanel != null) {
            if (shouldHideInput(sendPanel, ev)) {
                //关闭面板
                if (sendPanel.isPanelShown()) {
                    sendPanel.hidePanels();
                }
            }
        }

        NativeGameSendPanel nativeGameSendPanel = ((NativeGameSendPanel) findViewById(R.id.send_panel));
        if (nativeGameSendPanel != null) {
            if (shouldHideInput(nativeGameSendPanel, ev)) {
                //关闭面板
                if (nativeGameSendPanel.isPanelShown()) {
                    nativeGameSendPanel.hidePanels();
                }
            }
        }
    }


    //获取点击出处坐标（绝对）
    private boolean isInViewRect(View v, MotionEvent ev) {
        // Uses raw screen coordinates, so the result does not depend on which view received the
        // event.
        float originx = ev.getRawX();
        float originy = ev.getRawY();
        return ViewUtils.getViewRect(v).contains(originx, originy);
    }


    //获取点击出处坐标（相对）
    private boolean shouldHideInput(View v, MotionEvent ev) {
        // Compares the event's coordinates with the view's window position; the strict comparisons
        // count a touch on the exact edge as outside.
        int[] l = {0, 0};
        v.getLocationInWindow(l);
        //点击位置不在view范围内时返回true
        return !((ev.getX() > l[0]) && (ev.getX() < (l[0] + v.getWidth()))
                && (ev.getY() > l[1] && (ev.getY() < (l[1] + v.getHeight()))));
    }

    //点击空白地方，关闭输入法
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final View sendBtn = findViewById(R.id.send);//游戏房间内输入框发送按钮.
        View danmuSwitch = this.findViewById(R.id.danmu_switch);//弹幕开关按钮。
        View saveBtn = this.findViewById(R.id.save_position_name_tv);
        View chatRecyclerView = this.findViewById(R.id.chat_recycler_view);
        // Checked for every action, not only ACTION_DOWN, so no gesture on the switch closes
        // anything.
        if ((danmuSwitch != null && isInViewRect(danmuSwitch, ev))) {
            return super.dispatchTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //如果点击到按钮直接交给父类分发
            if ((sendBtn != null && isInViewRect(sendBtn, ev)) || (saveBtn != null && isInViewRect(saveBtn, ev))) {
                return super.dispatchTouchEvent(ev);
            }
            if (chatRecyclerView != null && isInViewRect(chatRecyclerView, ev)) {
                return super.dispatchTouchEvent(ev);
            }
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                //关闭输入法
                if (shouldHideInput(v, ev)) {
                    //说书房间中状态为3且当前麦位是自己时不隐藏软键盘
                    if ((!isStory() || currentStaueSuper != 3 || !isSelf(currentSidSuper))) {
                        hideKeyboard(v);
                    }
                }
                closeSendPanelExtra(ev);
            } else {//关闭表情面板
                closeSendPanelExtra(ev);
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            //如果点击到了send按钮，收起键盘
            float ratio = DisplayUtil.getScreenRatio(KeyboardActivity.this);
            //屏幕比例不小于16:9的游戏房间
            if (ratio >= 1.7777778f && this instanceof NativeGameActivity) {
                if (sendBtn != null && isInViewRect(sendBtn, ev)) {
                    hideKeyboard();
                    closeSendPanelExtra(ev);
                }
            }
            if (saveBtn != null && isInViewRect(saveBtn, ev)) {
                hideKeyboard();
                closeSendPanelExtra(ev);
            }
        }
        // Each path still forwards the event, so closing the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }


    public boolean isSelf(int sid) {
        if (sid != -1 && roomInfoSuper != null) {
            // Compares the uid of the seat entry at sid with the stored user id.
            return TextUtils.equals(roomInfoSuper.positions.get(sid).uid, UserInfoSPManager.getInstance().getUserId());
        }
        return false;
    }


    public boolean isStory() {
        return TextUtils.equals(gameTypeIdSuper, "102");
    }
}
