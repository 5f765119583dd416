/*
 * Binds game jump cards with a title, description and background image. Each card also has an
 * update overlay and a round progress bar for download bytes.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotec.model.Game;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.widget.RoundProgressBar;
import com.zalvotec.who.R;

public class HomeUnifyJumpRecyclerAdapter extends BaseAdapter<Game.GameUnifyJumpItem> {
    public HomeUnifyJumpRecyclerAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected int getItemLayoutId(int viewType, Game.GameUnifyJumpItem data) {
        return R.layout.item_unify_jump;
    }

    @Override
    protected void convert(BaseViewHolder holder, Game.GameUnifyJumpItem dataInfo, int position) {
        // A null item changes nothing, so a recycled row keeps its previous content.
        if (dataInfo != null) {
            holder.setText(R.id.game_title, dataInfo.title);
            holder.setText(R.id.game_desc, dataInfo.desc);
            holder.loadImageIfValid(R.id.game_bg, dataInfo.bgUrl);

            //处理update 层
            if (dataInfo.isShowLayer) {
                holder.setVisible(R.id.update_layer, true);
            } else {
                // The overlay depends only on isShowLayer. The progress bar below depends only on
                // isUpdate, so either can show without the other.
                holder.setVisible(R.id.update_layer, false);
            }

            //处理进度条
            RoundProgressBar progressBar = (RoundProgressBar)holder.findView(R.id.update_progress_bar);
            if (dataInfo.isUpdate) {
                progressBar.setVisibility(View.VISIBLE);
                // The maximum is totalBytes and the progress is soFarBytes, so 2,500,000 of
                // 5,000,000 shows half the ring.
                progressBar.setMax(dataInfo.totalBytes);
                progressBar.setProgress(dataInfo.soFarBytes);
            } else {
                // Hidden whenever no update is in progress, so a recycled card does not keep
                // another game's progress.
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
