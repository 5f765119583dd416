/*
 * Shows the built-in emoji set as swipeable pages of 20 icons, each page a grid with a delete cell
 * appended at the end, plus a circle page indicator. Clicking a cell finds the activity's
 * send_panel view. The delete cell clears that panel's text, and any other cell appends the
 * emoji's text. The panel is treated as a SendPanel when it is one, and otherwise as a
 * NativeGameSendPanel. The lifecycle overrides forward fragment events to Sensors Data tracking.
 */
package com.zalvotec.sdk.psm.msgpanel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.SendPanel;
import com.zalvotec.sdk.widget.CirclePageIndicator2;
import com.zalvotec.sdk.widget.emoji.data.DefEmojis;
import com.zalvotec.sdk.widget.emoji.data.EmojiBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmojiFragment extends Fragment {
    //PageView 每页显示的表情数量
    private static final int ONE_PAGE_SIZE = 20;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_emoji, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Splits DefEmojis.EMOJIS into page-sized subList views of this list. With 45 emojis the
        // loop yields [0,20), [20,40) and [40,45), which is 3 pages. Because the loop is a
        // do-while, an empty set still gives one empty page.
        ArrayList<EmojiBean> smileys = new ArrayList<>();
        Collections.addAll(smileys, DefEmojis.EMOJIS);
        List<List<EmojiBean>> objGroup = new ArrayList<>();
        int size = smileys.size();
        int numPages = 0;
        do {
            objGroup.add(smileys.subList(
                    numPages * ONE_PAGE_SIZE, Math.min((numPages + 1) * ONE_PAGE_SIZE, size)));
            numPages = numPages + 1;
        } while (numPages * ONE_PAGE_SIZE < size);

        ViewPager2 viewPager = view.findViewById(R.id.pager);
        // The adapter receives the fragment's context, which later inflates each page's grid
        // layout.
        viewPager.setAdapter(new SmileyPagerAdapter(getContext(), objGroup));
        CirclePageIndicator2 indicator = view.findViewById(R.id.indicator);
        // The indicator follows the pager, so it must be bound after the adapter is set.
        indicator.setViewPager(viewPager);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }


    class SmileyPagerViewHolder extends RecyclerView.ViewHolder {
        SmileyPagerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class SmileyPagerAdapter extends RecyclerView.Adapter<SmileyPagerViewHolder> {
        private final List<List<EmojiBean>> pages;
        private Context context;

        SmileyPagerAdapter(Context context, List<List<EmojiBean>> objGroup) {
            super();
            this.context = context;
            pages = objGroup;
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public SmileyPagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each page's root must be a GridView, because onBindViewHolder casts itemView to one.
            View v = LayoutInflater.from(context).inflate(R.layout.smiley_gridview, parent, false);
            return new SmileyPagerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull SmileyPagerViewHolder holder, int position) {
            // A fresh grid adapter is built on every bind, so each page shows its emojis plus one
            // delete cell, 21 cells at most.
            SmileysAdapter adapter = new SmileysAdapter(pages.get(position));
            GridView gridView = (GridView) holder.itemView;
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Assumes the grid's context is an Activity and that send_panel lives in that
                    // activity's layout.
                    Activity activity = (Activity) parent.getContext();
                    LinearLayout sendPanel = activity.findViewById(R.id.send_panel);
                    // Recognises the delete cell by its item id, which SmileysAdapter reports as
                    // the drawable resource id.
                    if (adapter.getItemId(position) == R.drawable.icon_del) {
                        // Any panel that is not a SendPanel is taken to be a NativeGameSendPanel.
                        if(sendPanel instanceof SendPanel){
                            SendPanel sp = activity.findViewById(R.id.send_panel);
                            sp.clearText();
                        }else{
                            NativeGameSendPanel sp = activity.findViewById(R.id.send_panel);
                            sp.clearText();
                        }
                    } else {
                        // Emoji cells add their text to the panel's existing input.
                        EmojiBean emojiBean = (EmojiBean) adapter.getItem(position);
                        if(sendPanel instanceof SendPanel){
                            SendPanel sp = activity.findViewById(R.id.send_panel);
                            sp.appendText(emojiBean.text);
                        }else{
                            NativeGameSendPanel sp = activity.findViewById(R.id.send_panel);
                            sp.appendText(emojiBean.text);
                        }


                    }
                    // Reports the click to Sensors Data after the panel is updated.
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }
    }

    /**
     * Copies one page of emojis and appends a delete entry that has the icon_del resource and
     * empty text.
     */
    private static class SmileysAdapter extends BaseAdapter {
        private final List<EmojiBean> emojis = new ArrayList<>();

        SmileysAdapter(List<EmojiBean> objGroup) {
            emojis.addAll(objGroup);
            emojis.add(new EmojiBean(R.drawable.icon_del, ""));
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The resource id doubles as the item id, and the click handler depends on this to
            // detect the delete cell.
            return emojis.get(position).resId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid supplies one and only inflates item_emoji
            // otherwise.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_emoji, null);
            }
            EmojiBean emoji = (EmojiBean) getItem(position);
            ImageView imageView = convertView.findViewById(R.id.iv_emoji);
            imageView.setImageResource(emoji.resId);
            return convertView;
        }
    }
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        // Forwards the resume to Sensors Data tracking after the framework call.
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Forwards visibility-hint changes to Sensors Data tracking.
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);

    }
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Forwards hide and show changes to Sensors Data tracking.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
