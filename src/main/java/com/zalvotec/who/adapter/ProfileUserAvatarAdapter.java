/*
 * Shows the user's avatar images, followed by one trailing add cell while there are fewer than
 * six. getItemCount and getItemViewType share the below-six rule, so the extra position maps to
 * the add type, and onCreateViewHolder inflates the matching layout for each type. Taps on both
 * cell types are throttled and passed to one OnAvatarItemClickListener. The list is kept by
 * reference, so changes the owner makes to it show up only after the owner notifies the adapter.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.R;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.util.List;

public class ProfileUserAvatarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference from the constructor; it must not be null, since its size is read on every
     * count and type query.
     */
    private List<UserInfo.IconImgInfos> avatars;
    private Context context;

    /**
     * The two view types; an add cell uses VIEW_TYPE_ADD and every other position uses
     * VIEW_TYPE_AVATAR.
     */
    private static final int VIEW_TYPE_AVATAR = 0;
    private static final int VIEW_TYPE_ADD = 1;

    private OnAvatarItemClickListener listener;

    public ProfileUserAvatarAdapter(Context mContext, List<UserInfo.IconImgInfos> mAvatarList) {
        this.context = mContext;
        this.avatars = mAvatarList;
    }

    // 不足6个头像时末尾追加添加按钮
    @Override
    public int getItemCount() {
        // With 4 avatars this returns 5 and the last position is the add cell; with 6 or more it
        // returns the plain size and no add cell exists.
        if (avatars.size() < 6) {
            return avatars.size() + 1;
        }
        return avatars.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add type applies only to the position just past the last avatar, and only while
        // fewer than six avatars exist; with 4 avatars, position 4 is the add cell.
        if (avatars.size() < 6) {
            if(avatars.size()== position){
                return VIEW_TYPE_ADD;
            }
        }
        return VIEW_TYPE_AVATAR;
    }

    /**
     * Loads a URL with the application's avatar placeholder.
     */
    protected void loadAvatar(String url, ImageView imageView) {
        ImageLoaderUtils.loadUrlWithDrawablePlaceholderArgb(context, url, BaseApplication.avatarPlaceholderDrawable, imageView);
    }

    /**
     * Glide shows the shared placeholder, caches the fetched source data on disk, and rounds all
     * four corners with radius 2 and margin 0.
     */
    protected void loadRoundedAvatar(ImageView view, String url, RoundedCornersTransformation.CornerType cornerType) {
        Glide.with(context)
                .load(url)
                .placeholder(BaseApplication.placeholderDrawable)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new RoundedCornersTransformation(2, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(view);
    }

    public void setOnAvatarItemClickListener(final OnAvatarItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards an avatar tap with its bind-time position and item when a listener is set.
     */
    private void handleAvatarClick(int pos, UserInfo.IconImgInfos avatar, Void v) {
        if (listener != null) {
            listener.onAvatarClick(pos, avatar);
        }
    }

    private void handleAddClick(Void v) {
        if (listener != null) {
            listener.onAddClick();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder class made by onCreateViewHolder, which follows
        // getItemViewType.
        if (holder instanceof AvatarHolder) {
            AvatarHolder avatarHolder = (AvatarHolder) holder;
            UserInfo.IconImgInfos avatar = avatars.get(position);
            String url = avatar.getIconImg();
            loadRoundedAvatar(avatarHolder.avatarView, url, null);
            // Only the first avatar shows the firstDesc caption; the other branch hides it again
            // on recycled holders.
            if (position == 0) {
                avatarHolder.firstDesc.setVisibility(View.VISIBLE);
            } else {
                avatarHolder.firstDesc.setVisibility(View.GONE);
            }

            // The label is an image URL; when it is empty the label view is hidden rather than
            // left with an old image.
            if (TextUtils.isEmpty(avatar.getLabel())) {
                avatarHolder.labelView.setVisibility(View.GONE);
            } else {
                avatarHolder.labelView.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadUrl(context,avatar.getLabel(),avatarHolder.labelView);
            }

            // The position and item are captured at bind time and handed to the listener on a
            // throttled tap.
            RxUtil.throttleClicksDefault(avatarHolder.avatarView, avatar1 -> handleAvatarClick(position, avatar, avatar1));
        } else if (holder instanceof AddHolder) {
           RxUtil.throttleClicksDefault(((AddHolder) holder).addButton,add->handleAddClick(add));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Stays null only for a type outside the two that getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case VIEW_TYPE_AVATAR: {
                View view = View.inflate(context, R.layout.item_user_avatar_list, null);
                holder = new AvatarHolder(view);
                break;
            }

            case VIEW_TYPE_ADD: {
                View view = View.inflate(context, R.layout.item_avatar_add, null);
                holder = new AddHolder(view);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // RecyclerView's default payload overload calls the two-argument onBindViewHolder, so any
        // payload update still rebinds the whole cell.
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Caches the avatar image, the first-item caption and the label image views of an avatar cell.
     */
    public class AvatarHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView firstDesc;
        ImageView labelView;

        public AvatarHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar_iv);
            firstDesc = (TextView) itemView.findViewById(R.id.first_desc);
            labelView = (ImageView) itemView.findViewById(R.id.label_iv);
        }
    }

    public class AddHolder extends RecyclerView.ViewHolder {
        ImageView addButton;

        public AddHolder(View itemView) {
            super(itemView);
            addButton = (ImageView) itemView.findViewById(R.id.add_btn);
        }
    }

    /**
     * Reports avatar taps with position and item, and taps on the add cell.
     */
    public interface OnAvatarItemClickListener {
        void onAvatarClick(int pos, UserInfo.IconImgInfos avatar);

        void onAddClick();
    }

}
