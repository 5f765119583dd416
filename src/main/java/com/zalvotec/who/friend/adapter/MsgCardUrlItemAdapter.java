/*
 * RecyclerView adapter for the list of link cards inside one message. The first row is inflated
 * from the main-card layout and every later row from the sub-card layout. Binding fills a bold
 * title, an image and a description. A tap routes to the card's unify-jump target through WBRouter
 * and reports an analytics event tagged with the row position, message id, "more_url" and the
 * scene name. The message id and scene name are fixed per adapter and exist only for that
 * analytics call.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.MsgCardUrl;
import com.zalvotec.widget.FakeBoldSpan;
import com.zalvotec.widget.Spanny;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class MsgCardUrlItemAdapter extends RecyclerView.Adapter<MsgCardUrlItemAdapter.ViewHolder> {
    /**
     * View-type constant for the first row; getItemViewType returns it only for position 0.
     */
    public static final int TYPE_MAIN = 1;
    /**
     * View-type constant for every row after the first.
     */
    public static final int TYPE_SUB = 2;

    private List<MsgCardUrl> cardUrls;
    private Context context;
    private String msgId;
    private String sceneName;


    public MsgCardUrlItemAdapter(Context context, String msgId, String sceneName, List<MsgCardUrl> cardUrls) {
        this.context = context;
        this.msgId = msgId;
        this.cardUrls = cardUrls;
        this.sceneName = sceneName;
    }

    @Override
    public int getItemCount() {
        // A null card list reports zero rows, so RecyclerView never asks to bind one.
        return cardUrls == null ? 0 : cardUrls.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MsgCardUrl card =  cardUrls.get(position);
        if (cardUrls == null) {
            return;
        }
        // FakeBoldSpan makes the title look bold without needing a bold typeface.
        holder.titleView.setText(new Spanny().appendSpan(card.getTitle(), new FakeBoldSpan()));
        // The image URL wins when it is non-empty, and it is drawn with 5 dp rounded corners.
        // Otherwise the plain icon URL is loaded unrounded.
        if (!TextUtils.isEmpty(card.getImageUrl())) {
            ImageLoaderUtils.loadRoundedBitmap(context, card.getImageUrl(), holder.iconView, ViewUtils.dp2px(context, 5.0F));
        } else {
            ImageLoaderUtils.loadUrl(context, card.getIcon(), holder.iconView);
        }
        holder.descView.setText(card.getDesc());
        // throttleFirst keeps only the first click in each 500 ms window. For example, taps at 0,
        // 200 and 600 ms navigate twice, at 0 and 600.
        RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                WBRouter.navigate(context, card.getUnifyJump());
                // The position is the one captured when the row was bound, sent as a string, for
                // example "0" for the main card.
                SensorsAnalyticsUitl.judgeMessage(context, card.getUnifyJump(), String.valueOf(position), msgId, "more_url", sceneName);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_MAIN, not just TYPE_SUB, gets the sub layout.
        if (viewType == TYPE_MAIN) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_msgcard_manyurl_main, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_msgcard_manyurl_sub, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three cards the types come out as 1, 2, 2.
        if (position == 0) {
            return TYPE_MAIN;
        } else {
            return TYPE_SUB;
        }
    }

    /**
     * Looks up the title, description and image views once per inflated row so binding does not
     * search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView titleView;
        TextView descView;
        ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            iconView = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
