/*
 * Shows chat plugins as swipeable pages of a four-column grid, with a page indicator. setPlugins
 * cuts the list into pages of at most eight in pluginPages and calls initData, which binds a
 * ViewPager2 adapter once the fragment has an activity. onActivityCreated calls initData again, so
 * pages set before the fragment was attached still appear. Each page becomes a GridView whose
 * adapter drops one excluded plugin and loads icons; on a tap it records analytics and passes the
 * chat values from setChatInfo to the plugin's handleClick. The last four overrides only forward
 * lifecycle events to SensorsDataAutoTrackHelper.
 */
package com.zalvotec.sdk.psm.msgpanel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.psm.msgpanel.listener.PrivateChatPanelListener;
import com.zalvotec.sdk.widget.CirclePageIndicator2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PluginsFragment extends Fragment {

    /**
     * Chat values from setChatInfo. They are read each time a page is bound, so a later call
     * affects only pages bound after it.
     */
    protected String uid;
    protected int type;
    protected Bundle extras;
    private ViewPager2 viewPager;
    private CirclePageIndicator2 indicator;
    private ViewPagerAdapter pagerAdapter;
    /**
     * One inner list per page. splitIntoPages appends to it and the pager adapter reads it by
     * position.
     */
    public List<ArrayList<PluginInteract>> pluginPages = new ArrayList<>();

    // Splits the plugins into pages of 8 (4 columns x 2 rows)
    private void splitIntoPages(List<PluginInteract> plugins) {
        if (pluginPages != null && plugins != null){
            // Null or empty input adds no pages, so initData finds nothing and leaves the pager
            // without an adapter.
            if (plugins.size() > 0){
                // Example: 19 plugins give pages = 2 and remain = 3, so the first branch builds
                // three pages of 8, 8 and 3. With 16 plugins remain is 0, and the second branch
                // builds two full pages.
                int pages = (plugins.size() / 8);
                int remain = (plugins.size() % 8);
                if (remain != 0) {
                    for (int i = 0; i < pages + 1; i++) {
                        ArrayList<PluginInteract> list = new ArrayList<>();
                        // Only the extra last index, i == pages, takes the partial count.
                        int number = (i != pages) ? 8 : remain;
                        for (int i2 = 0; i2 < number; i2++) {
                            list.add(plugins.get((i * 8) + i2));
                        }
                        pluginPages.add(list);
                    }
                } else {
                    for (int i = 0; i < pages; i++) {
                        ArrayList<PluginInteract> list = new ArrayList<>();
                        for (int i2 = 0; i2 < 8; i2++) {
                            list.add(plugins.get((i * 8) + i2));
                        }
                        pluginPages.add(list);
                    }
                }
            }
        }
    }

    /**
     * Binds only when the fragment is attached and at least one page exists; otherwise it does
     * nothing and a later call has to bind. Each call builds a new adapter from the current
     * pluginPages.
     */
    private synchronized void initData() {
        if (getActivity() != null && pluginPages.size() > 0) {
            pagerAdapter = new ViewPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            indicator.setViewPager(viewPager);
            // The indicator shows only when there is more than one page.
            if (pluginPages.size() > 1){
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The adapter passes these values to each page at bind time, so set them before the pages are
     * shown.
     */
    public void setChatInfo(String uid,int type,Bundle extras) {
        this.uid = uid;
        this.extras = extras;
        this.type = type;
    }

    /**
     * This can run before the fragment is attached. The pages are kept, and onActivityCreated
     * shows them.
     */
    public void setPlugins(List<PluginInteract> plugins) {
        splitIntoPages(plugins);
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // viewPager and indicator are assigned only here, and initData dereferences both.
        View root = inflater.inflate(R.layout.plugin_panel_layout, container, false);
        viewPager = root.findViewById(R.id.view_pager);
        indicator = root.findViewById(R.id.indicator);
        return root;
    }

    /**
     * Creates one page for each entry in pluginPages. Each item view is a full-size GridView built
     * in code.
     */
    private class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.VH> {

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            GridView view = new GridView(getActivity());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            GridView view = (GridView) holder.itemView;
            // Each bind builds a new grid adapter. It gets this page's own list object and the
            // current chat values.
            view.setAdapter(new GridViewAdapter(getActivity(), pluginPages.get(position),uid,type,extras));
            // With eight plugins per page, four columns make a full page two rows.
            view.setNumColumns(4);
            view.setGravity(Gravity.CENTER);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
        }

        @Override
        public int getItemCount() {
            return pluginPages.size();
        }

        public class VH extends RecyclerView.ViewHolder {
            VH(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Fills one page's grid from its plugin list and handles taps on its cells.
     */
    private static class GridViewAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<PluginInteract> items;
        private String uid;
        private int type;
        private Bundle extras;

        GridViewAdapter(Context context, ArrayList<PluginInteract> list, String uid, int type, Bundle extras) {
            this.context = context;
            this.items = list;
            // This reads context and items, so it must run after both are assigned. It edits the
            // same list object that pluginPages holds.
            removeExcludedPlugin();
            this.inflater = LayoutInflater.from(context);
            this.uid = uid;
            this.type = type;
            this.extras = extras;
        }

        /**
         * Removes every plugin whose name equals the str_diangeka string resource, so a page can
         * show fewer than eight cells.
         */
        private void removeExcludedPlugin() {
            if (items != null && items.size() > 0) {
                Iterator<PluginInteract> iterator = items.iterator();
                while (iterator.hasNext()) {
                    PluginInteract next = iterator.next();
                    if (TextUtils.equals(next.getPluginName(), context.getString(R.string.str_diangeka))) {
                        iterator.remove();
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int position, View cv, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a cell only when no recycled view is passed in. The ViewHolder kept in the
            // view's tag saves repeated findViewById calls when the view is reused.
            if (cv == null) {
                cv = inflater.inflate(R.layout.plugin_item_layout, null);
                holder = new ViewHolder(cv);
                cv.setTag(holder);
            } else {
                holder = (ViewHolder) cv.getTag();
            }
            final PluginInteract item = items.get(position);
            // A non-empty icon URL is loaded through Glide; otherwise the plugin's own drawable is
            // shown.
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                loadIcon(item.getIconUrl(), holder.icon);
            } else {
                holder.icon.setImageDrawable(item.getIconDrawable());
            }
            holder.name.setText(item.getPluginName());
            // The listener is set again on every call, so a recycled view acts on the plugin now
            // at this position.
            holder.itemLayout.setOnClickListener(v -> onItemClick(item,v));
            return cv;
        }

        @SensorsDataInstrumented
        private void onItemClick(PluginInteract item, View v) {
            // If the activity reports the chat as not visible, the tap is only auto-tracked and
            // handleClick is skipped.
            if (context instanceof PrivateChatPanelListener){
                if (!((PrivateChatPanelListener) context).isChatVisible()){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }
            // The analytics click event needs both an app id and a plugin id. handleClick below
            // runs either way.
            if (!TextUtils.isEmpty(item.getAppId()) && !TextUtils.isEmpty(item.getPluginId())) {
                new SensorsAnalyticsUitl.Helper().clickEvent().put("plugin_id", item.getPluginId()).put(SensorsAnalyticsUitl.APP_ID, item.getAppId())
                        .gameTypeId(UserInfoSPManager.getInstance().getCurrentGameType()).track(context);
                // For this one uid, a page-index click is also logged with a one-based position;
                // for example, plugin position 0 is sent as 1.
                if (TextUtils.equals(uid, "10000001")) {
                    SensorsAnalyticsUitl.clickPageIndex(context,
                            "message_list_chat",
                            null,
                            "click",
                            "chat_play",
                            item.getPosition()+1,
                            uid);
                }
            }
            item.handleClick(uid,type,extras);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        protected void loadIcon(String url, ImageView view) {
            Glide.with(context).load(url).apply(BaseApplication.glideOptions).into(view);
        }

        static class ViewHolder {
            ImageView icon;
            TextView name;
            View itemLayout;

            ViewHolder(View v) {
                icon = (ImageView) v.findViewById(R.id.plugin_icon);
                name = (TextView) v.findViewById(R.id.plugin_name);
                itemLayout = v.findViewById(R.id.item_layout);
            }
        }
    }

    /**
     * Each of these overrides calls super first and then passes the event to
     * SensorsDataAutoTrackHelper. They add no panel behaviour.
     */
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }
}
