/*
 * Binds one team member per row of a match-game chat list, showing the avatar and name and
 * choosing which of two buttons appear. The masterMode flag, set from outside through
 * setMasterMode, decides whether non-master members get a dismiss button. The row whose isMaster
 * is 1 shows the flag button instead. Dismiss taps go to the registered OnDismissBtnClickListener
 * with that row's member, and avatar taps open the member's profile through the router.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.game.bean.TeamInfoListBean;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ChatMatchGameAdapter extends BaseAdapter<TeamInfoListBean.UserList> {
    private OnDismissBtnClickListener dismissListener;
    private boolean masterMode;

    public ChatMatchGameAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, final TeamInfoListBean.UserList data, int position) {
        if (data!=null){
            int avatar_iv = R.id.avatar_iv;
            holder.loadCircleImage(avatar_iv,data.getAvatarUrl());
            holder.setText(R.id.match_name,data.getName());

            // In master mode the master row shows the flag and every other row shows dismiss.
            // Outside master mode dismiss stays hidden on all rows and only the master row shows
            // the flag.
            if (masterMode){
                if (data.getIsMaster() == 1){
                    holder.setVisible(R.id.dismiss_btn,false);
                    holder.setVisible(R.id.flag_btn,true);
                }else {
                    holder.setVisible(R.id.dismiss_btn,true);
                    holder.setVisible(R.id.flag_btn,false);
                }
            }else {
                if (data.getIsMaster()==1){
                    holder.setVisible(R.id.flag_btn,true);
                }else {
                    holder.setVisible(R.id.flag_btn,false);
                }
                holder.setVisible(R.id.dismiss_btn,false);
            }
            // throttleFirst passes only the first tap in each 500 ms window, so a quick double tap
            // reports a single dismiss. The listener is read when the tap happens, so it may be
            // set after rows are bound.
            RxView.clicks((ImageView) holder.findView(R.id.dismiss_btn)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void v) {
                    if (dismissListener!=null){
                        dismissListener.onDismiss(data);
                    }
                }
            });
            RxView.clicks((ImageView)holder.findView(avatar_iv)).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    HashMap<String,String> params = new HashMap<String,String>();
                    // The member's uid is appended as the "uid" parameter of the user-info route.
                    params.put("uid",data.getUid());
                    String uri = URIParserUtil.appendParams(URIProtocol.USER_INFO,params);
                    WBRouter.navigate(getContext(),uri);
                }
            });
        }

}

    @Override
    protected int getItemLayoutId(int viewType, TeamInfoListBean.UserList data) {
        return R.layout.item_chat_match_game;
    }



    public interface OnDismissBtnClickListener {
        void onDismiss(TeamInfoListBean.UserList userInfo);
    }

    public void setOnDismissBtnClickListener(OnDismissBtnClickListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Only rows bound after this call use the new mode; rows already on screen keep their buttons
     * until they are bound again.
     */
    public void setMasterMode(boolean masterMode) {
        this.masterMode = masterMode;
    }

}
