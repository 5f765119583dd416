/*
 * Lists ranked people for a fragment, with one optional trailing row that tells the user the list
 * has ended. Data arrives in pages through addItems. Once setNoMore is called, getItemCount adds
 * one and getItemViewType marks the position just past the data as type 2, which
 * onCreateViewHolder inflates as the bottom row. Each person row shows a square avatar, the name
 * and a vertically laid out date, and tapping the avatar opens that person's profile. bindItem and
 * formatDate are protected so subclasses can change how a row is filled.
 */
package com.zalvotec.who.adapter;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvotec.bean.SortPeopleInfo;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.common.widget.SquareImageView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.App;
import com.zalvotec.who.R;

import java.util.ArrayList;
import java.util.List;

public class RankKingAdapter extends RecyclerView.Adapter {

    public List<SortPeopleInfo> sortPeopleInfos;
    /**
     * Avatar edge in pixels, computed once per adapter from the screen width; a 1080-pixel width
     * gives 240.
     */
    protected int imageSize = (int) (AppRuntimeManager.getInstance().getScreenWidth() / 4.5f);
    protected Fragment fragment;
    /**
     * Only ever changes from true to false, so the bottom row cannot be removed again through this
     * class.
     */
    private boolean hasMore = true;

    public RankKingAdapter(Fragment fragment) {
        this.fragment = fragment;
        sortPeopleInfos = new ArrayList<>(0);
    }

    /**
     * The last page is loaded: a "no more" row is shown below the items.
     */
    public void setNoMore() {
        hasMore = false;
        notifyDataSetChanged();
    }

    public void addItems(List<SortPeopleInfo> list) {
        if (list == null) {
            return;
        }
        sortPeopleInfos.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the bottom row, which sits at index size only after setNoMore; every other
        // position maps one to one to the list.
        if (!hasMore && position == sortPeopleInfos.size()) {
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new BottomHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_more, parent, false));
        }
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flower_king, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            bindItem((VH) holder, position);
        } else {
            BottomHolder bh = (BottomHolder) holder;
            // The bottom row only sets its fixed text.
            bh.textView.setText(WBContext.getAppContext().getString(R.string.app_str_auto_1968));
        }
    }

    protected void bindItem(VH holder, int position) {
        final SortPeopleInfo person = sortPeopleInfos.get(position);
        Glide.with(fragment).load(person.iconImg) .override(imageSize, imageSize).apply(App.imageOption).into(holder.flowerImage);
        holder.nameView.setText(person.username);
        holder.dateView.setText(formatDate(person.statDate));
        // Week stars get a different date background; other values of isWeekStar use the default
        // one.
        holder.dateView.setBackgroundResource(person.isWeekStar == 1 ? R.drawable.flower_king_date_week : R.drawable.flower_king_date_bg);
        holder.flowerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A UserInfo is built from the row's entry and handed to the profile screen with
                // the source tag billboard.
                UserInfo userInfo = new UserInfo();
                userInfo.imageUrlLarge = person.iconImgLarge;
                userInfo.uid = person.uid;
                userInfo.username = person.username;
                userInfo.imgUrlSmall = person.iconImg;
                AppRuntimeUtils.openUserInfo(fragment.getActivity(), userInfo, "billboard");
            }
        });
    }

    // Puts every non-digit character on its own line
    protected String formatDate(String statDate) {
        // Example: "12-05" becomes "12", a line break, "-", another line break, then "05".
        // statDate must not be null.
        StringBuilder stringBuilder = new StringBuilder();
        char[] chars = statDate.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (!Character.isDigit(c)) {
                stringBuilder.append("\n");
                stringBuilder.append(c);
                stringBuilder.append("\n");
            } else {
                stringBuilder.append(c);
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public int getItemCount() {
        // Example: 20 entries give 20 rows while more may come, and 21 after setNoMore.
        if (sortPeopleInfos == null) return 0;
        int count = sortPeopleInfos.size();
        if (!hasMore) {
            count += 1;
        }
        return count;
    }

    public void refresh() {

    }

    class VH extends RecyclerView.ViewHolder {

        SquareImageView flowerImage;
        TextView nameView,dateView;

        VH(View itemView) {
            super(itemView);
            flowerImage = (SquareImageView) itemView.findViewById(R.id.flower_king_img);
            nameView = (TextView) itemView.findViewById(R.id.name);
            dateView = (TextView) itemView.findViewById(R.id.date_txt);
        }
    }

    class BottomHolder extends RecyclerView.ViewHolder {

        TextView textView;

        BottomHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_view);
        }
    }
}
