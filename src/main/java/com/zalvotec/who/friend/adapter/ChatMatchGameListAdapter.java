/*
 * Binds one row per match team, showing the team master's avatar, the title, a joined/total count
 * and an entry button. convert fills the views from a TeamInfoList bean and hands the count text
 * and the button's enabled state to bindTeamInfo. Entry taps go to the OnEntryViewClickListener
 * set through setOnEntryViewClickListener, and avatar taps open the master's profile through the
 * router. Taps on both views are throttled to one per 500 ms.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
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

public class ChatMatchGameListAdapter extends BaseAdapter<TeamInfoListBean.TeamInfoList>{
    private OnEntryViewClickListener entryListener;
    public interface OnEntryViewClickListener{
        void onEntryClick(TeamInfoListBean.TeamInfoList teamInfo);
    }

    public ChatMatchGameListAdapter(Context mContext){
        super(mContext);
    }
    @Override
    protected void convert(BaseViewHolder holder, final TeamInfoListBean.TeamInfoList data, int position) {
        if (data!=null){
            ((ImageView) holder.findView(R.id.avatar_iv)).setImageDrawable(null);
            if (data.getUserList()!=null){
                for(TeamInfoListBean.UserList user:data.getUserList()){
                    // If more than one member has isMaster 1, each one's image is loaded into the
                    // same view in list order.
                    if (user.getIsMaster()==1){
                        holder.loadCircleImage(R.id.avatar_iv,user.getAvatarUrl());
                    }
                }
            }

            RxView.clicks((TextView) holder.findView(R.id.entry_game_btn)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void v) {
                    if (entryListener!=null){
                        entryListener.onEntryClick(data);
                    }


                }
            });
            holder.setText(R.id.match_title,data.getTitle());
            bindTeamInfo(holder,data);
            RxView.clicks((ImageView) holder.findView(R.id.avatar_iv)).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void v) {
                    HashMap<String,String> param = new HashMap<>();
                    // The profile route takes its uid from the team's getMaster value, not from a
                    // uid in the member list.
                    param.put("uid",data.getMaster());
                    String  uri  = URIParserUtil.appendParams(URIProtocol.USER_INFO,param);
                    WBRouter.navigate(context,uri);

                }
            });
        }

    }

    private void bindTeamInfo(BaseViewHolder holder, TeamInfoListBean.TeamInfoList data) {
        if (data != null && data.getUserList() != null ){
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // The text is the label string followed by the member count, a slash and getTotalNum,
            // so three members of "5" gives the label then "3/5".
            spannableStringBuilder.append(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1550))
                    .append(""+data.getUserList().size())
                    .append("/")
                    .append(data.getTotalNum());
            // The colour runs from offset 5 to the end of the text, and SPAN_EXCLUSIVE_INCLUSIVE
            // also colours any text appended at the end later.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f8ca1a)),
                    5, spannableStringBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.setText(R.id.match_desc,spannableStringBuilder);
            TextView entryGameBtn = (TextView) holder.findView(R.id.entry_game_btn);
            // Whether the team is full is decided by comparing the count as a string with
            // getTotalNum. For example, 5 members and "5" disables entry, while "05" leaves it
            // enabled.
            if (TextUtils.equals(String.valueOf(data.getUserList().size()), data.getTotalNum())){
                entryGameBtn.setEnabled(false);
            }else {
                entryGameBtn.setEnabled(true);
            }
        }
    }

    @Override
    protected int getItemLayoutId(int viewType, TeamInfoListBean.TeamInfoList data) {
        return R.layout.item_chat_match_game_list;
    }


    public void setOnEntryViewClickListener(OnEntryViewClickListener listener){
        this.entryListener = listener;
    }
}
