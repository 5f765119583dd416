/*
 * Implements a tag search screen: text typed in the input field, with whitespace stripped,
 * triggers a delayed network search whose results fill a list, while an empty field shows the
 * saved search history instead. Text changes flow from the TextWatcher to scheduleSearch, which
 * posts a request on handler and replaces any pending one, and responses land in showSearchResult.
 * Picking a result saves it to history, stored through UserInfoSPManager as a Gson JSON string,
 * and routes to the topic screen; tapping a history tag routes there too. initViews wires the
 * listeners and loads history once the layout is bound.
 */
package com.zalvotec.who.feed.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.LazyFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.KeyboardUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.widget.flowlayout.FlowLayout;
import com.zalvotec.sdk.widget.flowlayout.TagFlowLayout;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.activity.FeedTagListActivity;
import com.zalvotec.who.feed.adapter.HotTagsAdapter;
import com.zalvotec.who.feed.adapter.SearchAllTagsAdapter;
import com.zalvotec.who.feed.bean.TagsModel;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class SearchTagFragment extends LazyFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String KEY_TAG_NAME = "tagName";
    /**
     * Cap on stored history. When the list is this long and the tag is new, saveHistory drops the
     * last entry before adding the new one in front, so it stays at this size.
     */
    public static final int MAX_HISTORY_SIZE = 10;

    @BindView(R2.id.clear)
    ImageView clear;
    @BindView(R2.id.tag_search_result)
    ListView searchResult;
    @BindView(R2.id.input)
    EditText input;
    @BindView(R2.id.history_tags)
    TagFlowLayout historyTags;
    @BindView(R2.id.history_tags_parent)
    LinearLayout historyTagsParent;
    @BindView(R2.id.m_feed_clear_bt)
    Button mFeedClearBt;
    @BindView(R2.id.wb_toolbar_back)
    TextView mWbToolBarBack;
    @BindView(R2.id.wb_toolbar_title)
    TextView mWbToolBarTitle;
    @BindView(R2.id.m_feed_tag_empty)
    TextView mFeedTagEmpty;

    ArrayList<TopicModel> tags = new ArrayList<>();

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; both scheduleSearch and the empty-field branch of afterTextChanged go through
     * it.
     */
    Handler handler = new Handler();
    /**
     * Holds the most recently posted search so a newer keystroke or an emptied field can cancel it
     * with removeCallbacks; null until the first search is scheduled.
     */
    Runnable pendingSearch = null;

    /**
     * Replaced on each non-empty result; onItemClick reads items from it, and it is set by the
     * time an item is clicked because the item listener is attached in the same place.
     */
    SearchAllTagsAdapter searchAdapter;

    /**
     * Tags without an id or name are ignored. Each call loads the stored list, reorders it and
     * writes the whole list back, so it is a full read-modify-write of the stored string.
     */
    private void saveHistory(TopicModel tag) {
        if (tag == null || TextUtils.isEmpty(tag.id) || TextUtils.isEmpty(tag.name)) {
            return;
        }
        LinkedList<TopicModel> histories = loadHistory();
        if (histories != null && histories.size() > 0) {
            if (histories.size() == MAX_HISTORY_SIZE && !histories.contains(tag)) {

                histories.remove(histories.size() - 1);
                histories.addFirst(tag);
            } else {
                if (histories.contains(tag)) {
                    // Example: stored [A, B, C] and tag C: the loop stops at i = 2, and rotating
                    // subList(0, 3) by one gives [C, A, B], so the list keeps its length.
                    for (int i = 0; i < histories.size(); i++) {
                        if (histories.get(i) != null && !TextUtils.isEmpty(tag.id)
                                && !TextUtils.isEmpty(tag.name) && !TextUtils.isEmpty(histories.get(i).id)
                                && TextUtils.equals(histories.get(i).id, tag.id)) {

                            // move the existing entry to the front
                            Collections.rotate(histories.subList(0, i + 1), 1);
                            break;
                        }
                    }
                } else {
                    // A new tag below the cap is pushed in front, so the list grows by one.
                    histories.addFirst(tag);
                }
            }
        } else {
            // Reached with an empty list, including the new one loadHistory returns when nothing
            // is stored; the tag becomes the only entry.
            if (histories != null) {
                histories.addFirst(tag);
            }
        }
        // Gson writes the LinkedList as a JSON array in list order, which loadHistory reads back
        // with the same element type.
        String str = new Gson().toJson(histories);
        WBLogger.d(str + "==========save");
        UserInfoSPManager.getInstance().setSearchHistory(str);
    }

    private void initInputListeners() {
        input.setCursorVisible(true);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                WBLogger.d("input: " + s.toString() + " start:" + start + " count:" + count + " after:" + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                WBLogger.d("input: " + s.toString() + " start:" + start + " count:" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                WBLogger.d("input: " + s.toString());

                String str = s.toString();
                // Spaces and line breaks are not allowed in the query. Example: typing "ab c"
                // leaves "abc" in the field.
                if (str.contains("\n") || str.contains("\r") || str.contains(" ")) {
                    String trim = str.replace("\n", "").replace("\r", "").replace(" ", "");
                    // Editing s here runs afterTextChanged again; the nested call finds no
                    // whitespace and schedules a search, and this outer call then schedules again,
                    // which cancels and replaces the nested one.
                    s.clear();
                    s.append(trim);
                    str = s.toString();
                }

                // An emptied field switches back to the history view and cancels any search still
                // waiting on the handler; a response to a request already sent is dropped by the
                // empty-field check in showSearchResult.
                if (TextUtils.isEmpty(str)) {
                    refreshHistory();
                    clear.setVisibility(View.INVISIBLE);
                    searchResult.setAdapter(null);
                    searchResult.setVisibility(View.GONE);
                    mFeedTagEmpty.setVisibility(View.GONE);
                    if (pendingSearch != null) {
                        handler.removeCallbacks(pendingSearch);
                    }
                    return;
                }
                clear.setVisibility(View.VISIBLE);

                scheduleSearch(str);
            }
        });

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean returnValue = false;
                // Only a search action on blank text is consumed, and it just hides the keyboard;
                // returning false otherwise lets the default editor action run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && input.getText().toString().trim().isEmpty()) {
                    KeyboardUtil.hideKeyboard(input, getContext());
                    returnValue = true;
                }
                return returnValue;
            }
        });
    }

    /**
     * Rereads storage each time, so the view matches the latest save or clear.
     */
    private void refreshHistory() {
        LinkedList<TopicModel> histories = loadHistory();
        showHistory(histories);
    }

    private void initClearButton() {
        mFeedClearBt.setOnClickListener(this);
    }

    /**
     * Empty or missing stored text gives a new empty list; otherwise Gson parses the JSON array
     * into a LinkedList of TopicModel, with a TypeToken so the generic element type survives
     * erasure.
     */
    private LinkedList<TopicModel> loadHistory() {
        String history = UserInfoSPManager.getInstance().getSearchHistory();
        WBLogger.d(history + "========getHistory");
        if (TextUtils.isEmpty(history)) {
            return new LinkedList<>();
        } else {
            Type type = new TypeToken<LinkedList<TopicModel>>() {
            }.getType();
            LinkedList<TopicModel> histories = new Gson().fromJson(history, type);
            return histories;
        }
    }

    public static SearchTagFragment newInstance() {
        return new SearchTagFragment();
    }

    /**
     * Does nothing once the fragment has no FragmentManager; back is only forwarded when the host
     * is FeedTagListActivity, but the keyboard is hidden in either case.
     */
    private void goBack() {
        if (getFragmentManager() != null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof FeedTagListActivity) {
                ((FeedTagListActivity) activity).onBackPressed();
            }
            KeyboardUtil.hideKeyboard(input, getContext());
        }
    }

    // debounces the search request by 500 ms
    private void scheduleSearch(final String key) {
        // Cancelling first means only the last text typed within 500 ms reaches the network.
        // Example: typing "a", "ab", "abc" 100 ms apart posts three runnables, but only the one
        // for "abc" runs.
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }
        pendingSearch = new Runnable() {
            @Override
            public void run() {
                // The request is added to compositeSubscription, and ioToMainTransformer brings
                // the callbacks back to the main thread before they touch views.
                compositeSubscription.add(FeedApiServiceProvider.createService().searchTags(key, String.valueOf(1))
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<TagsModel>() {
                            @Override
                            protected void onSuccess(TagsModel data, String msg) {
                                showSearchResult(data, key);
                            }

                            @Override
                            protected void onFail(int code, String msg, TagsModel data) {
                                // A failure still goes through showSearchResult, so a null or
                                // empty model shows the empty text before the toast.
                                showSearchResult(data, key);
                                ToastManager.showToast(msg);
                            }

                            @Override
                            protected void onException(Throwable exception) {
                                // I/O errors get one message and any other error another; both
                                // then show the empty state through a null model.
                                if (exception instanceof IOException) {
                                    ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1707));
                                } else {
                                    ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1708));
                                }
                                showSearchResult(null, key);
                            }
                        }));
            }
        };
        handler.postDelayed(pendingSearch, 500);
    }

    private void initToolbar() {
        mWbToolBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        mWbToolBarTitle.setText(R.string.m_biz_feed_str_auto_1734);
    }

    /**
     * A null or empty list hides the whole history block. Otherwise a fresh adapter is built, and
     * the click listener indexes the same list object, so position maps straight to the tapped
     * entry.
     */
    private void showHistory(final LinkedList<TopicModel> history) {
        if (history == null || history.size() == 0) {
            historyTagsParent.setVisibility(View.GONE);
        } else {
            historyTagsParent.setVisibility(View.VISIBLE);
            HotTagsAdapter hotTagsAdapter = new HotTagsAdapter(history, tags);
            historyTags.setAdapter(hotTagsAdapter);
            historyTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout flowLayout) {
                    TopicModel item = history.get(position);

                    SensorsAnalyticsUitl.enterSquareTagModule(getContext(), "tag_history", "hot_recommend", item.id == null ? "" : item.id,
                            item.name == null ? "" : item.name, null);

                    Bundle bundle = new Bundle();
                    // Same bundle keys and /topic/enter route as onItemClick, but tapping a
                    // history tag does not call saveHistory, so the stored order stays unchanged.
                    bundle.putSerializable("key_topic_model", item);
                    bundle.putString("key_topic_id", item.id);
                    bundle.putString("source", "source");
                    bundle.putString("misc", "misc");
                    ARouter.getInstance().build("/topic/enter").with(bundle).navigation(getContext());

                    return false;
                }
            });
        }
    }

    /**
     * Does nothing when the search box is empty. A null model, null tags or an empty list shows the
     * empty text and hides both the results and the history. Otherwise a new adapter is built on
     * every result, with key passed for highlighting.
     */
    final void showSearchResult(TagsModel result, String key) {
        if (TextUtils.isEmpty(input.getText())) {
            return;
        }
        if (result == null || result.tags == null || result.tags.size() <= 0) {

            mFeedTagEmpty.setVisibility(View.VISIBLE);
            searchResult.setVisibility(View.GONE);
            historyTagsParent.setVisibility(View.GONE);
            return;
        }
        // key is the query this response was requested for, which can lag the current text while a
        // newer search is still pending.
        searchAdapter = new SearchAllTagsAdapter(getContext(), result.tags, key);
        searchAdapter.setTopicSearch(true);

        searchResult.setAdapter(searchAdapter);
        searchResult.setOnItemClickListener(this);
        searchResult.setVisibility(View.VISIBLE);
        historyTagsParent.setVisibility(View.VISIBLE);
        mFeedTagEmpty.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_feed_search_tag_fragment;
    }

    @Override
    protected void onFirstVisible(boolean isViewCreated) {

    }

    @Override
    protected void initViews(@NonNull View view) {
        // History is loaded once here because the field starts empty; afterwards afterTextChanged
        // and the clear button refresh it.
        initToolbar();
        initInputListeners();
        refreshHistory();
        initClearButton();
        toggleSoftInput();
        input.requestFocus();
    }

    /**
     * Tests the event coordinates against v's rectangle taken from getLocationInWindow. Inside,
     * the cursor shows, the field takes focus and false is returned; outside, the cursor hides and
     * true is returned; for any view that is not an EditText, the cursor hides, focus is cleared
     * and false is returned.
     */
    public boolean dispatchTouch(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};

            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict, so a touch exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                input.setCursorVisible(true);
                input.requestFocus();
                return false;
            } else {
                input.setCursorVisible(false);
                return true;
            }
        } else {
            input.setCursorVisible(false);
            input.clearFocus();
            return false;
        }
    }

    @OnClick(R2.id.clear)
    public void onClear(View view) {
        // Setting empty text runs afterTextChanged, which restores the history view and cancels a
        // pending search.
        input.setText("");
    }

    @Override
    public void onClick(View v) {
        // Only the history clear button is routed here, through initClearButton; refreshHistory
        // then reloads storage and hides the block when the list comes back empty.
        if (v.getId() == R.id.m_feed_clear_bt) {
            UserInfoSPManager.getInstance().clearSearchHistory();
            refreshHistory();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter built by the last showSearchResult call.
        TopicModel item = (TopicModel) searchAdapter.getItem(position);
        // Saved before navigating, so the tapped tag is at the front of history when the user
        // returns.
        saveHistory(item);

        Bundle bundle = new Bundle();
        bundle.putSerializable("key_topic_model", item);
        bundle.putString("key_topic_id", item.id);
        bundle.putString("source", "source");
        bundle.putString("misc", "misc");
        ARouter.getInstance().build("/topic/enter").with(bundle).navigation(getContext());

        SensorsAnalyticsUitl.enterSquareTagModule(getContext(), "tag_search", "hot_recommend", item.id == null ? "" : item.id,
                item.name == null ? "" : item.name, null);

        WBLogger.d("onItemClick=========");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touches on the root view are passed on to the host activity's onTouchEvent and left
        // unconsumed by returning false.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getActivity().onTouchEvent(event);
                return false;
            }
        });
    }
}
