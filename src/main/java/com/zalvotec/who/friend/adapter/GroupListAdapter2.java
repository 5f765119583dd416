/*
 * Shows a list in which each row is described by one GroupDivisiveBean, and the bean's showType
 * decides the row kind. getItemViewType returns that showType. onCreateViewHolder then maps 256 to
 * a group row with a member count, 257 to a search row, 258 to a create-group row and 259 to a
 * label header, and onBindViewHolder fills the holder from the bean at the same position. The
 * caller sets the order of the rows, so the search and create-group rows appear only where beans
 * place them. Taps on the search and create-group rows go to the listener from setClickListener,
 * and taps on group rows open the group chat.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.dao.GroupLabel;
import com.zalvotec.sdk.psm.common.util.UserMuteUtil;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.GroupDivisiveBean;
import com.zalvotec.who.friend.util.IntentManager;
import com.zalvotec.who.friend.widget.NineGridImageView;
import com.zalvotec.who.friend.widget.NineGridImageViewAdapter;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class GroupListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnListItemClickListener {
        void onSearchClick();

        void onCreateGroupClick();
    }

    private Context context;

    private List<GroupDivisiveBean> beans;

    private OnListItemClickListener clickListener;

    /**
     * Keeps the caller's list as given; its size and order define the rows and are read again on
     * each count and bind.
     */
    public GroupListAdapter2(Context mContext, List<GroupDivisiveBean> groups) {
        this.context = mContext;
        this.beans = groups;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's showType must be one of the four values that onCreateViewHolder handles.
        return beans.get(position).showType;
    }

    protected void loadCircleAvatar(String url, ImageView imageView) {
        Glide.with(context).load(url).transform(new CropCircleTransformation()).placeholder(BaseApplication.avatarPlaceholderDrawable).into(imageView);
    }

    public void setClickListener(OnListItemClickListener listItemClickListener) {
        this.clickListener = listItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The bean is read before the null check, so the position must be in range even when the
        // holder is null.
        final GroupDivisiveBean bean = beans.get(position);
        if (viewHolder == null) {
            return;
        }
        if (viewHolder instanceof SearchViewHolder) {
            final SearchViewHolder searchHolder = (SearchViewHolder) viewHolder;
            // The search row takes its hint from the bean's first label, so its labels array needs
            // at least one entry.
            searchHolder.searchView.setHint(bean.labels[0]);
            // Only the first tap in any 500 ms window reaches onSearchClick, and taps made with no
            // listener set do nothing.
            RxView.clicks(searchHolder.searchView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (clickListener != null) {
                        clickListener.onSearchClick();
                    }
                }
            });
            return;
        }
        if (viewHolder instanceof CreateGroupViewHolder) {
            CreateGroupViewHolder createGroupViewHolder = (CreateGroupViewHolder) viewHolder;
            // Uses the same throttling and null-listener rule as the search row.
            RxView.clicks(createGroupViewHolder.item).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (clickListener != null) {
                        clickListener.onCreateGroupClick();
                    }
                }
            });
            return;
        }
        if (viewHolder instanceof LabelViewHolder) {
            LabelViewHolder labelViewHolder = (LabelViewHolder) viewHolder;
            // A single label is shown as plain text. With two or more, the first two are joined by
            // Utils.buildSpannableText and any later entries are not shown.
            if (bean.labels.length == 1) {
                labelViewHolder.labelName.setText(bean.labels[0]);
            } else {
                SpannableStringBuilder strs = Utils.buildSpannableText(bean.labels[0], bean.labels[1]);
                labelViewHolder.labelName.setText(strs);
            }
            return;
        }

        if (viewHolder instanceof GroupViewHolder) {
            GroupViewHolder holder = (GroupViewHolder) viewHolder;
            // Group rows read bean.group, so a bean with showType 256 needs its group set.
            final Group group = bean.group;
            // A tap anywhere on the row opens the chat with the group's channel id, id and name.
            RxView.clicks(holder.rootLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    IntentManager.startGroupChatActivity(context, group.getChId(), group.getId(), group.getName());
                }
            });
            NineGridImageView avatar = holder.avatar;
            // A new grid adapter is made on every bind and loads each avatar URL through Glide
            // with the shared placeholder, without circle cropping.
            avatar.setAdapter(new NineGridImageViewAdapter<String>() {
                @Override
                protected ImageView createImageView(Context context) {
                    return super.createImageView(context);
                }

                @Override
                protected void bindImage(Context context, ImageView imageView, String avatar) {
                    Glide.with(GroupListAdapter2.this.context).load(avatar)
                            .placeholder(BaseApplication.avatarPlaceholderDrawable)
                            .into(imageView);
                }
            });
            avatar.setImagesData(group.getAvatars());
            holder.name.setText(group.getName());
            // Looked up by the group id as a string, and set in both cases so a recycled row shows
            // the current group's state.
            if (UserMuteUtil.getInstance().isMuted(String.valueOf(group.getId()))) {
                holder.muteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.muteIcon.setVisibility(View.GONE);
            }
            // getCurrentUserCount can be null, so it is checked before unboxing. A count of 12
            // shows as 12 followed by the resource string, while a null or 0 count clears the text
            // so a recycled row shows no old count.
            if (group.getCurrentUserCount() != null && group.getCurrentUserCount() > 0) {
                holder.memberCount.setText(group.getCurrentUserCount() + WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1549));
            } else {
                holder.memberCount.setText("");
            }

            final List<GroupLabel> labels = group.getLabels();
            if (labels != null && labels.size() > 0) {
                holder.labelLayout.setVisibility(View.VISIBLE);
                // The strip is cleared before adding so labels from a previous bind are not kept;
                // a null or empty list hides the strip instead.
                holder.labelLayout.removeAllViews();
                for (GroupLabel label : labels) {
                    TextView textView = (TextView) View.inflate(context, R.layout.item_group_label, null);
                    textView.setText(label.getName());
                    holder.labelLayout.addView(textView);
                }
            } else {
                holder.labelLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is GroupDivisiveBean.showType
        switch (viewType) {
            case 256:
                return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_list_with_count, parent, false));
            case 257:
                return new SearchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_friend_list_search, parent, false));
            case 258:
                return new CreateGroupViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_create_group, parent, false));
            case 259:
                return new LabelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_list_label_name, parent, false));
        }
        // Reached only for a showType outside 256 to 259.
        return null;
    }


    static class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView searchView;

        SearchViewHolder(View itemView) {
            super(itemView);
            searchView = itemView.findViewById(R.id.search_view);
        }
    }

    /**
     * Holds the text view of a label header row.
     */
    static class LabelViewHolder extends RecyclerView.ViewHolder {
        TextView labelName;

        LabelViewHolder(View itemView) {
            super(itemView);
            labelName = itemView.findViewById(R.id.label_name);
        }
    }

    static class CreateGroupViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item;

        CreateGroupViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
        }
    }


    /**
     * Holds the views of one group row in the layout with a member count, looked up once per
     * created holder.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {
        NineGridImageView avatar;
        TextView name;
        TextView memberCount;

        View rootLayout;

        ImageView muteIcon;
        LinearLayout labelLayout;

        GroupViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.group_layout_root);
            avatar = itemView.findViewById(R.id.header_avatar);
            name = itemView.findViewById(R.id.name);
            muteIcon = itemView.findViewById(R.id.mute_icon_iv);
            memberCount = itemView.findViewById(R.id.member_count);
            labelLayout = itemView.findViewById(R.id.layout_group_label);
        }
    }
}
