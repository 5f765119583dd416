/*
 * Shows the user's saved favourite emojis as pages of 8 in a 4-column grid, rebuilt from
 * FavoriateEmojiModel on every resume so newly saved items appear. Tapping the first cell of the
 * first page opens the add-favourite screen. Tapping any other cell sends its image through the
 * activity when the room switch allows it, or shows a toast when bit 0 of room_func_switch is set.
 * A line indicator tracks the swipe offset and is visible only while the pager moves. The uid and
 * bundle arguments arrive through newInstance and are restored in onCreate.
 */
package com.zalvotec.sdk.psm.msgpanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.core.storage.db.service.FavoriateEmojiModel;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.EmojiPreviewManger;
import com.zalvotec.sdk.widget.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FavoriteEmojiFragment extends Fragment {
    /**
     * A favourite whose favoriateId equals this value is drawn with the add icon instead of a
     * loaded image.
     */
    public static final String ADD_FAVORITE_ID = "-1";
    private static final String TAG = FavoriteEmojiFragment.class.getSimpleName();

    public String uid;
    public Bundle bundle;
    private ViewPager viewPager;
    /**
     * Kept so that each onResume can unregister the previous callback before registering a new
     * one.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;


    /**
     * Loads every saved favourite and cuts the list into subList pages of 8. With 17 items the
     * pages are [0,8), [8,16) and [16,17), which is 3 pages. The do-while always yields at least
     * one page, even an empty one, so the result is never empty.
     */
    private List<List<FavoriateEmoji>> buildPages() {
        List<FavoriateEmoji> emojis = FavoriateEmojiModel.getInstance().loadAllEmojis();
        List<List<FavoriateEmoji>> pages = new ArrayList<>();

        //PageView 每页显示的表情数量
        int onePageSize = 8;
        int sourceSize = emojis.size();
        int numPages = 0;

        do {
            pages.add(emojis.subList(
                    numPages * onePageSize,
                    Math.min((numPages + 1) * onePageSize, sourceSize)));
            numPages = numPages + 1;
        } while (numPages * onePageSize < sourceSize);

        return pages;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();

        // Runs on every resume against the same view, replacing the adapter so the pages reflect
        // the current database contents.
        ViewPager2 viewPager = getView().findViewById(R.id.pager);
        LinePageIndicator lineIndicator = getView().findViewById(R.id.line_indicator);
        //按页分组要显示的表情数据
        List<List<FavoriateEmoji>> groups = buildPages();
        // Reads the switch from the arguments bundle; Bundle.getInt returns 0 when the key is
        // absent.
        viewPager.setAdapter(new SmileyPagerAdapter(groups,this, bundle.getInt("room_func_switch")));

        //表情切换时底部Indicator位置变化
        if (pageChangeCallback != null) {
            // Without this step, each resume would add one more listener to the same pager.
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // The indicator shows only while a swipe or settle is in progress and hides once
                // the pager is idle.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    lineIndicator.setVisibility(View.INVISIBLE);
                } else {
                    lineIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Skips updates after the fragment has detached.
                if (getActivity() == null) return;
                // The offset is page width times fractional position. With a draw width of 320,
                // position 1 and offset 0.5, the offset is 480 px.
                lineIndicator.setOffset((int) (lineIndicator.getDrawWidth() * (position + positionOffset)));
            }

            @Override
            public void onPageSelected(int position) {

            }


        };
        // The callback is registered after the adapter is set.
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        //设置Indicator
        if (groups != null) {
            // Splits the screen width minus 40 dp evenly across pages. For 1080 px and 120 px of
            // margin across 3 pages, the width is 320 px. Since buildPages gives at least one
            // page, the division never uses zero.
            int width = (ScreenUtil.getScreenWidth(getActivity()) - ViewUtils.dp2px(getActivity(), 40.0f)) / groups.size();
            lineIndicator.setDrawWidth(width);
            // Starts hidden until the first scroll.
            lineIndicator.setVisibility(View.INVISIBLE);
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Packs uid and bundle into the fragment arguments so they survive recreation; onCreate reads
     * them back.
     */
    public static FavoriteEmojiFragment newInstance(String uid, Bundle bundle) {
        FavoriteEmojiFragment fragment = new FavoriteEmojiFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putBundle("bundle", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments, uid and bundle stay null.
        if (getArguments() != null) {
            uid = getArguments().getString("uid");
            bundle = getArguments().getBundle("bundle");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, as the fragment manager attaches it.
        return inflater.inflate(R.layout.fragment_favorite, null);
    }

    static class SmileyPagerViewHolder extends RecyclerView.ViewHolder {
        SmileyPagerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Turns each page of favourites into one grid page. The roomFuncSwitch it receives is passed
     * on to each grid adapter.
     */
    private class SmileyPagerAdapter extends RecyclerView.Adapter<SmileyPagerViewHolder> {
        protected List<List<FavoriateEmoji>> groups;
        private Fragment fragment;
        private int roomFuncSwitch;

        SmileyPagerAdapter(List<List<FavoriateEmoji>> group, Fragment fragment, int roomFuncSwitch) {
            groups = group;
            this.fragment = fragment;
            this.roomFuncSwitch = roomFuncSwitch;
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        @NonNull
        @Override
        public SmileyPagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each page's root must be a GridView, because onBindViewHolder casts to it.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.smiley_gridview, parent, false);
            return new SmileyPagerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull SmileyPagerViewHolder holder, final int pageIndex) {
            // Every bind creates a new grid adapter and preview manager for that page's items.
            SmileysAdapter adapter = new SmileysAdapter(groups.get(pageIndex), fragment, roomFuncSwitch);
            GridView gridView = (GridView) holder.itemView;
            // Four columns with 8 items per page give two rows.
            gridView.setNumColumns(4);
            gridView.setAdapter(adapter);
            // The preview manager receives touch and long-press events and is given the same page
            // list.
            EmojiPreviewManger manger = new EmojiPreviewManger(getContext(), groups.get(pageIndex));
            gridView.setOnTouchListener(manger);
            gridView.setOnItemLongClickListener(manger);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FavoriateEmoji emoji = (FavoriateEmoji) parent.getAdapter().getItem(position);
                    // The add action is chosen by position alone. The first cell of the first page
                    // is taken to be the add entry, whatever item is loaded there.
                    if (position == 0 && pageIndex == 0) {
                        //添加常用表情
                        WBRouter.navigate(fragment.getContext(), URIProtocol.ADD_FAVORITE_EMOJI);
                    } else {
                        //发送常用表情
                        if ((bundle.getInt("room_func_switch") & 1) == 1) {
                            // The switch is read from the bundle at click time. Bit 0 blocks
                            // sending: 3 & 1 = 1 shows the toast, while 2 & 1 = 0 lets the image
                            // go out. An activity that does not implement SendMessageListener
                            // receives nothing.
                            if (getActivity() != null) {
                                ToastManager.show(R.string.str_donot_send_picture);
                            }
                        }else if (getActivity() instanceof SendMessageListener){
                            ((SendMessageListener) getActivity()).sendImage(emoji.getUrl(),
                                    emoji.getUrlLarge(), true);
                        }

                    }
                    // Reports the click to Sensors Data once the action has been handled.
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }

    }

    /**
     * Copies one page of favourites and renders each as an image cell.
     */
    private static final class SmileysAdapter extends BaseAdapter {
        private List<FavoriateEmoji> items = new ArrayList<>();
        private Fragment fragment;
        //房间功能开关
        private int roomFuncSwitch;

        SmileysAdapter(List<FavoriateEmoji> data, Fragment fragment, int roomFuncSwitch) {
            items.addAll(data);
            this.fragment = fragment;
            this.roomFuncSwitch = roomFuncSwitch;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id comes from the favourite's getId, not its favoriateId.
            return items.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FavoriateEmoji emoji = (FavoriateEmoji) getItem(position);
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_favoriate_emoji, null);
            }
            // Calling equals on the constant tolerates a null favoriateId, which then falls
            // through to the image load.
            if (ADD_FAVORITE_ID.equals(emoji.getFavoriateId())) {
                ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_icon);
                imageView.setImageResource(R.drawable.favoriate_add);
            } else {
                ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_icon);
                // Glide.with(fragment) ties the load to the fragment's lifecycle. The thumbnail
                // url is loaded, while sending uses both url and urlLarge.
                Glide.with(fragment)
                        .asBitmap()
                        .load(emoji.getUrl())
                        .into(imageView);
            }
            return convertView;
        }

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
