/*
 * Shows a grid of room tabs read from a serialized AudioRoomTabListBean in the arguments, and
 * closes itself through its parent once a tab is picked. onCreateView inflates and binds the
 * layout, then setupTabs fills the RecyclerView. A tap on a tab tells the registered listener,
 * moves the single selected mark to that tab, and asks the parent AudioSubRoomFragment to remove
 * this fragment. Tapping the background or the close icon also asks the parent to close it.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.TabAdapter;
import com.zalvotec.who.voiceroom.bean.AudioRoomTabListBean;

public class TabMoreFragment extends BaseFragment {

    @BindView(R2.id.tab_recycler)
    RecyclerView tabRecycler;

    AudioRoomTabListBean tabListBean;

    public static final String TABS_KEY = "TABS";

    TabAdapter tabAdapter;

    /**
     * Optional and set through setListener; without it, a tab tap still updates the selection and
     * closes.
     */
    OnTabMoreSelectListener listener;

    public interface OnTabMoreSelectListener{

        void onTabSelected(int position);

    }

    /**
     * Does nothing unless the parent fragment is an AudioSubRoomFragment, so anywhere else this
     * fragment cannot close itself.
     */
    public void notifyParentClose(){

        Fragment fragment = getParentFragment();
        if(fragment!=null&&fragment instanceof AudioSubRoomFragment){

            ((AudioSubRoomFragment) fragment).removeTabMoreFragment();

        }

    }

    /**
     * Needs tabRecycler to be bound, so it runs after ButterKnife.bind in onCreateView. Missing
     * arguments or a missing bean leave the grid with no adapter and no click handling.
     */
    public void setupTabs() {

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        tabListBean = (AudioRoomTabListBean) bundle.getSerializable(TABS_KEY);

        if (tabListBean == null) {
            return;
        }

        tabAdapter = new TabAdapter(getActivity());
        // Five columns per row, so ten tabs fill two rows.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(),5);
        tabRecycler.setLayoutManager(linearLayoutManager);
        tabRecycler.setAdapter(tabAdapter);
        tabAdapter.setData(tabListBean.getTabList());

        tabAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<AudioRoomTabListBean.TabListBean>() {
            @Override
            public void onItemClick(View view, AudioRoomTabListBean.TabListBean data, int position) {

                if(listener!=null) {
                    listener.onTabSelected(position);
                }

                // Clearing every mark before setting the tapped one keeps at most one tab
                // selected. notifyDataSetChanged then redraws the whole grid.
                clearSelection();

                data.setSelect(true);
                tabAdapter.notifyDataSetChanged();
                notifyParentClose();
            }
        });
    }

    /**
     * Only reached from the item click handler, which exists only when setupTabs found a non-null
     * bean, so tabListBean is set here.
     */
    public void clearSelection(){

        for (AudioRoomTabListBean.TabListBean tabListBean:tabListBean.getTabList()){
            tabListBean.setSelect(false);
        }

    }

    public void setListener(OnTabMoreSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.tab_more_fragment_layout, null, false);
        ButterKnife.bind(this,root);

        setupTabs();

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                notifyParentClose();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the grid height to 135 dp, converted to pixels for the device, on every resume.
        ViewUtils.setViewHeight(tabRecycler, ViewUtils.dp2px(getActivity(), 135.0F));

    }

    @OnClick(R2.id.close_more_icon)
    @SensorsDataInstrumented
    public void onClick(View v){
        int i = v.getId();
        if(i == R.id.close_more_icon){

            notifyParentClose();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
