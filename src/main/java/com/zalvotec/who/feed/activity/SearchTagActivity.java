/*
 * Lets the user choose topic tags for a post. It takes the current selection from the "tag_list"
 * intent extra, loads recommended tags once at start, and runs a debounced server search as the
 * user types. Taps on a hot tag or on a search row both go through addSelectedTag, which rejects
 * duplicates and enforces a configured maximum. Deletions arrive through onTagDeleted, which
 * re-enables the matching hot tag. The shared selectedTopics list backs the selected-tags view and
 * drives the confirm action, and both the toolbar back button and onBackPressed return it under
 * "tag_list" with RESULT_OK.
 */
package com.zalvotec.who.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.widget.flowlayout.FlowLayout;
import com.zalvotec.sdk.widget.flowlayout.TagFlowLayout;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.adapter.HotTagsAdapter;
import com.zalvotec.who.feed.adapter.SearchTagsAdapter;
import com.zalvotec.who.feed.adapter.SelectedTagsAdapter;
import com.zalvotec.who.feed.bean.TagsModel;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.util.FeedPublishConfig;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as the search list's item-click listener and as the deletion callback passed to every
 * SelectedTagsAdapter it creates.
 */
public class SearchTagActivity extends BaseActivity implements AdapterView.OnItemClickListener, SelectedTagsAdapter.TagDeletedListener {

    @BindView(R2.id.input)
    EditText input;
    @BindView(R2.id.selected_tags)
    TagFlowLayout selectedTags;
    @BindView(R2.id.hot_tags_parent)
    LinearLayout hotTagsParent;
    @BindView(R2.id.hot_tags)
    TagFlowLayout hotTags;
    @BindView(R2.id.tag_search_result)
    ListView searchResult;
    @BindView(R2.id.clear)
    ImageView clear;

    SearchTagsAdapter searchTagsAdapter;
    private SelectedTagsAdapter selectedTagsAdapter;
    /**
     * The same list object is passed to each SelectedTagsAdapter and to HotTagsAdapter, and it is
     * the list sent back as the activity result.
     */
    ArrayList<TopicModel> selectedTopics = new ArrayList<>();
    /**
     * Bound to the main looper because activities are constructed on the UI thread; pendingSearch
     * keeps the last posted search so a newer keystroke or an emptied input can cancel it.
     */
    Handler handler = new Handler();
    Runnable pendingSearch = null;

    //输入的新标签使用的 id
    public static final String TAG_NAME = "tagName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry slides up from the bottom; finish() plays the matching slide-out.
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        setContentView(R.layout.m_feed_activity_search_tag);
        ButterKnife.bind(this);
        initializeToolbar();
        setupToolbar();

        setupInputListeners();
        loadSelectedTags();
        loadHotTags();

        // Posted with a 100 ms delay so the keyboard request runs after onCreate has returned and
        // the views are attached.
        searchResult.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 100);
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    private boolean hasSelectedTags() {
        return selectedTopics != null && selectedTopics.size() > 0;
    }

    private void setupInputListeners() {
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
                String newInput = s.toString();
                // Newlines and spaces are stripped in place. Clearing and re-appending the
                // Editable re-enters afterTextChanged, first with empty text and then with the
                // filtered text. The outer call then schedules the same key again, which cancels
                // the inner call's pending search, so only one request goes out.
                if (newInput.contains("\n") || newInput.contains("\r") || newInput.contains(" ")) {
                    String filterStr = newInput.replace("\n", "").replace("\r", "").replace(" ", "");
                    s.clear();
                    newInput = s.append(filterStr).toString();
                }
                // An empty box hides the list and cancels any queued search, so a stale request
                // does not reopen the results.
                if (TextUtils.isEmpty(newInput)) {
                    clear.setVisibility(View.INVISIBLE);
                    searchResult.setAdapter(null);
                    searchResult.setVisibility(View.GONE);
                    if (pendingSearch != null) {
                        handler.removeCallbacks(pendingSearch);
                    }
                } else {
                    clear.setVisibility(View.VISIBLE);
                    // A configured limit of -1 or lower falls back to 3, while 0 blocks every tag.
                    // With a limit of 3 and three tags already chosen, typing shows the limit
                    // toast instead of searching.
                    int maxcount = FeedPublishConfig.getMaxTagCount() > -1 ? FeedPublishConfig.getMaxTagCount() : 3;
                    if (maxcount <= selectedTopics.size()) {
                        ToastManager.show(FeedPublishConfig.getTagCountText());
                    } else {
                        scheduleSearch(newInput);
                    }
                }
            }
        });

        input.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the box while the selection is full dismisses the keyboard as well as
                // showing the toast.
                int maxcount = FeedPublishConfig.getMaxTagCount() > -1 ? FeedPublishConfig.getMaxTagCount() : 3;
                if (maxcount <= selectedTopics.size()) {
                    hideKeyboard();
                    ToastManager.show(FeedPublishConfig.getTagCountText());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void updateRightActionColor() {
        if (hasSelectedTags()) {
            setRightActionColor(R.color.global_link_text_color);
        } else {
            setRightActionColor(R.color.hint_C8C8C8);
        }
    }

    private void loadSelectedTags() {
        // The cast is unchecked. Without the extra, selectedTopics stays empty and
        // selectedTagsAdapter stays null until the first addSelectedTag builds one.
        ArrayList<TopicModel> selectedTags = (ArrayList<TopicModel>) getIntent().getSerializableExtra("tag_list");
        if (selectedTags != null) {
            this.selectedTopics.addAll(selectedTags);
            selectedTagsAdapter = new SelectedTagsAdapter(selectedTopics, this);
            this.selectedTags.setAdapter(selectedTagsAdapter);
        }
        updateRightActionColor();
    }

    private void loadHotTags() {
        mCompositeSubscription.add(FeedApiServiceProvider.createService().getRecommendTags("2")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<TagsModel>() {
                    @Override
                    protected void onSuccess(TagsModel data, String message) {
                        showHotTags(data);
                    }

                    @Override
                    protected void onFail(int errorno, String message, TagsModel data) {
                        ToastManager.show(message);
                    }

                    @Override
                    protected void onException(Throwable e) {
                    }
                }));
    }

    // 输入停止 200ms 后再搜索，新的输入会取消之前未执行的搜索
    private void scheduleSearch(final String key) {
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }
        pendingSearch = new Runnable() {
            @Override
            public void run() {
                // key is captured per runnable, so each response is shown with the text that
                // triggered it, even if the box has changed since.
                mCompositeSubscription.add(FeedApiServiceProvider.createService().searchTags(key, String.valueOf(0))
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<TagsModel>() {
                            @Override
                            protected void onSuccess(TagsModel data, String message) {
                                showSearchResults(data, key);
                            }

                            @Override
                            protected void onFail(int errorno, String message, TagsModel data) {
                                // Even on failure the results are shown, so the typed text remains
                                // selectable as a new tag.
                                showSearchResults(data, key);
                                ToastManager.show(message);
                            }

                            @Override
                            protected void onException(Throwable e) {
                                // Network I/O errors get a different message from other
                                // exceptions; either way the list still offers the typed entry.
                                if (e instanceof IOException) {
                                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1707));
                                } else {
                                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1708));
                                }
                                SearchTagActivity.this.showSearchResults(null, key);
                            }
                        }));
            }
        };
        // 200 ms of quiet typing is needed before the request is sent.
        handler.postDelayed(pendingSearch, 200);
    }

    private void setupToolbar() {
        TextView back = (TextView) findViewById(R.id.wb_toolbar_back);
        back.setText(R.string.str_pack_up);
        back.setCompoundDrawablesRelative(null, null, null, null);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The back button returns the selection even when it is empty, unlike the confirm
                // action.
                returnSelectedTags();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        TextView title = (TextView) findViewById(R.id.wb_toolbar_title);
        title.setText(R.string.m_biz_feed_str_auto_1725);

        setRightAction(WBContext.getAppContext().getString(R.string.basic_base_confirm));
        setRightActionVisible(View.VISIBLE);
        setRightActionClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Confirm does nothing until at least one tag is chosen; onBackPressed then sets
                // the result and finishes.
                if (hasSelectedTags()) {
                    onBackPressed();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        updateRightActionColor();
    }

    private void showHotTags(final TagsModel tagsModel) {
        if (tagsModel == null || tagsModel.tags == null || tagsModel.tags.size() == 0) {
            hotTagsParent.setVisibility(View.GONE);
        } else {
            hotTagsParent.setVisibility(View.VISIBLE);
            HotTagsAdapter adapter = new HotTagsAdapter(tagsModel.tags, selectedTopics);
            hotTags.setAdapter(adapter);
            hotTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // position indexes the same tags list that was given to HotTagsAdapter. A
                    // disabled tag_content marks a hot tag as already added, and it is disabled
                    // only when the add succeeds.
                    TopicModel topicModel = tagsModel.tags.get(position);
                    View content = view.findViewById(R.id.tag_content);
                    if (content.isEnabled() && addSelectedTag(topicModel)) {
                        content.setEnabled(false);
                    }
                    return false;
                }
            });
        }
    }

    @OnClick(R2.id.clear)
    public void onClear(View view) {
        input.setText("");
    }

    private void returnSelectedTags() {
        Intent data = new Intent();
        data.putExtra("tag_list", selectedTopics);
        setResult(RESULT_OK, data);
    }

    @Override
    public void finish() {
        // The keyboard is hidden while the window is still active. overridePendingTransition must
        // follow super.finish() for the exit animation to apply.
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        returnSelectedTags();
        super.onBackPressed();
    }

    final void showSearchResults(TagsModel tagsModel, String searchkey) {
        // A response that arrives after the user has cleared the box is discarded, so the list
        // stays hidden.
        if (TextUtils.isEmpty(input.getText())) {
            return;
        }
        if (tagsModel == null || tagsModel.tags == null) {
            tagsModel = new TagsModel();
            tagsModel.tags = new ArrayList<>();
        }
        // The typed text is appended as a synthetic entry whose id is TAG_NAME, letting the user
        // create a tag that the server did not return.
        TopicModel tagModel = new TopicModel();
        tagModel.name = searchkey;
        tagModel.id = TAG_NAME;
        tagsModel.tags.add(tagModel);

        searchTagsAdapter = new SearchTagsAdapter(this, tagsModel.tags, searchkey);
        searchTagsAdapter.setTopicSearch(false);
        if(tagsModel.tags != null && tagsModel.tags.size() > 0){
            // If a server tag equals "#" + key, the search is flagged as a topic match and the
            // last entry is removed. Example: key "cat" with results ["#cat", "#catfood"] plus the
            // appended "cat" matches at index 0, drops "cat", and leaves ["#cat", "#catfood"].
            for(int i = 0; i < tagsModel.tags.size(); i++){
                if (TextUtils.equals("#" + searchkey, tagsModel.tags.get(i).name)) {
                    searchTagsAdapter.setTopicSearch(true);
                    tagsModel.tags.remove(tagsModel.tags.size() - 1);
                }
            }
        }
        searchResult.setAdapter(searchTagsAdapter);
        searchResult.setOnItemClickListener(this);
        searchResult.setVisibility(View.VISIBLE);
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        addSelectedTag((TopicModel) searchTagsAdapter.getItem(position));
        // Clearing the box runs the watcher's empty branch, which hides the result list after each
        // pick.
        input.setText("");
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private boolean addSelectedTag(TopicModel topicModel) {
        // Duplicates are detected through TopicModel.equals. Both rejection paths return false, so
        // hot-tag callers leave the tag enabled.
        if (selectedTopics.contains(topicModel)) {
            ToastManager.show(getString(R.string.m_biz_feed_str_auto_1726));
            return false;
        }
        int maxcount = FeedPublishConfig.getMaxTagCount() > -1 ? FeedPublishConfig.getMaxTagCount() : 3;
        if (maxcount <= selectedTopics.size()) {
            ToastManager.show(FeedPublishConfig.getTagCountText());
            return false;
        }
        selectedTopics.add(topicModel);
        // A new adapter is built on each add instead of notifying the existing one.
        selectedTagsAdapter = new SelectedTagsAdapter(selectedTopics, this);
        selectedTags.setAdapter(selectedTagsAdapter);
        updateRightActionColor();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN, and the event always continues to super, so hiding the
        // keyboard never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (handleTouchOutsideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 点击输入框内则保留光标；否则隐藏光标并清除焦点。
     * 返回 true 表示点击在获得焦点的输入框之外，需要收起键盘。
     */
    public boolean handleTouchOutsideInput(View v, MotionEvent event) {
        // The focused view's window position is compared with the touch point. Strict comparisons
        // mean a touch exactly on an edge counts as outside. When focus is not an EditText, the
        // cursor and focus are still cleared but the method returns false.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();

            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                input.setCursorVisible(true);
                return false;
            }
            input.setCursorVisible(false);
            input.clearFocus();
            return true;
        }
        input.setCursorVisible(false);
        input.clearFocus();
        return false;
    }

    @Override
    public void onTagDeleted(int position) {
        // position comes from the selected-tags adapter and indexes selectedTopics directly. Only
        // the first hot-tag child whose tag_content carries an equal tag is re-enabled.
        TopicModel topicModel = selectedTopics.remove(position);
        selectedTagsAdapter.notifyDataChanged();
        int childCount = hotTags.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = hotTags.getChildAt(i);
            TextView content = (TextView) childAt.findViewById(R.id.tag_content);
            if (topicModel.equals(content.getTag())) {
                content.setEnabled(true);
                break;
            }
        }
        updateRightActionColor();
    }
}
