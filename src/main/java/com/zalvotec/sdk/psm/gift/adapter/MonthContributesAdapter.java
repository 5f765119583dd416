/*
 * Renders one row per monthly contributor: a medal or numeric rank, a round avatar, a display
 * name, the contribution text and a divider. The base adapter calls convert for each position, and
 * convert rebuilds every part of the row because rows are reused. The name is filled in by an
 * asynchronous remark lookup that prefers a non-empty user remark over the sender's own name.
 * Tapping the avatar routes to the user info page for that sender. context2 keeps the constructor
 * context so convert can create the rank views.
 */
package com.zalvotec.sdk.psm.gift.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.gift.bean.MonthContributes;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;

import java.util.HashMap;
import java.util.List;

public class MonthContributesAdapter extends BaseAdapter<MonthContributes.GetContributesBean> {
    /**
     * Set by both constructors and used only to build the rank ImageView or TextView.
     */
    private Context context2;
    /**
     * Indexed by rank minus one, so rank 1 maps to index 0 and rank 3 to index 2. Only these three
     * ranks take a medal.
     */
    private int[] rankIcons = {R.drawable.leaderboards_one, R.drawable.leaderboards_two, R.drawable.leaderboards_three};

    @Override
    protected void convert(final BaseViewHolder holder, final MonthContributes.GetContributesBean data, int position) {
        if (data == null) {
            return;
        }
        RelativeLayout rankLayout = (RelativeLayout) holder.findView(R.id.rank);
        // A reused row may still hold the medal or number from its last binding, and without this
        // the new view would be added beside it.
        rankLayout.removeAllViews();
        // the top three ranks show a medal image, the rest show the number
        if (data.getRank() < 4) {
            ImageView rank_icon = new ImageView(context2);
            // For example, rank 2 gives x = 1, which selects leaderboards_two.
            int x = data.getRank() - 1;
            rank_icon.setImageResource(rankIcons[x]);
            rankLayout.addView(rank_icon);
        } else {
            TextView rankText = new TextView(context2);
            rankText.setText(data.getRank() + "");
            rankLayout.addView(rankText);
        }
        holder.loadCircleImage(R.id.icon, data.getSenderIcon());

        // The name is written inside the callback, so it can appear after convert returns. The
        // holder and data are captured as final for this.
        RemarkDWManager.getInstance().loadRemark(data.getSendUid(), data.getSenderName(), new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult result) {
                // The remark is used only when the lookup found a non-empty one, and it passes
                // through Utils.formatName first. A null result or an empty remark falls back to
                // the raw sender name.
                if (null != result && result.found && !TextUtils.isEmpty(result.remark)) {
                    holder.setText(R.id.sender_name, Utils.formatName(result.remark));
                } else {
                    holder.setText(R.id.sender_name, data.getSenderName());
                }
            }
        });

        // Visibility is set in both branches because a reused row keeps whatever it was last
        // given. A ticket count of 0 hides the contribution text.
        if (data.getWanTicketCount() == 0) {
            holder.findView(R.id.return_value).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.return_value).setVisibility(View.VISIBLE);
            holder.setText(R.id.return_value, data.getContributeText());
        }
        // Only the last item hides its divider. With 5 items, position 4 is the last.
        if (getData().size() - 1 == position) {
            holder.findView(R.id.line).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.line).setVisibility(View.VISIBLE);
        }

        holder.findView(R.id.icon).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                HashMap<String, String> param = new HashMap<>();
                param.put("uid", data.getSendUid());
                // The user info URI carries the sender's uid as its uid parameter.
                String url = URIParserUtil.appendParams(URIProtocol.USER_INFO, param);
                // The cast needs the adapter's context to be an Activity. Any other context throws
                // ClassCastException on tap.
                WBRouter.navigateVia((Activity) getContext(), url, CoreRouterImpl.getInstance());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected int getItemLayoutId(int position, MonthContributes.GetContributesBean data) {
        return R.layout.layout_play_contributes;
    }

    public MonthContributesAdapter(Context context) {
        super(context);
        context2 = context;
    }

    public MonthContributesAdapter(Context context, List<MonthContributes.GetContributesBean> data) {
        super(context, data);
        context2 = context;
    }

}
