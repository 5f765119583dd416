/*
 * Shows a list of regions for the user to pick from and saves the choice. The list is read from a
 * cached JSON body in AppInfoSPManager and flattened into header rows and region rows. The region
 * saved earlier gets a check mark, and the rows go to a RecyclerView through RegionListAdapter.
 * onCreate must fill the list before it builds the adapter. A click saves the region through
 * GlobRegionUtils while a loading dialog shows; on success LoginActivity opens, and in either case
 * this screen finishes.
 */
package com.zalvotec.who.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.protocol.http.bean.RegionBean;
import com.zalvotec.sdk.core.protocol.http.bean.RegionListBody;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.login.R;
import com.zalvotec.who.login.R2;
import com.zalvotec.who.login.adapter.RegionListAdapter;
import com.zalvotec.who.login.bean.RegionListViewBean;
import com.zalvotec.who.login.util.GlobRegionUtils;

import java.util.ArrayList;
import java.util.List;

public class RegionListActivity extends BaseActivity implements RegionListAdapter.OnRegionItemClickListener {

    private Unbinder unbinder;
    @BindView(R2.id.region_rv)
    RecyclerView mRecyclerView;

    private RegionListAdapter regionAdapter;
    private List<RegionListViewBean> regionList;


    /**
     * Fills regionList with a "recommend" section and then an "other" section. Each section is a
     * header row followed by one row per RegionBean, and a section is skipped when its list is
     * null or empty. A region row is marked chosen when its country equals the country of the
     * saved region.
     */
    private void loadRegionList(){

        // The list is created before any early return, so initRecyclerView always gets a non-null
        // list, even if it stays empty.
        if(regionList == null){
            regionList = new ArrayList<>();
        }

        String json = AppInfoSPManager.getInstance().getRegionList();
        // With no cached list, or JSON that Gson parses to null, the screen shows no rows; no
        // request is made here to fetch the list.
        if(TextUtils.isEmpty(json)){
            return;
        }

        RegionListBody obj = WBGson.getGson().fromJson(json, RegionListBody.class);
        if(obj == null){
            return;
        }

        String savedResionstr = AppInfoSPManager.getInstance().getChoosedRegion();
        RegionBean savedRegion = null;
        if(!TextUtils.isEmpty(savedResionstr)){
            savedRegion = WBGson.getGson().fromJson(savedResionstr, RegionBean.class);
        }


        // Only the first row whose country matches is marked. If the saved country is in both
        // sections, only its row under "recommend" is checked, because that section is walked
        // first.
        boolean haveChoosed = false;

        // recommend
        if(obj.getData().getRecommend() != null && obj.getData().getRecommend().size() > 0){
            // A header row is built with the two-string constructor; the recommend header passes
            // null as its description, while the other header below passes a description string.
            regionList.add(new RegionListViewBean(getString(R.string.region_str_recommend),null));
            for(RegionBean itm : obj.getData().getRecommend()){
                RegionListViewBean bean = new RegionListViewBean(itm);
                if(!haveChoosed && savedRegion != null && TextUtils.equals(savedRegion.getCountry(),bean.data.getCountry())){
                    bean.choosed = true;
                    haveChoosed = true;
                }
                regionList.add(bean);
            }
        }

        // general
        if(obj.getData().getGeneral() != null && obj.getData().getGeneral().size() > 0){
            regionList.add(new RegionListViewBean(getString(R.string.region_str_other),getString(R.string.region_str_other_des)));
            for(RegionBean itm : obj.getData().getGeneral()){
                RegionListViewBean bean = new RegionListViewBean(itm);
                if(!haveChoosed && savedRegion != null && TextUtils.equals(savedRegion.getCountry(),bean.data.getCountry())){
                    bean.choosed = true;
                    haveChoosed = true;
                }
                regionList.add(bean);
            }
        }
    }



    private void setupToolbar() {
        setTitle(getResources().getString(R.string.region_str_title));
        //设置导航
        setNavigationClickListener(this);
        setNavigationBackTextVisible(View.GONE);
        setNavigationIconCus(R.drawable.icon_toolbar_back);
    }

    private void initRecyclerView(){
        // The adapter gets the same list object that loadRegionList filled, so any later change to
        // regionList would need the adapter to be notified.
        regionAdapter = new RegionListAdapter(this, regionList);
        regionAdapter.setItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(regionAdapter);
    }

    public static void launch(Context context){
        Intent intent = new Intent(context, RegionListActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_list);
        unbinder = ButterKnife.bind(this);
        initializeToolbar();
        setupToolbar();
        // Must run before initRecyclerView. Otherwise the adapter is built on a null list.
        loadRegionList();
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only in the dev flavor of a debug build, a debug toast names which API environment is
        // active, based on isApiEnvRelease.
        if (FlavorUtils.isDevFlavor()&&WBBuildConfig.isDebugBuild()){
            if (AppInfoSPManager.getInstance().isApiEnvRelease()){
                ToastManager.showDebug("当前环境：正式服");
            }else {
                ToastManager.showDebug("当前环境：测试服");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears this activity as the adapter's listener before the views are unbound, so the
        // adapter no longer calls back into the finished screen.
        regionAdapter.setItemClickListener(null);
        unbinder.unbind();
    }

    @Override
    public void onRegionClick(RegionListViewBean region) {
        WBLogger.d(WBGson.getGson().toJson(region));
        showLoadingDialog();
        // The final true is passed through to GlobRegionUtils.saveRegion unchanged. Both callbacks
        // close the loading dialog first, then finish, so back navigation never returns to this
        // list.
        GlobRegionUtils.saveRegion(this, region.data, true, new GlobRegionUtils.OnRegionChangedListener() {
            @Override
            public void onRegionChangeSuccess() {
                dismissLoadingDialog();
                Intent intent = new Intent(RegionListActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
            @Override
            public void onRegionChangeFailed() {
                dismissLoadingDialog();
                finish();
            }
        });
    }
}
