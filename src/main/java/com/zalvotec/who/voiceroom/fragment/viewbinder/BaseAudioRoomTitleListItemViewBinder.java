/*
 * Base binder for rows that show a heading and a "more" link above a horizontal list, inflated
 * from one fixed layout. Its own bind only hides the list view. bindTitleAndMore fills the heading
 * from the show map's extra data, or from the show map's title when there is no extra, and
 * hideTitleViews hides both heading views.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BaseAudioRoomTitleListItemViewBinder extends ItemViewBinder<AudioRoomRecommendBean.ListBean, MainViewHolder> {
    protected void hideTitleViews(@NonNull MainViewHolder holder) {
        holder.findView(R.id.audio_room_title).setVisibility(View.GONE);
        holder.findView(R.id.audio_room_more).setVisibility(View.GONE);
    }

    @Override
    protected void onBindViewHolder(@NonNull final MainViewHolder holder, @NonNull AudioRoomRecommendBean.ListBean item) {
        // Only the list is hidden here; the heading views keep whatever state they already had.
        holder.findView(R.id.recycle_view).setVisibility(View.GONE);
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View  view = inflater.inflate(R.layout.item_audio_room_horizontal_recycler_with_title, parent, false);
        return new MainViewHolder(view);
    }

    /**
     * The item's show map must be non-null, since getExtra is called on it directly.
     */
    protected void bindTitleAndMore(@NonNull MainViewHolder holder, @NonNull AudioRoomRecommendBean.ListBean item){
        final NewVersionHomeGameBean.GameListBean.ExtraBean extra = item.getShowMap().getExtra();

        final TextView title = (TextView) holder.findView(R.id.audio_room_title);
        final LinearLayout more = (LinearLayout) holder.findView(R.id.audio_room_more);

        // When extra is present, its title and button alone decide the heading, and the show map's
        // own title is not used.
        if (extra != null) {
            if (!TextUtils.isEmpty(extra.getTitle())) {
                title.setVisibility(View.VISIBLE);
                title.setText(extra.getTitle());
            } else {
                title.setVisibility(View.GONE);
            }
            if (extra.getButton() != null) {
                // more
                more.setVisibility(View.VISIBLE);
                // Taps within 500 ms of the last accepted one are dropped; each bind that reaches
                // this branch makes a new subscription on the view.
                RxView.clicks(more).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // getButton is read again at tap time from the captured extra, and its opt
                        // value is the route passed to the router.
                        WBRouter.navigate(holder.getContext(), extra.getButton().getOpt());
                    }
                });
            } else {
                more.setVisibility(View.GONE);

            }
        } else {
            // Without extra the more link is always hidden, and only a non-empty show map title
            // makes the heading visible.
            if (!TextUtils.isEmpty(item.getShowMap().getTitle())) {
                title.setVisibility(View.VISIBLE);
                more.setVisibility(View.GONE);
                title.setText(item.getShowMap().getTitle());
            } else {
                title.setVisibility(View.GONE);
                more.setVisibility(View.GONE);
            }
        }
    }
}
