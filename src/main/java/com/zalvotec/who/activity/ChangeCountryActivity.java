/*
 * Lists countries from the API so the user can change the country on their profile. start passes
 * the current country code, which is read in onCreate and used to mark the matching entry. Each
 * onResume reloads the list into the same list instance the adapter shows, then refreshes the
 * adapter. Tapping an entry sends the change; on success it posts a CountryEvent on EventBus and
 * closes. A loading dialog covers each request and is dismissed on every outcome.
 */
package com.zalvotec.who.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.protocol.http.bean.RegionBean;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.user.event.CountryEvent;
import com.zalvotec.who.R;
import com.zalvotec.who.login.adapter.RegionListAdapter;
import com.zalvotec.who.login.bean.RegionListViewBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChangeCountryActivity extends BaseActivity implements RegionListAdapter.OnRegionItemClickListener {

    /**
     * Intent extra key shared by start and handleIntent.
     */
    private static final String EXTRA_CURRENT_COUNTRY = "current_country";

    /**
     * Built in initUI over the regions list; loadRegions changes that list in place, so the
     * adapter sees the new rows without being replaced.
     */
    RegionListAdapter adapter;
    RecyclerView countryRv;

    // 国家区域列表
    private List<RegionListViewBean> regions = new ArrayList<>();
    /**
     * Is null when the activity was started without the extra.
     */
    private String currentCountry;

    private void loadRegions() {
        showLoadingDialog();
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getCountryList()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<List<RegionBean>>() {

                    @Override
                    protected void onException(Throwable t) {
                        showToast(getString(R.string.request_failed));
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMessage, List<RegionBean> data) {
                        showToast(getString(R.string.request_failed));
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onSuccess(List<RegionBean> data, String text_msg) {
                        // A null or empty reply toasts a failure and leaves the rows from the last
                        // load in place.
                        if (data != null && data.size() > 0) {
                            regions.clear();
                            for (RegionBean bean : data) {
                                RegionListViewBean item = new RegionListViewBean(bean);
                                // TextUtils.equals accepts nulls, and two nulls count as equal.
                                // For example, with currentCountry "X", only regions whose
                                // getRegion() equals "X" are marked choosed.
                                if (TextUtils.equals(bean.getRegion(), currentCountry)) {
                                    item.choosed = true;
                                }
                                regions.add(item);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(getString(R.string.request_failed));
                        }
                        dismissLoadingDialog();
                    }
                }));
    }

    private void setupToolbar() {
        setTitle(getResources().getString(R.string.str_choose_country));
        setNavigationClickListener(this);
        setNavigationBackTextVisible(View.GONE);
        setNavigationIconCus(R.drawable.icon_toolbar_back);
    }

    /**
     * Entry point that puts the current country code in the intent for handleIntent to read.
     */
    public static void start(Context context, String countryFlag) {
        Intent intent = new Intent(context, ChangeCountryActivity.class);
        intent.putExtra(EXTRA_CURRENT_COUNTRY, countryFlag);
        context.startActivity(intent);
    }

    private void handleIntent() {
        currentCountry = getIntent().getStringExtra(EXTRA_CURRENT_COUNTRY);
    }

    @Override
    public void onRegionClick(final RegionListViewBean regionItem) {
        showLoadingDialog();
        // Sends the tapped region's code under the field name "country", with both numeric
        // arguments passed as 0.0.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().changeUserInfoWithLocation("country", regionItem.data.getRegion(), 0.0, 0.0)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable t) {
                        showToast(getString(R.string.request_failed));
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMessage, JsonElement data) {
                        // With an empty error message the failure is silent apart from closing the
                        // loading dialog.
                        if (!TextUtils.isEmpty(errorMessage)) {
                            showToast(errorMessage);
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String text_msg) {
                        // The dialog is dismissed before the event is posted and the activity
                        // finishes; the event carries the tapped RegionBean.
                        dismissLoadingDialog();
                        EventBus.getDefault().post(new CountryEvent(regionItem.data));
                        finish();
                    }
                })
        );
    }

    @Override
    protected void initUI() {
        countryRv = findViewById(R.id.country_rv);
        adapter = new RegionListAdapter(this, regions);
        adapter.setItemClickListener(this);
        countryRv.setLayoutManager(new LinearLayoutManager(this));
        countryRv.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_country);
        initializeToolbar();
        setupToolbar();
        // Read before onResume so the first loadRegions can mark the current country.
        handleIntent();
        initUI();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here fetches the list again each time the screen comes back to the foreground,
        // and each load rebuilds every row.
        loadRegions();
    }
}
