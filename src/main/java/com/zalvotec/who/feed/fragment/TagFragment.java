/*
 * Shows a list of topics in a RefreshRecyclerView for one tab, picking one of three loaders from
 * the tab's tagId. newInstance packs the tab's fields into the arguments, and onViewCreated reads
 * them back and wires pull-to-refresh and load-more to refresh() and loadMore(). Both of those go
 * through loadData(). Each loader's success callback sets the empty view, passes the list to
 * showTags, stops the refresh and load-more indicators and advances page. The shared fields page,
 * hasMore and loading tie these calls together, and loading decides whether showTags replaces or
 * appends rows. Between onCreateView and onDestroyView the fragment is registered on EventBus, so
 * a FollowTopicEvent can update the follow flags of listed topics.
 */
package com.zalvotec.who.feed.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.adapter.TagListAdapter;
import com.zalvotec.who.feed.bean.TagTabListModel;
import com.zalvotec.who.feed.bean.TagsModel;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.feed.event.FollowTopicEvent;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.widget.RefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TagFragment extends BaseFragment{
    /**
     * tagId values that send loadData to loadTagsByPage and loadRecommendedTags; any other tagId
     * goes to getTabTags as the tab type.
     */
    private static final String TAB_ONE = "1";
    private static final String TAB_TWO = "2";

    RefreshRecyclerView recyclerView;
    /**
     * One-based page number for the paged requests. refresh resets it to 1 and each successful
     * load adds one, so the second request after a refresh asks for page 2.
     */
    private int page = 1;
    /**
     * Page size sent as text to getTabTags only; loadTagsByPage passes its own literal 20.
     */
    private String pageSize = "20";
    private TagListAdapter adapter;

    private String name;
    private String uri;
    private String params;
    /**
     * Set on each paged success to whether the returned list was non-empty, forced false by the
     * recommended load and set true by refresh; loadMore only requests another page while it is
     * true.
     */
    private boolean hasMore;
    /**
     * False after refresh and true after loadMore; showTags clears old rows only while it is
     * false, and loadData skips the recommended reload while it is true.
     */
    private boolean loading;
    /**
     * Starts non-null so loadData's string switch cannot throw before the arguments are read; an
     * empty value falls to the default branch.
     */
    private String tagId = "";


    /**
     * Requests one page of tags of the given type; the subscription is added to
     * compositeSubscription.
     */
    private void loadTagsByTab(String type){
        compositeSubscription.add(FeedApiServiceProvider.createService().getTabTags(type,String.valueOf(page),pageSize)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<TagsModel>() {
                    @Override
                    protected void onSuccess(TagsModel model, String msg) {
                        boolean hasTopics = model.tags != null && model.tags.size() > 0 ;
                        // The empty view appears only when page 1 comes back empty; an empty later
                        // page leaves the rows already shown.
                        if(hasTopics)
                            getEmptyViewManager().hide();
                        else if (page == 1){
                            getEmptyViewManager().show(28);
                        }
                        showTags(model.tags);
                        dismissLoadingView();
                        recyclerView.finishRefresh();
                        recyclerView.finishLoadMore();
                        // An empty page ends paging, so the next loadMore just stops the load-more
                        // indicator.
                        TagFragment.this.hasMore = model.tags != null && model.tags.size() > 0;
                        page++;
                    }

                    @Override
                    protected void onFail(int errCode, String errMsg, TagsModel result) {
                        ToastManager.show(errMsg);
                        recyclerView.finishRefresh();
                        recyclerView.finishLoadMore();
                        dismissLoadingView();
                        getEmptyViewManager().show(11);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        dismissLoadingView();
                        recyclerView.finishRefresh();
                        recyclerView.finishLoadMore();
                        getEmptyViewManager().show(11);
                    }
                }));
    }

    private void loadMore() {
        if (hasMore){
            loadData();
        }else {
            recyclerView.finishLoadMore();
        }
        loading = true;
    }
    private void refresh() {
        hasMore = true;
        page = 1;
        loading = false;
        loadData();
    }
    /**
     * Same flow as loadTagsByTab, but with a fixed page size of 20, its own empty-state value, and
     * hasMore and page updated before showTags runs.
     */
    private void loadTagsByPage() {
        compositeSubscription.add(FeedApiServiceProvider.createService().getFollowTagsPage(page, 20)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<TagsModel>() {
                    @Override
                    protected void onSuccess(TagsModel model, String msg) {
                        boolean hasTopics = model.tags != null && model.tags.size() > 0 ;
                        if(hasTopics)
                            getEmptyViewManager().hide();
                        else if (page == 1){
                            getEmptyViewManager().show(27);
                        }
                        TagFragment.this.hasMore = model.tags != null && model.tags.size() > 0;
                        page++;
                        showTags(model.tags);
                        dismissLoadingView();
                        recyclerView.finishRefresh();
                        recyclerView.finishLoadMore();
                    }

                    @Override
                    protected void onFail(int errCode, String errMsg, TagsModel result) {
                        ToastManager.show(errMsg);
                        recyclerView.finishRefresh();
                        recyclerView.finishLoadMore();
                        dismissLoadingView();
                        getEmptyViewManager().show(11);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        dismissLoadingView();
                        recyclerView.finishRefresh();
                        recyclerView.finishLoadMore();
                        getEmptyViewManager().show(11);
                    }
                }));
    }


    /**
     * Loads the whole list at once; there are no further pages.
     */
    private void loadRecommendedTags() {
        // The request always passes the same fixed argument and never uses page, so each call
        // returns the same first result set.
        compositeSubscription.add(FeedApiServiceProvider.createService().getRecommendTags("1")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<TagsModel>() {
                    @Override
                    protected void onSuccess(TagsModel model, String msg) {
                        boolean hasTopics = model.tags != null && model.tags.size() > 0 ;
                        if(hasTopics)
                            getEmptyViewManager().hide();
                        else if (page == 1){
                            getEmptyViewManager().show(28);
                        }
                        // No further pages, so loadMore after this only stops the indicator.
                        // Together with the loading check in loadData, the list is reloaded only
                        // by refresh.
                        hasMore = false;
                        showTags(model.tags);
                        dismissLoadingView();
                        recyclerView.finishRefresh();
                        recyclerView.finishLoadMore();
                        // Raising page keeps the page == 1 empty-view check from firing on later
                        // successes until refresh resets it.
                        page ++;
                    }

                    @Override
                    protected void onFail(int errCode, String errMsg, TagsModel result) {
                        ToastManager.show(errMsg);
                        dismissLoadingView();
                        recyclerView.finishRefresh();
                        recyclerView.finishLoadMore();
                        getEmptyViewManager().show(11);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        dismissLoadingView();
                        recyclerView.finishRefresh();
                        recyclerView.finishLoadMore();
                        getEmptyViewManager().show(11);
                    }
                }));
    }

    /**
     * The tab must be non-null. The argument keys written here must match the ones onViewCreated
     * reads back.
     */
    public static TagFragment newInstance(TagTabListModel.Tab tab, int position){
        Bundle bundle = new Bundle();
        bundle.putString("params",tab.param);
        bundle.putString("tagId", tab.tagId);
        bundle.putString("name",tab.tabName);
        bundle.putString("uri",tab.url);
        bundle.putInt("position",position);
        TagFragment fragment = new TagFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The first call builds the adapter from this list and binds it to the view. Later calls clear
     * the old rows only when loading is false, so a refresh replaces the list while a load-more
     * appends to it.
     */
    private void showTags(ArrayList<TopicModel> topics) {
        if (adapter == null){
            adapter = new TagListAdapter(getContext(),topics,position,name);
            recyclerView.setAdapter(adapter);
        }else {
            if (!loading){
                adapter.clearTopics();
            }
            adapter.appendTopics(topics);
        }
    }
    /**
     * Read from the arguments; when it is 0, a FollowTopicEvent resets load-more instead of
     * updating rows.
     */
    private int position;

    /**
     * Picks the loader from tagId. Called by refresh and loadMore and open to outside callers.
     */
    public void loadData(){
        switch (tagId){
            case TAB_ONE:
                loadTagsByPage();
                break;
            case TAB_TWO:
                // The recommended list has no further pages, so load-more never requests it again.
                if (!loading){
                    loadRecommendedTags();
                }
                break;
            default:
                loadTagsByTab(tagId);
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so events arrive only while this view
        // exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.m_feed_tag_list_fragment,container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            getEmptyViewManager().hide();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments the bundle is null
        // and the reads below throw.
        Bundle bundle = getArguments();
        params = bundle.getString("params");
        name = bundle.getString("name");
        uri = bundle.getString("uri");
        tagId = bundle.getString("tagId");
        position = bundle.getInt("position");
        recyclerView = view.findViewById(R.id.recycler_view);
        // No request starts here; loads come from these listeners or from a caller of loadData.
        recyclerView.setLoadMoreListener(this::loadMore);
        recyclerView.setRefreshListener(this::refresh);
        recyclerView.resetLoadMore();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void onEventMainThread(FollowTopicEvent event) {
        if (recyclerView != null && position == 0){
            recyclerView.resetLoadMore();
            return;
        }
        if (adapter == null || event == null){
            return;
        }
        ArrayList<TopicModel> models = adapter.getTopics();
        if (models == null || models.size() <= 0){
            return;
        }
        for (TopicModel model:models){
            // TextUtils.equals also treats two null ids as equal.
            if (TextUtils.equals(event.topic.id,model.id)) {
                if (event.follow){
                    model.followFlag = 1;
                }else {
                    model.followFlag = 0;
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }

    }

}
