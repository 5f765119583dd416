/*
 * Binds game entries into battle_game_list_item rows through the base adapter's getItemLayoutId
 * and convert hooks. Each row gets a rounded icon, a title whose text size depends on its length,
 * any badge images stacked over the icon, and a hot-value line whose content is chosen by the
 * entry's optType.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.friend.bean.BattleGameBean;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.util.List;

public class BattleGameListAdapter extends BaseAdapter<BattleGameBean.GameList> {

    public Context hostContext;

    /**
     * These values of optType select the hot-value text in convert: the number with a suffix, the
     * description, or blank.
     */
    public static final int OPT_TYPE_VALUE = 0;
    public static final int OPT_TYPE_DESC = 1;
    public static final int OPT_TYPE_EXTRA = 2;


    public BattleGameListAdapter(Context context) {
        super(context);
        this.hostContext = context;
    }

    /**
     * Loads through ImageLoaderUtils with radius argument 2 and hostContext. The corner type
     * passed in has no effect on the result.
     */
    private void loadImage(ImageView imageView, String url, RoundedCornersTransformation.CornerType cornerType) {
        ImageLoaderUtils.loadRoundedBitmap(hostContext, url, imageView, 2);
    }

    @Override
    protected int getItemLayoutId(int position, BattleGameBean.GameList item) {
        return R.layout.battle_game_list_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, BattleGameBean.GameList item, int position) {
        holder.setVisible(R.id.game_layout, true);
        loadImage((ImageView) holder.findView(R.id.game_icon), item.image, RoundedCornersTransformation.CornerType.ALL);

        // Titles longer than 7 characters use 12dp and the rest use 14dp, so an 8-character title
        // gets 12dp. Both branches set a size because rows are recycled.
        if (item.title.length() > 7) {
            holder.setTextSizeDp(R.id.game_title, 12);
        } else {
            holder.setTextSizeDp(R.id.game_title, 14);
        }
        holder.setText(R.id.game_title, item.title);

        FrameLayout game_icon_layout = (FrameLayout) holder.findView(R.id.game_icon_layout);
        // The badge frame is cleared first, so a recycled row does not stack the previous game's
        // badges under the new ones.
        game_icon_layout.removeAllViews();
        List<BattleGameBean.Superscript> superscripts = item.superscript;
        if (null != superscripts && superscripts.size() > 0) {
            for (int i = 0; i < superscripts.size(); i++) {
                BattleGameBean.Superscript superscript = superscripts.get(i);
                // Null badges and badges with an empty icon are skipped. Each added image fills
                // the frame, so several badges overlap and the last one added is on top.
                if (null != superscript && !TextUtils.isEmpty(superscript.icon)) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    imageView.setLayoutParams(layoutParams);
                    loadImage(imageView, superscript.icon, null);
                    game_icon_layout.addView(imageView);
                }
            }
        }

        // Every branch writes the hot-value text, so a recycled row never shows stale text.
        // OPT_TYPE_EXTRA and unknown values clear it.
        switch (item.optType) {
            case OPT_TYPE_VALUE:
                holder.setText(R.id.game_hot_value, item.hotValue + WBContext.getAppContext().getString(R.string.app_str_auto_1984));
                break;
            case OPT_TYPE_DESC:
                if (!TextUtils.isEmpty(item.hotDesc)) {
                    holder.setText(R.id.game_hot_value, item.hotDesc);
                } else {
                    holder.setText(R.id.game_hot_value, "");
                }
                break;
            case OPT_TYPE_EXTRA:
            default:
                holder.setText(R.id.game_hot_value, "");
                break;
        }
    }
}
