/*
 * Shows a demo screen whose toolbar gets a title and back-click listener and whose body is a
 * vertical list of twenty text rows. onCreate sets the layout, injects routing arguments, binds
 * views with ButterKnife, then sets up the toolbar and the list in that order. The inner
 * FishAdapter and FishViewHolder turn the items list into rows inflated from
 * item_toolbar_dynamic_demo.
 */
package com.zalvotec.who.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.who.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolbar动态切换回Demo
 */

public class ToolbarDynmicDemoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row texts built once in initRecyclerView and handed to the adapter by reference, not copied.
     */
    private List<String> items;
    private FishAdapter adapter;

    @BindView(R.id.recycle_view)
    RecyclerView recyclerView;

    /**
     * Needs recyclerView already bound, so it must run after ButterKnife.bind in onCreate.
     */
    private void initRecyclerView(){

        items = new ArrayList<>();
        // Builds twenty rows for indexes 0 to 19; row 3, for example, is the first string
        // resource, then "3", then the second string resource.
        for ( int i = 0; i < 20; i++) {

            items.add(WBContext.getAppContext().getString(R.string.app_str_auto_2098) + String.valueOf(i) + WBContext.getAppContext().getString(R.string.app_str_auto_2099));
        }

        adapter = new FishAdapter(this);
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // setData only stores the list and sends no change notification to the RecyclerView.
        adapter.setData(items);
    }

    private void initToolbar() {
        setTitle(R.string.title_welfare_service);
        // This activity is the navigation listener, so a back click on the toolbar lands in
        // onClick.
        setNavigationClickListener(this);
    }

    class FishAdapter extends RecyclerView.Adapter<FishViewHolder>{

        private LayoutInflater inflater;
        /**
         * Stays null until setData runs; neither getItemCount nor onBindViewHolder checks for
         * null.
         */
        private List<String> data;

        public FishAdapter(Context context){
            this.inflater = LayoutInflater.from(context);
        }


        @Override
        public void onBindViewHolder(FishViewHolder holder, int i) {

            // Each row shows the string at its adapter position, so row i shows items.get(i).
            holder.titleText.setText(data.get(i));
        }

        @Override
        public int getItemCount() {

            return data.size();
        }

        @Override
        public FishViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // Inflates with the parent for layout params but attachToRoot false, since the
            // RecyclerView attaches rows itself.
            View view = inflater.inflate(R.layout.item_toolbar_dynamic_demo, viewGroup, false);
            return new FishViewHolder(view);
        }

        public void setData(List<String> pDatas) {

            this.data = pDatas;
        }
    }

    class FishViewHolder extends RecyclerView.ViewHolder{

        TextView titleText;

        public FishViewHolder(View itemView) {
            super(itemView);

            // Looks up id_num once per holder, so binding a row later only sets its text.
            titleText = itemView.findViewById(R.id.id_num);
        }
    }

    /**
     * 返回点击回调
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only reports the click to the tracking helper; nothing else happens in this method.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind, or recycle_view cannot be found in the window.
        setContentView(R.layout.activity_toolbar_dynamic_demo);
        ARouter.getInstance().inject(this);
        ButterKnife.bind(this);
        initializeToolbar();
        initToolbar();
        initRecyclerView();
        configTheme();
    }
}
