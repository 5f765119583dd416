/*
 * Binds SelectFriendListActivity.FriendState entries into item_search_friend rows: a circular
 * avatar, a name line, and a select button whose background depends on the entry's state. The name
 * is written inside the remark lookup callback, so its text comes from RemarkDWManager's answer
 * rather than directly from convert.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageButton;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.activity.SelectFriendListActivity;

public class SearchFriendAdapter extends BaseAdapter<SelectFriendListActivity.FriendState> {
    public SearchFriendAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final SelectFriendListActivity.FriendState bean, int position) {
        holder.loadCircleImage(R.id.avatar, bean.friend.getIconImg());

        // Looks up the remark by the friend's uid and username and writes into the holder captured
        // at bind time. A non-null result that is found and has a non-empty remark shows the
        // formatted remark; any other result, including null, falls back to the plain username.
        RemarkDWManager.getInstance().loadRemark(bean.friend.getUid(), bean.friend.getUsername(), new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult remarkDWDataResult) {
                if (remarkDWDataResult != null && remarkDWDataResult.found && !TextUtils.isEmpty(remarkDWDataResult.remark)) {
                    holder.setText(R.id.name, Utils.formatDisplayText(remarkDWDataResult.remark));
                } else {
                    holder.setText(R.id.name, bean.friend.getUsername());
                }
            }
        });

        int selectId = R.id.select_btn;
        holder.findView(selectId);
        ImageButton selectBtn = (ImageButton) holder.findView(selectId);
        // State picks one of three drawables: 0 the unchecked circle, 1 the checked circle, 2 the
        // unable circle. Any other value matches no case and sets no background, so the button
        // keeps whatever background it already had.
        switch (bean.state) {
            case 0:
                selectBtn.setBackgroundResource(R.drawable.picker_circle_unchecked_icon);
                break;
            case 1:
                selectBtn.setBackgroundResource(R.drawable.circle_checked_icon);
                break;
            case 2:
                selectBtn.setBackgroundResource(R.drawable.circle_unable_icon);
                break;
        }
    }

    @Override
    protected int getItemLayoutId(int viewType, SelectFriendListActivity.FriendState item) {
        return R.layout.item_search_friend;
    }
}
