/*
 * Binds the watcher list, where each row shows a user's avatar, shimmer-styled name and head
 * dress. Rows with watchType 0 also get a background, and for "101" a name colour, chosen by the
 * game type id. That id is read only while binding, so setGameTypeId must come before rows are
 * bound or refreshed for it to take effect.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;

public class NativeWatchUserRecyclerAdapter extends BaseAdapter<UserInfo> {

    /**
     * 0 turns on game-specific styling; any other value only sets the name and avatar.
     */
    private int watchType = 0;

    public NativeWatchUserRecyclerAdapter(Context context,int watchType) {
        super(context);
        this.watchType = watchType;
    }
    /**
     * Null until setGameTypeId is called, and then no game-specific background applies.
     */
    private String gameTypeId;
    @Override
    protected void convert(BaseViewHolder helper, UserInfo item, int position) {
        ImageView v = helper.findView(R.id.watch_user_icon);
        ShimmerTextView textView = helper.findView(R.id.watch_user_name);
        if(watchType == 0){
            if("101".equals(gameTypeId)){
                v.setBackgroundResource(R.drawable.circle_guess_watcher);
                // 1 px padding on every side insets the avatar from its background drawable.
                v.setPaddingRelative(1,1,1,1);
                textView.setTextColor(getContext().getResources().getColor(R.color.color_612810));
            }else if("102".equals(gameTypeId)){
                v.setBackgroundResource(R.drawable.story_watch_user_bg);
            }
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            textView.setText(item.name);
            helper.loadImage(R.id.watch_user_icon, item.avatarUrl);
        }else{
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            textView.setText(item.name);
            helper.loadImage(R.id.watch_user_icon, item.avatarUrl);
        }
        textView.setShimmerColorInfo(item.colorfulUsernameInfo);
        // Runs for every watchType. The final background is circle_guess_watcher when gameTypeId
        // is "100", the per-game background set above for watchType 0 with "101" or "102", and
        // none otherwise.
        if ("100".equals(gameTypeId)) {
            v.setBackgroundResource(R.drawable.circle_guess_watcher);
        } else if (watchType != 0 || !("101".equals(gameTypeId) || "102".equals(gameTypeId))) {
            v.setBackground(null);
        }
        // The head dress is loaded last, after the avatar background is settled, from the user's
        // headDressList.
        HeaderDressManager.loadForHolder(HeaderDressView.builder(getContext()).setTargetAt(v, -1), item.headDressList, helper);

    }

    @Override
    protected int getItemLayoutId(int viewType, UserInfo item) {
        return R.layout.watch_user_intem_layout;
    }
    public void setGameTypeId(String gameTypeId){
        this.gameTypeId = gameTypeId;
    }
}
