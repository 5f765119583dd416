/*
 * Adapter for a grid of recommended voice rooms, one cell per entry of the list it is given. Each
 * cell is either a load-more tile or a room card showing a cover, an optional tag, a title and a
 * hot count. Both kinds are sized from the same width rule. A click, throttled to the first in
 * each 500 ms, starts VoiceRoomStart, routes to the entry's opt and logs an analytics event whose
 * button name tells the two kinds apart.
 */
package com.zalvotec.who.adapter.homegame;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.voiceroom.manager.VoiceRoomStart;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class VoiceRoomSubItemGridAdapter extends RecyclerView.Adapter<VoiceRoomSubItemGridAdapter.VH> {

    /**
     * Holds the caller's list itself, so its size and contents follow any later change to that
     * list.
     */
    private final List<NewVersionHomeGameBean.GameListBean.ListBean.VoiceList> voiceList;//推荐语聊数据
    private final LayoutInflater inflater;
    private final Context context;

    public VoiceRoomSubItemGridAdapter(Context context, @NonNull List<NewVersionHomeGameBean.GameListBean.ListBean.VoiceList> voiceList) {
        this.context = context;
        this.voiceList = voiceList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return voiceList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

        final NewVersionHomeGameBean.GameListBean.ListBean.VoiceList voiceList = this.voiceList.get(position);
        // A null entry returns at once, so a recycled holder keeps whatever its previous position
        // drew.
        if(voiceList == null){
            return;
        }

        // Cell edge in pixels: the screen width minus 42 dp, divided by three. Example: at 1080 px
        // wide where 42 dp is 126 px, (1080 − 126) / 3 = 318 px.
        final int itemSize = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context,42)) / 3;
        // The load-more tile hides the normal layout and returns early, so cover, tag, title and
        // count are never set for it.
        if (voiceList.isMoreInfoBtn()) {
            holder.loadMoreIcon.setVisibility(View.VISIBLE);
            ViewUtils.setViewSize(holder.loadMoreIcon,context,itemSize,itemSize);
            RxView.clicks(holder.loadMoreIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    VoiceRoomStart.getInstance().start();
                    WBRouter.navigate(context, voiceList.getOpt());
                    new SensorsAnalyticsUitl.Helper().clickEvent().pageName("home").buttonName("voice_more_room").track(context);
                }
            });
            holder.normalLayout.setVisibility(View.GONE);
            return;
        }else{
            // Both visibilities are reset here because holders are reused. A holder last used as
            // the load-more tile would otherwise keep the card hidden.
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.loadMoreIcon.setVisibility(View.GONE);
        }

        ImageLoaderUtils.loadUrl(context,voiceList.getImageUrl(),holder.roomCoverIv);
        ViewUtils.setViewSize(holder.roomCoverIv,context,itemSize,itemSize);

        // A null or empty tag hides the tag view, so an old tag does not linger on a reused
        // holder.
        if (TextUtils.isEmpty(voiceList.getTag())) {
            holder.roomTagText.setVisibility(View.GONE);
        } else {
            holder.roomTagText.setVisibility(View.VISIBLE);
            holder.roomTagText.setText(voiceList.getTag());
        }
        holder.roomNameText.setText(voiceList.getTitle());
        holder.roomNumText.setText(String.valueOf(voiceList.getHot()));

        RxView.clicks(holder.normalLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                VoiceRoomStart.getInstance().start();
                WBRouter.navigate(context, voiceList.getOpt());
                new SensorsAnalyticsUitl.Helper().clickEvent().pageName("home").buttonName("voice_room_cover").track(context);
            }
        });
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every position uses this one layout. The load-more case is handled by switching views on
        // and off, not by a separate view type.
        return new VH(inflater.inflate(R.layout.item_home_audio_grid_layout, parent, false));
    }

    static class VH extends RecyclerView.ViewHolder {

        FrameLayout normalLayout;

        ImageView roomCoverIv;
        TextView roomNumText;
        TextView roomTagText;

        ImageView loadMoreIcon;

        TextView roomNameText;

        /**
         * Views are looked up once per holder so each bind can reuse them.
         */
        VH(View itemView) {
            super(itemView);

            normalLayout = itemView.findViewById(R.id.normal_layout);

            roomCoverIv = itemView.findViewById(R.id.room_cover_iv);
            roomNumText = itemView.findViewById(R.id.room_num);
            roomTagText = itemView.findViewById(R.id.room_tag_tv);

            loadMoreIcon = itemView.findViewById(R.id.load_more);

            roomNameText = itemView.findViewById(R.id.room_name);
        }
    }
}
