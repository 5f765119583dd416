/*
 * Shows a paged list of play-together log entries, fetched with getTogetherLog for the user id
 * stored in UserInfoSPManager. Page 1 loads in onCreate. Each load-more request bumps the page
 * counter, and a failed page rolls it back so the same page is requested again. Page 1 replaces
 * the adapter's data and later pages append to it. Every request joins one CompositeSubscription,
 * which onDestroy unsubscribes.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.bean.ThosePlayBean;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.widget.empty.EmptyViewManager;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.ThosePlayedAdapter;
import com.zalvotec.widget.WBRecyclerView;

import rx.subscriptions.CompositeSubscription;

/**
 * 和他(她)玩过的人
 */
@Route(path = "/personal/playedTogether")
public class ThosePlayedActivity extends BaseActivity implements WBRecyclerView.OnLoadMoreListener{
    private WBRecyclerView recyclerView;
    private ThosePlayedAdapter adapter;
    /**
     * Created in initData before the first request, since loadPage adds each call to it.
     */
    private CompositeSubscription subscriptions;
    private String userId;

    /**
     * Used both as the request size and as the test for a full page in onSuccess.
     */
    private int pageSize = 20;
    /**
     * Counter of the last requested page; loadPage's parameter of the same name shadows it inside
     * the callbacks.
     */
    private int page = 1;

    private void initData() {
        userId = UserInfoSPManager.getInstance().getUserId();

        subscriptions = new CompositeSubscription ();
        // The adapter must exist before loadPage, whose success path writes into it.
        adapter = new ThosePlayedAdapter (this);
        loadPage(page);
    }

    private void initRecyclerView() {
        recyclerView = (WBRecyclerView) findViewById (R.id.those_play_recyclerid);
        recyclerView.setAdapter (adapter);
        recyclerView.setLoadMoreListener(this);
        getEmptyManager().setContainer((ViewGroup) findViewById(R.id.container));
    }

    /**
     * On page 1 it shows empty state 11; on later pages it hides the empty view and steps page
     * back, e.g. a failed page 3 leaves page at 2, so the next load-more asks for 3 again.
     */
    private void showLoadFailure() {
        EmptyViewManager emptyManager = getEmptyManager();
        if (page == 1) {
            if (emptyManager != null) {
                emptyManager.show(11);
            }
        } else {
            if (emptyManager != null) {
                emptyManager.hide();
            }
            page -= 1;
        }
        if (recyclerView != null) {
            recyclerView.finishLoadMore();
        }
    }

    private void setupToolbar() {
        setTitle(getString(R.string.str_play_together));
        setNavigationClickListener(this);
        setRightAction("     ");
        setRightActionVisible(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_those_player);
        initializeToolbar();
        setupToolbar();
        initData();
        initRecyclerView();
    }

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        if (recyclerView != null) {
            // Pre-increments the field, so the page passed in and the counter agree.
            loadPage(++page);
        }
    }

    private void loadPage(final int page){
        subscriptions.add(AppApiServiceProvider.getApiService().getTogetherLog(page, pageSize, userId).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<ThosePlayBean>() {
            @Override
            protected void onFail(int errorCode, String msg, ThosePlayBean bean) {
                showLoadFailure();
            }

            @Override
            protected void onSuccess(ThosePlayBean bean, String msg) {
                EmptyViewManager emptyViewManager = getEmptyManager();
                if (bean != null && bean.getLog_list() != null && bean.getLog_list().size() > 0) {
                    if (emptyViewManager != null) {
                        emptyViewManager.hide();
                    }
                    // This page is the parameter, so the choice follows the page actually
                    // requested.
                    if (page == 1){
                        adapter.setData(bean.getLog_list());
                    }else{
                        adapter.addData(bean.getLog_list());
                    }
                    // Only a full page, e.g. 20 of 20 items, calls finishLoadMore; a short page
                    // such as 13 items leaves it uncalled.
                    if (bean.getLog_list().size() >= pageSize) {
                        recyclerView.finishLoadMore();
                    }
                } else {
                    // An empty reply shows empty state 5 only when nothing is listed yet;
                    // otherwise the loaded rows stay on screen and page is not stepped back.
                    if (adapter.getData().isEmpty() && emptyViewManager != null) {
                        emptyViewManager.show(5);
                    }
                }
            }

            @Override
            protected void onException(Throwable e) {
                showLoadFailure();
            }
        }));
    }
}
