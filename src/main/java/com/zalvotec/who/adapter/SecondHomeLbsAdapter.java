/*
 * Shows nearby recommended users as avatar tiles, each with a name, an optional distance and a
 * room button. Four tiles fit across the screen after 100dp of margins. Tapping the avatar opens
 * the user's profile page and logs the click. Tapping the room text notifies an optional listener,
 * records the entry source and launches the user's room.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.bean.SecondHomeRecommentUser;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.R;

import java.util.HashMap;
import java.util.Map;

public class SecondHomeLbsAdapter extends BaseAdapter<SecondHomeRecommentUser.RecommentUser> {


    /**
     * Optional; when it is null, the room tap still launches the room.
     */
    private EntryRoomListener entryRoomListener;

    public SecondHomeLbsAdapter(Context context) {
        super(context);
    }

    public interface EntryRoomListener {
        void onEnterRoom(SecondHomeRecommentUser.RecommentUser user);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final SecondHomeRecommentUser.RecommentUser item, int position) {
        // For a 1080px screen at density 3, 100dp is 300px, so width is (1080 - 300) / 4 = 195px;
        // the avatar is 195px square and its surrounding layout 195 + 75 = 270px wide.
        int width = (int)((AppRuntimeManager.getInstance().getScreenWidth()-ViewUtils.dp2px(getContext(), 100f))/4f);
        final ImageView userIcon = (ImageView) holder.findView(R.id.second_lbs_user_icon);
        final LinearLayout userLayout = (LinearLayout) holder.findView(R.id.user_layout);
        ViewUtils.setViewSize(userIcon, getContext(), width, width);
        // -2 is the ViewGroup.LayoutParams value for wrap_content, so the layout height follows
        // its content.
        ViewUtils.setViewSize(userLayout, getContext(), width + ViewUtils.dp2px(getContext(), 25f), -2);
        TextView name = (TextView) holder.findView(R.id.second_lbs_user_name);
        if (!TextUtils.isEmpty(item.distance)) {
            // The length filter is set before the name text below, so it caps that name at 3
            // characters when a distance is shown and at 10 when it is not.
            name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            holder.setText(R.id.second_lbs_distance, item.distance)
                    .setVisible(R.id.dot, false);
            holder.setVisible(R.id.distance_bg, true);
        } else {
            name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            holder.setText(R.id.second_lbs_distance, "")
                    .setVisible(R.id.dot, false);
            holder.setVisible(R.id.distance_bg, false);
        }


        holder.setText(R.id.second_lbs_user_name, StringUtil.truncateWithEllipsis(item.username, 4))
                .loadCircleImage(R.id.second_lbs_user_icon, item.iconImg);
        // Without a room name, the button falls back to the enter-game string resource.
        if (!TextUtils.isEmpty(item.roomName)) {
            holder.setText(R.id.lbs_distance, item.roomName);
        } else {
            holder.setText(R.id.lbs_distance,getContext().getResources().getString(R.string.second_enter_game_text));
        }
        holder.setOnClickListener(R.id.second_lbs_user_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile URL carries the source page and the user's uid as parameters.
                Map<String, String> params = new HashMap<>();
                params.put("page", "secondhomepage");
                params.put("uid",item.uid);
                String url = URIParserUtil.appendParams(URIProtocol.PAGE_USER_PROFILE, params);
                WBRouter.navigateVia(SecondHomeLbsAdapter.this.getContext(), url, CoreRouterImpl.getInstance());
                SensorsAnalyticsUitl.clickButtonOnPage(holder.getContext(), item.buttonName, item.pageName);

            }
        });
        holder.setOnClickListener(R.id.lbs_distance, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener hears about the tap before the room launch starts.
                if(entryRoomListener!=null){
                    entryRoomListener.onEnterRoom(item);
                }
                UserInfoSPManager.getInstance().setGameEntrySource("gc_recommand");
                // The holder's context must be a FragmentActivity or this cast fails.
                WBCommonGameLauncher.launchRoom((FragmentActivity) holder.getContext(), item.roomId);

            }
        });
    }

    public void setEntryRoomListener(EntryRoomListener entryRoomListener) {
        this.entryRoomListener = entryRoomListener;
    }

    @Override
    protected int getItemLayoutId(int viewType, SecondHomeRecommentUser.RecommentUser item) {
        return R.layout.second_home_lbs_layout;
    }
}
