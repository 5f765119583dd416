/*
 * Lets the user search topic tags by typing, with a 500 ms debounce, and keeps a local history of
 * the tags they opened. Each text change strips newlines, carriage returns and spaces, then either
 * restores the history view when the box is empty or schedules a search. A search response is
 * shown only if it still matches the box. Picking a result saves it to the front of a JSON history
 * in UserInfoSPManager, capped at MAX_HISTORY, and opens the topic through ARouter at
 * "/topic/enter". Touches outside the input hide the soft keyboard.
 */
package com.zalvotec.who.feed.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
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
import com.zalvotec.who.feed.adapter.HotTagsAdapter;
import com.zalvotec.who.feed.adapter.SearchAllTagsAdapter;
import com.zalvotec.who.feed.bean.TagsModel;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class SearchTagFollowActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String TAG_NAME = "tagName";

    @BindView(R2.id.history_tags)
    TagFlowLayout historyTags;

    @BindView(R2.id.history_tags_parent)
    LinearLayout historyTagsParent;

    @BindView(R2.id.input)
    EditText input;

    @BindView(R2.id.clear)
    ImageView clear;

    /**
     * Upper bound on stored history entries; saveHistory drops the last entry to make room once
     * the list holds exactly this many and the new topic is not already in it.
     */
    public static final int MAX_HISTORY = 10;

    @BindView(R2.id.m_feed_clear_bt)
    Button mFeedClearBt;

    SearchAllTagsAdapter searchAdapter;

    @BindView(R2.id.wb_toolbar_back)
    TextView mWbToolBarBack;
    @BindView(R2.id.wb_toolbar_title)
    TextView mWbToolBarTitle;
    @BindView(R2.id.tag_search_result)
    ListView searchResult;
    /**
     * Handed, still as this same field, to every HotTagsAdapter that showHistory builds, alongside
     * the history list.
     */
    ArrayList<TopicModel> tagList = new ArrayList<>();

    @BindView(R2.id.m_feed_tag_empty)
    TextView mFeedTagEmpty;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_feed_search_tag_fragment);
        ButterKnife.bind(this);
        initToolbar();
        initInput();
        refreshHistory();
        initClearButton();
        searchResult.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 100);

    }

    private void initInput() {
        input.setCursorVisible(true);
        // Only afterTextChanged acts on the text; the other two callbacks just log.
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                WBLogger.d("input: " + s.toString());
                String str = s.toString();
                // Strips newlines, carriage returns and spaces, so typing "a b" leaves "ab".
                // Rewriting s fires this watcher again with the stripped text before the outer
                // call goes on. The outer call's scheduleSearch then replaces the runnable that
                // the nested call posted.
                if (str.contains("\n") || str.contains("\r") || str.contains(" ")) {
                    str = str.replace("\n", "").replace("\r", "").replace(" ", "");
                    s.clear();
                    s.append(str);
                    str = s.toString();
                }
                // Empty box: go back to history, drop the result list and the empty view, and
                // cancel any pending debounced search. A request already sent can still answer,
                // but showSearchResult discards it because its keyword no longer equals the empty
                // text.
                if (TextUtils.isEmpty(str)) {
                    refreshHistory();
                    clear.setVisibility(View.INVISIBLE);
                    searchResult.setAdapter(null);
                    searchResult.setVisibility(View.GONE);
                    mFeedTagEmpty.setVisibility(View.GONE);
                    if (searchRunnable != null) {
                        handler.removeCallbacks(searchRunnable);
                    }
                    return;
                }
                clear.setVisibility(View.VISIBLE);
                scheduleSearch(str);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                WBLogger.d("input: " + s.toString() + " start:" + start + " count:" + count + " after:" + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                WBLogger.d("input: " + s.toString() + " start:" + start + " count:" + count);
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a search action on blank (after trim) text is consumed, by hiding the
                // keyboard. Every other action returns false so the default editor handling runs.
                // Non-empty text is searched by the debounce, not here.
                boolean isHandled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = input.getText().toString().trim();
                    if (keyword.isEmpty()) {
                        KeyboardUtil.hideKeyboard(input, SearchTagFollowActivity.this);
                        isHandled = true;
                    }
                }
                return isHandled;
            }
        });
    }

    /**
     * Ignores null topics and topics lacking an id or name. Membership uses list.contains, so it
     * depends on TopicModel's equals. A full list with a new topic drops its last entry and
     * prepends the topic; a topic already present is moved to the front; any other topic is simply
     * prepended. The whole list is then written back as JSON.
     */
    private void saveHistory(TopicModel topicModel) {
        if (topicModel == null || TextUtils.isEmpty(topicModel.id) || TextUtils.isEmpty(topicModel.name)) {
            return;
        }
        LinkedList<TopicModel> list = getHistory();
        if (list != null && list.size() > 0) {
            if (list.size() == MAX_HISTORY && !list.contains(topicModel)) {
                list.remove(list.size() - 1);
                list.addFirst(topicModel);
            } else if (list.contains(topicModel)) {
                // Move the existing entry to the front
                inner:
                for (int i = 0; i < list.size(); i++) {
                    // Finds the stored entry by id and rotates the prefix ending at it by one.
                    // This moves it to the front and keeps the others in order: [A,B,C] with C at
                    // i=2 becomes [C,A,B].
                    if (list.get(i) != null && !TextUtils.isEmpty(topicModel.id) && !TextUtils.isEmpty(topicModel.name) && !TextUtils.isEmpty(list.get(i).id))
                        if (TextUtils.equals(list.get(i).id, topicModel.id)) {
                            Collections.rotate(list.subList(0, i + 1), 1);
                            break inner;
                        }
                }
            } else {
                list.addFirst(topicModel);
            }
        } else if (list != null) {
            list.addFirst(topicModel);
        }
        Gson gson = new Gson();
        String json = gson.toJson(list);
        WBLogger.d(json + "==========save");
        UserInfoSPManager.getInstance().setSearchHistory(json);
    }

    /**
     * Reloads history from storage and redraws it; the local tagList here shadows the field of the
     * same name.
     */
    private void refreshHistory() {
        LinkedList<TopicModel> tagList = getHistory();
        showHistory(tagList);
    }

    private void initClearButton() {
        mFeedClearBt.setOnClickListener(this);
    }

    /**
     * Reads the stored JSON history string. A null or empty string yields a new empty list;
     * otherwise Gson parses it as a LinkedList of TopicModel.
     */
    private LinkedList<TopicModel> getHistory() {
        String tagString = UserInfoSPManager.getInstance().getSearchHistory();
        WBLogger.d(tagString + "========getHistory");
        if (TextUtils.isEmpty(tagString)) return new LinkedList<>();
        Gson gson = new Gson();
        LinkedList<TopicModel> histories = gson.fromJson(tagString,
                new TypeToken<LinkedList<TopicModel>>() {
                }.getType());
        return histories;
    }

    /**
     * Created while the activity is constructed on the main thread, so the debounced searches run
     * on the main looper.
     */
    Handler handler = new Handler();
    /**
     * The one pending debounced search, if any. Each scheduleSearch call replaces it, and it is
     * cancelled when the box is emptied.
     */
    Runnable searchRunnable = null;

    // Debounces input: searches 500 ms after the last change
    private void scheduleSearch(final String s) {
        // Cancelling the previous runnable is what makes the debounce. Typing "a", "ab", "abc"
        // within 500 ms sends only one request, for "abc".
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        searchRunnable = new Runnable() {
            @Override
            public void run() {

                // Each callback routes to showSearchResult with the keyword captured at scheduling
                // time, so a stale response is dropped there. Failures pass the failed object or
                // null, so the empty view can appear. The second argument "1" is sent as-is.
                mCompositeSubscription.add(FeedApiServiceProvider.createService().searchTags(s, String.valueOf(1))
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<TagsModel>() {

                            @Override
                            protected void onFail(int errCode, String resultMsg, TagsModel object) {
                                showSearchResult(object, s);
                                ToastManager.showToast(resultMsg);
                            }

                            @Override
                            protected void onSuccess(TagsModel object, String message) {
                                showSearchResult(object, s);
                            }

                            @Override
                            protected void onException(Throwable e) {
                                // An IOException gets one message string and any other throwable
                                // another; the empty state is then shown.
                                if (e instanceof IOException) {
                                    ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1707));
                                } else {
                                    ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1708));
                                }
                                showSearchResult(null, s);
                            }
                        }));
            }
        };
        handler.postDelayed(searchRunnable, 500);
    }

    private void initToolbar() {
        mWbToolBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mWbToolBarTitle.setText(getResources().getText(R.string.m_feed_search_tag_title));
    }

    /**
     * Null or empty history hides the whole history block. Otherwise a HotTagsAdapter is built,
     * and a tap opens the tapped topic after recording an analytics event, with a null id or name
     * sent as "".
     */
    private void showHistory(final LinkedList<TopicModel> historyList) {
        if (historyList == null || historyList.size() == 0) {
            historyTagsParent.setVisibility(View.GONE);
            return;
        } else {
            historyTagsParent.setVisibility(View.VISIBLE);
        }

        HotTagsAdapter tagListAdapter = new HotTagsAdapter(historyList, tagList);
        historyTags.setAdapter(tagListAdapter);
        historyTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TopicModel topic = historyList.get(position);
                SensorsAnalyticsUitl.enterSquareTagModule(SearchTagFollowActivity.this, "tag_history", "hot_recommend", topic.id == null ? "" : topic.id, topic.name == null ? "" : topic.name, null);
                Bundle extra = new Bundle();
                extra.putSerializable("key_topic_model", topic);
                extra.putString("key_topic_id", topic.id);
                extra.putString("source", "source");
                extra.putString("misc", "misc");
                // Same extras and route as onItemClick, but the tapped history entry is not
                // re-saved, so its place in the history does not change.
                ARouter.getInstance().build("/topic/enter").with(extra).navigation(SearchTagFollowActivity.this);
                return false;
            }
        });
    }


    /**
     * Drops the response unless keyword still equals the box text exactly; this can match because
     * the watcher strips spaces before scheduling. With tags present, it shows the result list and
     * the history block and hides the empty view. With a null result, null tags or no tags, it
     * shows only the empty view.
     */
    final void showSearchResult(TagsModel result, String keyword) {
        if (!TextUtils.equals(keyword, input.getText().toString())) return;
        if (result != null && result.tags != null && result.tags.size() > 0) {
            searchAdapter = new SearchAllTagsAdapter(this, result.tags, keyword);
            searchAdapter.setTopicSearch(true);
            searchResult.setAdapter(searchAdapter);
            searchResult.setOnItemClickListener(this);
            searchResult.setVisibility(View.VISIBLE);
            historyTagsParent.setVisibility(View.VISIBLE);
            mFeedTagEmpty.setVisibility(View.GONE);
        } else {
            mFeedTagEmpty.setVisibility(View.VISIBLE);
            searchResult.setVisibility(View.GONE);
            historyTagsParent.setVisibility(View.GONE);
        }
    }

    /**
     * onBackPressed runs first; the keyboard is then hidden for the input.
     */
    private void onBack() {
        // 关闭页面
        onBackPressed();
        KeyboardUtil.hideKeyboard(input, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down is checked, so moves and lifts within a gesture never hide the
        // keyboard. The event is passed on to super in every case.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Returns true only when an EditText has focus and the touch falls outside its window
     * rectangle. Edges count as outside because the bounds test is strict. A touch inside gives
     * input its cursor and focus. When the focused view is not an EditText, input loses its cursor
     * and focus and nothing is hidden.
     */
    public boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // Example: a view at (40,200) sized 300x60 gives left 40, right 340, top 200 and
            // bottom 260, so a touch at (100,230) is inside.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                input.setCursorVisible(true);
                input.requestFocus();
                return false;
            } else {
                input.setCursorVisible(false);
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        input.setCursorVisible(false);
        input.clearFocus();
        return false;
    }

    @OnClick(R2.id.clear)
    public void onClear(View view) {
        // Setting "" runs the watcher's empty-text path, which restores the history and cancels
        // any pending search.
        input.setText("");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Clearing storage and then reloading yields an empty list, so showHistory hides the
        // history block.
        if (id == R.id.m_feed_clear_bt) {
            UserInfoSPManager.getInstance().clearSearchHistory();
            refreshHistory();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items come from the adapter built by the latest non-empty showSearchResult. The topic is
        // saved to history before it is opened. The history view is redrawn only when
        // refreshHistory next runs, such as when the box is emptied.
        TopicModel topicModel = (TopicModel) searchAdapter.getItem(position);
        saveHistory(topicModel);
        Bundle extra = new Bundle();
        extra.putSerializable("key_topic_model", topicModel);
        extra.putString("key_topic_id", topicModel.id);
        extra.putString("source", "source");
        extra.putString("misc", "misc");
        ARouter.getInstance().build("/topic/enter").with(extra).navigation(SearchTagFollowActivity.this);
        SensorsAnalyticsUitl.enterSquareTagModule(SearchTagFollowActivity.this, "tag_search", "hot_recommend", topicModel.id == null ? "" : topicModel.id, topicModel.name == null ? "" : topicModel.name, null);
        WBLogger.d("onItemClick=========");
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);

    }
}
