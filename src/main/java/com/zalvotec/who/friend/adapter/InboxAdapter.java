package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.InboxModel;

import java.util.HashMap;

/**
 * Inbox messages, all drawn with one layout. The message type decides which fields fill the title
 * and subtitle.
 */
public class InboxAdapter extends BaseAdapter<InboxModel> {

    private int mode;

    public InboxAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the msgId of the last loaded item. The list must be non-empty, or the lookup throws.
     */
    public String getLastMsgId() {
        return data.get(data.size() - 1).msgId;
    }

    public void markAsRead(int position) {
        getData().get(position).isRead = 1;
        notifyItemChanged(position);
    }

    @Override
    public void removeItem(int position) {
        // Positions at or past the end are ignored instead of throwing.
        if (position < getData().size()) {
            getData().remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    protected int getItemLayoutId(int position, InboxModel item) {
        return R.layout.item_inbox;
    }

    @Override
    protected void convert(final BaseViewHolder holder, InboxModel item, final int position) {
        // Mode 1 allows three subtitle lines and mode 0 allows two. Any other mode leaves whatever
        // line limit the recycled view already had.
        if (mode == 1) {
            ((TextView) holder.findView(R.id.subtitle_tv)).setMaxLines(3);
        } else if (mode == 0) {
            ((TextView) holder.findView(R.id.subtitle_tv)).setMaxLines(2);
        }
        // The username is set first; some types then overwrite or hide it with their own title.
        TextView title_tv = (TextView) holder.findView(R.id.title_tv);
        title_tv.setText(item.username);
        switch (item.type) {
            case 1:
                bindCommon(holder, item, position);
                bindHeader(holder, item);
                holder.setText(R.id.subtitle_tv, item.comment);
                break;

            // Type 20 replaces the username with the title and hides the title or subtitle when
            // its text is empty.
            case 20:
                bindCommon(holder, item, position);
                bindHeader(holder, item);
                bindTextOrHide(R.id.title_tv, item.title, holder);
                bindTextOrHide(R.id.subtitle_tv, item.desc, holder);
                break;
            case 8:
                bindCommon(holder, item, position);
                bindHeader(holder, item);
                holder.setText(R.id.subtitle_tv, item.comment);
                break;
            case 10:
            case 11:
                bindCommon(holder, item, position);
                bindHeader(holder, item);
                holder.setText(R.id.subtitle_tv, item.comment);
                break;
            case 9:
                bindCommon(holder, item, position);
                bindHeader(holder, item);
                holder.setText(R.id.subtitle_tv, item.desc);
                break;
            case 2: {
                bindCommon(holder, item, position);
                bindHeader(holder, item);
                // Builds prefix + roseCount + suffix + 🌹 from two string resources. For example, a
                // count of 3 sits between the two strings.
                holder.setText(R.id.subtitle_tv, WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1534) + item.roseCount + WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1558) + "🌹");
                break;
            }
            // Unknown types keep the username unless a non-empty title is present.
            default:
                bindCommon(holder, item, position);
                bindHeader(holder, item);
                if (!TextUtils.isEmpty(item.title)) {
                    holder.setText(R.id.title_tv, item.title);
                }
                holder.setText(R.id.subtitle_tv, item.desc);
                break;
        }
        // Runs after the switch so the title row hides whenever its final text is empty, whichever
        // branch set it.
        title_tv.setVisibility(TextUtils.isEmpty(title_tv.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置模式
     *
     * @param type 1：不显示未读标记，副标题最多3行；0：副标题最多2行
     */
    public void setMode(int type) {
        this.mode = type;
    }


    private void bindCommon(final BaseViewHolder holder, InboxModel item, final int position) {
        // Both branches pick the same drawable, so every row gets the same background.
        holder.itemView.setBackgroundResource(position % 2 == 0 ? R.drawable.basic_base_selector_common : R.drawable.basic_base_selector_common);
        // Mode 1 never shows the unread badge.
        if (mode == 1) {
            holder.setVisible(R.id.badge_view, false);
        } else {
            holder.setVisible(R.id.badge_view, !item.isRead());
        }
    }

    private void bindHeader(final BaseViewHolder holder, InboxModel item) {
        int id = R.id.avatar_iv;
        bindImageOrHide(id, item.iconImg, holder);
        bindTextOrHide(R.id.created_at_tv, item.getCreatedAtAsFeedTimeString(holder.getContext()), holder);
        final String uid = item.uid;
        // Opens the sender's profile only for a non-empty uid. The click is reported to tracking
        // either way.
        holder.findView(id).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!TextUtils.isEmpty(uid)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("uid", String.valueOf(uid));
                    String route = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, map);
                    WBRouter.navigateVia(
                            holder.getContext(),
                            route,
                            CoreRouterImpl.getInstance());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void bindTextOrHide(int id, String value, BaseViewHolder holder) {
        if (TextUtils.isEmpty(value)) {
            holder.setVisible(id, false);
        } else {
            holder.setVisible(id, true).setText(id, value);
        }
    }


    private void bindImageOrHide(int id, String imageUrl, BaseViewHolder holder) {
        if (TextUtils.isEmpty(imageUrl)) {
            holder.setVisible(id, false);
        } else {
            holder.setVisible(id, true).loadCircleImage(id, imageUrl);
        }
    }
}
