/*
 * Binds the entry tiles of a header list, where each item's type, 0 to 3, picks fallback title and
 * description strings, an indicator, and what a tap does. A tap follows the item's unifyJump route
 * when one is set; otherwise type 0 opens the CAICAI page and types 1, 2 and 3 report action codes
 * 3, 4 and 6 to the entry action listener. Indicators read shared state: game for type 1, the
 * public redDotCount and UserInfoSPManager's red flag for type 2, and a single badgeView for type
 * 3. setGame must be called before any type 1 item is bound.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvotec.bean.HeaderSubBeen;
import com.zalvotec.model.Game;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.badge.BadgeFactory;
import com.zalvotec.sdk.widget.badge.BadgeView;
import com.zalvotec.who.R;
import com.zalvotec.who.recycler.EntryRecyclerAdapter;

public class HeardSubAdapter extends BaseAdapter<HeaderSubBeen> {
    /**
     * Read by type 1 rows and must be set before they bind; its getSlaveRedDot value is compared
     * with "1" to decide whether the dot shows.
     */
    Game game;

    /**
     * One badge for the whole adapter, created on the first type 3 bind and attached to that row's
     * icon; later type 3 binds reuse it.
     */
    BadgeView badgeView;

    private EntryRecyclerAdapter.OnEntryActionClickListener entryActionListener;

    /**
     * Set by callers. A positive count on the type 2 tile shows the number in place of the plain
     * dot, and a new value takes effect on the next bind.
     */
    public int redDotCount = 0;

    public HeardSubAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int position, HeaderSubBeen headerSubBeen) {
        return R.layout.heard_sub_item_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, final HeaderSubBeen item, int position) {
        // A lone tile is left-aligned with 35 dp of start padding instead of using the layout's
        // own gravity.
        if (getItemCount() == 1 && holder.itemView instanceof LinearLayout) {
            LinearLayout linerLayoutHolder = (LinearLayout) holder.itemView;
            linerLayoutHolder.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            linerLayoutHolder.setPaddingRelative(ViewUtils.dpToPx(getContext(), 35.0F), 0, 0, 0);
        }

        String name = item.title;
        String desc = item.desc;
        // A non-empty title and desc from the item win; an empty one falls back to the string
        // resource for that type.
        if (item.type == 0) {
            if (!Validator.isNotEmpty(name)) {
                name = context.getResources().getString(R.string.str_caicai);
            }

            if (!Validator.isNotEmpty(item.desc)) {
                desc = context.getResources().getString(R.string.str_caicai_desc);
            }
        } else if (item.type == 1) {
            if (!Validator.isNotEmpty(name)) {
                name = context.getResources().getString(R.string.str_hougong);
            }

            if (!Validator.isNotEmpty(item.desc)) {
                desc = context.getResources().getString(R.string.str_hougong_desc);
            }

            holder.setVisible(R.id.iv_slave_reddot,game.getSlaveRedDot().equals("1"));
        } else if (item.type == 2) {
            if (!Validator.isNotEmpty(name)) {
                name = context.getResources().getString(R.string.title_task);
            }

            if (!Validator.isNotEmpty(item.desc)) {
                desc = context.getResources().getString(R.string.title_task_desc);
            }
            // Three cases: redDotCount 3 shows "3" and hides the plain dot; a count of 0 with
            // getRed() == 1 shows only the plain dot; otherwise both are hidden.
            if (redDotCount > 0) {
                holder.setVisible(R.id.red_dot_count, true).setVisible(R.id.iv_slave_reddot, false).setText(R.id.red_dot_count, String.valueOf(redDotCount));
            } else {
                if (UserInfoSPManager.getInstance().getRed() == 1) {
                    holder.setVisible(R.id.iv_slave_reddot, true).setVisible(R.id.red_dot_count, false);
                } else {
                    holder.setVisible(R.id.iv_slave_reddot, false).setVisible(R.id.red_dot_count, false);
                }
            }
        } else if (item.type == 3) {

            if (!Validator.isNotEmpty(name)) {
                name = context.getResources().getString(R.string.title_sigin);
            }

            if (!Validator.isNotEmpty(item.desc)) {
                desc = context.getResources().getString(R.string.title_sigin_desc);
            }

            if (badgeView == null) {
                badgeView = BadgeFactory.create(context).setSize(8, 8).bind(holder.findView(R.id.sub_icon));
            }
            // The badge shows when isPushContentRead("1004") returns true and is hidden otherwise.
            int visible = UserInfoSPManager.getInstance().isPushContentRead("1004") ? View.VISIBLE : View.GONE;
            badgeView.setVisibility(visible);
        }

        if (Validator.isNotEmpty(item.icon)) {
            holder.loadImageIfValid(R.id.sub_icon, item.icon);
        }

        holder.setText(R.id.sub_name, name)
                .setText(R.id.sub_dec, desc);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty unifyJump overrides every type-specific action below.
                if (Validator.isNotEmpty(item.unifyJump)) {
                    // 路由逻辑
                    WBRouter.navigateVia(context, item.unifyJump, CoreRouterImpl.getInstance());
                } else {
                    if (item.type == 1) {
                        if (entryActionListener != null) {
                            entryActionListener.onActionClick(3);
                        }
                    } else if (item.type == 2) {
                        // The dot is hidden only when a listener is set to receive action 4.
                        if (entryActionListener != null) {
                            holder.setVisible(R.id.iv_slave_reddot, false);
                            entryActionListener.onActionClick(4);
                        }
                    } else if (item.type == 0) {
                        WBRouter.navigate(context, URIProtocol.CAICAI_PAGE);
                    } else if (item.type == 3) {
                        // Relies on badgeView having been created by a type 3 bind;
                        // markPushContentUnread is then called for the same "1004" key.
                        badgeView.setVisibility(View.GONE);
                        UserInfoSPManager.getInstance().markPushContentUnread("1004");
                        if (entryActionListener != null) {
                            entryActionListener.onActionClick(6);
                        }
                    }
                }
            }
        });

    }

    public void setGame(Game game) {
        this.game = game;
    }

    public void setEntryActionListener(EntryRecyclerAdapter.OnEntryActionClickListener entryActionListener) {
        this.entryActionListener = entryActionListener;
    }
}
