/*
 * Shows the month contribution list of the user whose uid arrives in the launching Intent as the
 * "uid" extra. onCreate binds views and sets up the toolbar, reads the uid, and then requests the
 * contributions for it. On success the result is stored in monthContributes and showContributes
 * builds an adapter for its list, switching to a placeholder layout when the list is empty. Any
 * failed request only shows a toast.
 */
package com.zalvotec.who.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.gift.adapter.MonthContributesAdapter;
import com.zalvotec.sdk.psm.gift.bean.MonthContributes;
import com.zalvotec.sdk.psm.gift.service.GiftApiServiceProvider;
import com.zalvotec.who.R;
import com.zalvotec.widget.WBRecyclerView;

public class OtherUserMonthContributesActivity extends BaseActivity {

  /**
   * The list view, replaced by imageView when there are no contributions.
   */
  @BindView(R.id.play)
  WBRecyclerView wbRecyclerView;
  @BindView(R.id.no_receive_gift)
  RelativeLayout imageView;

  /**
   * Last successful reply; null until a request succeeds.
   */
  private MonthContributes monthContributes;
  private String targetUid;



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_other_user_month_contributes);
    ButterKnife.bind(this);
    initializeToolbar();
    setupToolbar();
    // Must run before loadContributes, which passes targetUid to the request.
    handleIntent();
    loadContributes();
    MIUIUtil.setupSendPanel(this, null);
  }

  private void loadContributes() {
    mCompositeSubscription.add(GiftApiServiceProvider.getGiftApiService().getGiftContributes(targetUid)
            .compose(RxUtil.ioToMainTransformer())
            .subscribe(new V2ApiResultCallBack<MonthContributes>() {
              @Override
              protected void onSuccess(MonthContributes data, String msg) {
                Log.d("getGiftContributes", msg);
                monthContributes = data;
                showContributes();
              }

              // Failures and exceptions show a toast and leave the screen as laid out.
              @Override
              protected void onFail(int code, String msg, MonthContributes data) {
                showToast(R.string.request_failed);
              }

              @Override
              protected void onException(Throwable throwable) {
                showToast(R.string.request_failed);
              }
            }));
  }

  /**
   * Returns early on a null reply. An empty list still gets an adapter, but the list is hidden and
   * the placeholder shown; a non-empty list keeps the visibility from the layout.
   */
  private void showContributes() {
    if (monthContributes == null) {
      return;
    }

    BaseAdapter<MonthContributes.GetContributesBean> adapter = new MonthContributesAdapter(this);
    adapter.setData(monthContributes.getGetContributes());
    wbRecyclerView.setAdapter(adapter);

    if (monthContributes.getGetContributes().size() == 0) {
      wbRecyclerView.setVisibility(View.GONE);
      imageView.setVisibility(View.VISIBLE);
    }

  }

  private void setupToolbar() {
    setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_2109));
    setNavigationIconCus(R.drawable.new_back);
    setNavigationClickListener(this);
    setToolbarBackgroundColor(getResources().getColor(R.color.white));
  }

  /**
   * If the "uid" extra is absent, targetUid stays null and the request is made with null.
   */
  private void handleIntent() {
    Intent bundle = getIntent();
    if (bundle != null) {
      targetUid = bundle.getStringExtra("uid");
    }
  }

}
