/*
 * Lists reward entries as rows of an icon and a name, one per element of the list given to the
 * constructor. The context is taken from the parent when a holder is created and reused while
 * binding, which works because RecyclerView creates a holder before binding one.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.bean.ReceiveNoviceRewardBean;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.R;

import java.util.List;

public class ReceiveRewardAdapter extends RecyclerView.Adapter<ReceiveRewardAdapter.RewardViewHolder> {
    /**
     * Kept by reference; it must not be null, since getItemCount reads its size.
     */
    List<ReceiveNoviceRewardBean.RewardBean> rewardBeans;
    Context context;

    public ReceiveRewardAdapter(List<ReceiveNoviceRewardBean.RewardBean> receiveNoviceRewardBeans) {
        rewardBeans = receiveNoviceRewardBeans;
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_reward_item, parent, false);
        // Saved here so onBindViewHolder can load the icon with the same context.
        this.context = parent.getContext();
        return new RewardViewHolder(inflate, context);
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {
        ReceiveNoviceRewardBean.RewardBean rewardBean = rewardBeans.get(position);
        // A null entry leaves the row's views untouched.
        if (rewardBean == null) return;
        ImageView imageView = (ImageView) holder.findView(R.id.icon);
        TextView textView = (TextView) holder.findView(R.id.text_icon);
        ImageLoaderUtils.loadUrl(context, rewardBean.getIcon(), imageView);
        textView.setText(rewardBean.getName());
    }

    @Override
    public int getItemCount() {
        return rewardBeans.size();
    }

    public class RewardViewHolder extends BaseViewHolder {
        public RewardViewHolder(View itemView, Context context) {
            super(itemView, context);
        }
    }
}
