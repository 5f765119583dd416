/*
 * Shows a ranking as a RecyclerView list. Adapter position 0 holds the first entry alone, position
 * 1 is one header row holding the second and third entries side by side, and each later position
 * holds one entry from the fourth on. Entries are appended through addItems, and getItemCount
 * folds the second and third into one row. getPeopleInfos maps each adapter position back to list
 * indices for onBindViewHolder. Taps on an avatar or row go to the OnItemClickListener, if one is
 * set, together with the tapped entry and a number.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvotec.bean.SortPeopleInfo;
import com.zalvotec.who.App;
import com.zalvotec.who.R;

import java.util.ArrayList;
import java.util.List;

public class LastWeekAdapter extends RecyclerView.Adapter {
    /**
     * Only adapter position 1 gets the header type, as getItemViewType decides; every other
     * position is a single-entry row.
     */
    private static final int VIEW_TYPE_HEADER = 2;
    private static final int VIEW_TYPE_ITEM = 1;
    Context context;
    /**
     * Entries in rank order, index 0 being first place; the list only grows, since nothing here
     * removes from it.
     */
    ArrayList<SortPeopleInfo> sortInfos;
    OnItemClickListener itemClickListener;


    public LastWeekAdapter(Context context) {
        this.context = context;
        sortInfos = new ArrayList<>(0);
    }

    /**
     * Appends without notifying RecyclerView, so the caller must refresh the adapter itself; a
     * null list is ignored.
     */
    public void addItems(List<SortPeopleInfo> list) {
        if (list == null) {
            return;
        }
        sortInfos.addAll(list);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == VIEW_TYPE_HEADER) {
            return new ItemView2Holder(LayoutInflater.from(context).inflate(R.layout.rank_second_header_layout, null));
        } else {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.yesterday_sort_item_layout, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (getItemViewType(i) == VIEW_TYPE_HEADER) {
            // Holds two entries; the second is null when the list has only two entries, and then
            // the rank-3 views are left unset.
            final SortPeopleInfo[] peopleInfos = getPeopleInfos(i);
            ItemView2Holder holder = (ItemView2Holder) viewHolder;
            holder.contentTwo.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.yestoday_rank_2), null, null, null);
            holder.contentTwo.setText(String.format(context.getString(R.string.sort_tips), 2, peopleInfos[0].username));
            Glide.with(context).load(peopleInfos[0].getIconImgLarge()).apply(App.imageOption).into(holder.headerTwo);
            if (peopleInfos[1] != null) {
                holder.contentThree.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.yestoday_rank_3), null, null, null);
                holder.contentThree.setText(String.format(context.getString(R.string.sort_tips), 3, peopleInfos[1].username));
                Glide.with(context).load(peopleInfos[1].getIconImgLarge()).apply(App.imageOption).into(holder.headerThree);
            }

            holder.headerTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener!=null&& peopleInfos[0]!=null){
                        // Header taps pass 1 for the left entry and 2 for the right one.
                        itemClickListener.onItemClick(peopleInfos[0],1);
                    }
                }
            });
            holder.headerThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener!=null&& peopleInfos[1]!=null){
                        itemClickListener.onItemClick(peopleInfos[1],2);
                    }
                }
            });
        } else {
            final SortPeopleInfo info = getPeopleInfos(i)[0];
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            int count = 0;
            String imageUrl = null;
            // Position 0 is first place: it uses the large icon and a medal drawable above the
            // text. Other rows show rank i + 2, so position 2 reads rank 4.
            if (i == 0) {
                imageUrl = info.iconImgLarge;
                count = i +1;
                holder.contentOne.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.yestoday_rank_1), null, null);
            }else {
                count = i +2;
                imageUrl = info.iconImg;
                // Drawables are cleared because a holder last bound at position 0 may be reused
                // here and would keep the medal.
                holder.contentOne.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            holder.contentOne.setText(String.format(context.getString(R.string.sort_tips), count, info.username));
            Glide.with(context).load(imageUrl).into(holder.headerOne);

            final int finalCount = count;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener!=null){
                        itemClickListener.onItemClick(info, finalCount);
                    }
                }
            });
        }

    }

    // Position 1 shows ranks 2 and 3 together, so later positions are shifted by one in the data list
    private SortPeopleInfo[] getPeopleInfos(int i) {
        // Worked mapping: position 1 reads indices 1 and 2 (2 only when present), position 2 reads
        // index 3 and position 5 reads index 6.
        SortPeopleInfo[] infos;
        if (i == 1) {
            infos = new SortPeopleInfo[2];
            infos[0] = sortInfos.get(1);
            if (sortInfos.size() > 2) {
                infos[1] = sortInfos.get(2);
            }
        } else {
            infos = new SortPeopleInfo[1];
            if (i == 0) {
                infos[0] = sortInfos.get(i);
            } else {
                // Out of range leaves infos[0] null; within getItemCount the highest position is
                // size minus 2, so index i + 1 stays below size.
                if (sortInfos.size()>(i+1)){
                    infos[0] = sortInfos.get(i+1);
                }
            }

        }
        return infos;
    }

    @Override
    public int getItemCount() {
        // Examples: 2 entries give 2 rows (first place plus a header with one entry), and 5
        // entries give 4 rows since the second and third share one row.
        int size = sortInfos.size();
        if (size<3){
            return size;
        }
        return size -1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 1) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_ITEM;
    }


    public interface OnItemClickListener {
        void onItemClick(SortPeopleInfo info,int position);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView contentOne;
        ImageView headerOne;

        ItemViewHolder(View itemView) {
            super(itemView);
            contentOne = (TextView) itemView.findViewById(R.id.content_one);
            headerOne = (ImageView) itemView.findViewById(R.id.user_header_one);
        }
    }

    static class ItemView2Holder extends RecyclerView.ViewHolder {

        TextView contentTwo,contentThree;
        ImageView  headerTwo,headerThree;

        ItemView2Holder(View itemView) {
            super(itemView);
            headerTwo = (ImageView) itemView.findViewById(R.id.user_header_two);
            contentTwo = (TextView) itemView.findViewById(R.id.content_two);
            headerThree = (ImageView) itemView.findViewById(R.id.user_header_three);
            contentThree = (TextView) itemView.findViewById(R.id.content_three);
        }
    }
}
