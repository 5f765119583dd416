/*
 * Lists friends with an avatar, a name and a selection checkbox. The list comes from the model
 * given to setFriendData. Each checkbox writes its state straight into the friend object, then
 * reports it to an optional listener with the item's position. Tapping an avatar opens that
 * friend's profile.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.model.GameFriendModel;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.who.R;
import com.zalvotec.widget.transformations.RoundBorderTransform;

import java.util.ArrayList;

public class SelectFriendAdapter extends RecyclerView.Adapter<SelectFriendAdapter.SelectFriendHolder> {

    private GameFriendModel friendData;
    private ArrayList<GameFriendModel> friends = new ArrayList<>();
    private Context context;
    private OnCheckedChangeListener checkedListener;

    public SelectFriendAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // No model yet means an empty list.
        return friendData == null? 0 : friendData.getUserList().size();
    }

    @Override
    public void onBindViewHolder(final SelectFriendHolder holder, final int position) {
        if (friendData == null){
            return;
        }
        final GameFriendModel.GameFriend friend = friendData.getUserList().get(position);
        // Null entries are skipped without binding.
        if (friend == null){
            return;
        }

        holder.name.setText(friend.getUsername());
        // Avatars load through Glide with the app-wide avatar placeholder and a round border
        // transform.
        Glide.with(context).load(friend.getIconImg()).placeholder(BaseApplication.avatarPlaceholderDrawable).transform(new RoundBorderTransform(1, Color.parseColor("#1A000000"))).into(holder.icon);
        // This friend's listener is attached before setChecked below, so any state change that
        // call triggers is written to this friend and not to the friend the recycled row held
        // before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Selection lives on the friend object itself, so the checked state survives
                // scrolling and rebinding.
                friend.setChecked(isChecked);
                if (null != checkedListener){
                    checkedListener.onFriendChecked(isChecked, position, friend);
                }
            }
        });
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRuntimeUtils.openUserProfile(context, friend.getUid());
            }
        });
        // When the stored state differs from the recycled box, this call also fires the listener
        // above, which reports the same stored state back.
        holder.checkBox.setChecked(friend.isChecked());
    }

    @Override
    public SelectFriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.select_friend_item_layout, parent, false);
        return new SelectFriendHolder(itemView);
    }

    public void setCheckedListener(OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    static class SelectFriendHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView icon;
        TextView name;

        SelectFriendHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.selected_friend);
            icon = itemView.findViewById(R.id.friend_icon);
            name = itemView.findViewById(R.id.friend_name);
        }
    }

    public void setFriendData(GameFriendModel data){
        // Replaces the whole model and rebinds every row; the model is kept by reference, not
        // copied.
        friendData = data;
        notifyDataSetChanged();
    }

    public interface OnCheckedChangeListener{
        /**
         * index is the adapter position captured when the row was bound.
         */
        void onFriendChecked(boolean checked, int index, GameFriendModel.GameFriend friend);
    }
}
