/*
 * Shows the user's recordings on a two-page pager: page 0 is a MyRecordFilesFragment with all
 * records, and page 1 is a CategoryFileFragment with categories. Both pages are built for the
 * fileType from the launch intent. The fragments list is shared with the pager adapter, which
 * writes restored instances back into it, so the index casts in applyCategoryFilter, onRecordMoved
 * and refreshCategoryFiles reach the live pages. Tapping the all-files tab while page 0 is already
 * shown opens a lazily built popup, and its choice filters page 0. Server calls that create
 * categories or move records update page 1 or page 0 on success, and the title shows the
 * AudioRecordFileManager record count on each resume.
 */
package com.zalvotec.who.voiceroom.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.HackyViewPager;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioMenuItemBean;
import com.zalvotec.who.voiceroom.bean.RecordCategoryListBean;
import com.zalvotec.who.voiceroom.bean.RecordingInfoBean;
import com.zalvotec.who.voiceroom.fragment.CategoryFileFragment;
import com.zalvotec.who.voiceroom.fragment.MyRecordFilesFragment;
import com.zalvotec.who.voiceroom.listener.OnMoveCategoryListener;
import com.zalvotec.who.voiceroom.manager.AudioRecordFileManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.widget.AudioMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class MyRecordFilesActivity extends BaseActivity implements OnMoveCategoryListener {

    @BindView(4764)
    HackyViewPager filesViewPager;

    @BindView(4310)
    TextView allFilesTv;
    @BindView(4469)
    TextView categoryFilesTv;

    @BindView(5226)
    RelativeLayout myFilesLayout;

    /**
     * Built on the first showMoveMenu call and hidden rather than removed afterwards; it is null
     * before that, which every reader checks.
     */
    AudioMenuLayout menuLayout;

    FilesViewPagerAdapter filesAdapter;

    /**
     * Index 0 must stay the MyRecordFilesFragment and index 1 the CategoryFileFragment, because
     * the methods below cast by position.
     */
    List<Fragment> fragments;

    int screenWidth;

    /**
     * Minimum recording length in milliseconds. The default is 60 * 1000 = 60000 (one minute), and
     * handleIntent replaces it from the MIN_LENGTH extra, given in minutes.
     */
    int minLengthMs = 60 * 1000;

    /**
     * 120 * 60 * 1000 = 7200000 milliseconds, that is 120 minutes.
     */
    int maxLengthMs = 120 * 60 * 1000;

    int maxChoiceSize = 5;

    int maxUpCount = 10;

    /**
     * Taken from the select_file extra; null when the launching intent has no such extra.
     */
    ArrayList<RecordingInfoBean> selectedFiles;

    @BindView(5657)
    RelativeLayout secondTitleLayout;

    /**
     * Passed to both fragments when the pager is built; 1 when the type extra is absent.
     */
    int fileType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myy_record_files_activity_layout);
        // Binding must come before initFilesViewPager, which uses the bound views. handleIntent
        // must also run before it, since fileType reaches the fragments there.
        ButterKnife.bind(this);
        initializeToolbar();
        setNavigationClickListener(this);
        setTitle(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2230));
        handleIntent();
        initFilesViewPager();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        selectedFiles = intent.getParcelableArrayListExtra("select_file");
        maxChoiceSize = intent.getIntExtra("max_choice_size", 5);
        // MIN_LENGTH arrives in minutes and defaults to 1. For example, 3 gives 3 * 60 * 1000 =
        // 180000 ms, and openAddRecording converts that back to 3.
        minLengthMs = intent.getIntExtra("MIN_LENGTH", 1) * 60 * 1000;
        // Falls back to the current value, 10, when the extra is missing.
        maxUpCount = intent.getIntExtra("MAX_UP_COUNT", maxUpCount);
        fileType = intent.getIntExtra("type", 1);
    }

    public void createCategory(String cname) {
        // On success the category page reloads its list and the server message is shown.
        // onException does nothing, and a failure only shows the message.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().addUserRecordCategory(cname).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<RecordCategoryListBean.RecordCategory>() {
            @Override
            protected void onSuccess(RecordCategoryListBean.RecordCategory data, String msg) {
                refreshCategoryFiles();
                ToastManager.show(msg);
            }

            @Override
            protected void onException(Throwable e) {

            }

            @Override
            protected void onFail(int code, String msg, RecordCategoryListBean.RecordCategory data) {
                ToastManager.show(msg);
            }
        }));
    }


    public SpannableString buildHighlightedTitle(String fullText) {
        int highlightStart = 2;
        SpannableString spannable = new SpannableString(fullText);
        // Colors from index 2 to the end, so fullText needs at least 2 characters or setSpan
        // throws. For a 6-character text, characters 2 to 5 are colored.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FFBF00)), highlightStart, fullText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannable;
    }


    public void applyCategoryFilter(int categoryId) {
        // Casts page 0; the ids come from the popup menu, either -1 or 0.
        MyRecordFilesFragment fragment = (MyRecordFilesFragment) fragments.get(0);
        fragment.filterByCategory(categoryId);
    }

    public void onRecordMoved(int recordId, RecordCategoryListBean.RecordCategory recordCategory) {
        MyRecordFilesFragment fragment = (MyRecordFilesFragment) fragments.get(0);
        fragment.updateRecordCategory(recordId, recordCategory);
    }


    @OnClick({4310, 4469})
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.category_files_tv) {
            filesViewPager.setCurrentItem(1);
            updateTabColors(1);
        } else if (view.getId() == R.id.all_files_tv) {
            // Read before switching pages, so the menu opens only when the all-files tab is tapped
            // while page 0 is already current. A tap from page 1 just switches back.
            int currentItem = filesViewPager.getCurrentItem();
            if (currentItem == 0) {
                showMoveMenu();
            }
            filesViewPager.setCurrentItem(0);
            updateTabColors(0);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void openAddRecording() {
        Intent intent = new Intent(this, AddRecordingActivity.class);
        intent.putExtra("MAX_UP_COUNT", maxUpCount);
        // Converts milliseconds back to whole minutes: 180000 / 1000 / 60 = 3.
        intent.putExtra("MIN_LENGTH", minLengthMs / 1000 / 60);
        startActivity(intent);
    }


    public void hideMoveMenu() {
        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        }
    }

    // While the menu is shown, a touch outside it only closes the menu.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
            if (isTouchInsideMenu(ev)) {
                return super.dispatchTouchEvent(ev);
            } else {
                hideMoveMenu();
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void showMoveMenu() {
        if (menuLayout == null) {
            // The tab's position inside secondTitleLayout plus that layout's own position gives
            // where the menu starts. These values are read only once, on first creation.
            int startX = (int) (allFilesTv.getX() + secondTitleLayout.getX());
            int startY = (int) (allFilesTv.getY() + secondTitleLayout.getY());
            // Menu width is the screen width divided by 2.2; on a 1080-pixel screen that is 490.
            int width = (int) (screenWidth / 2.2f);
            // Centers the menu under the tab. With startX 100 and a 200-pixel tab, x = 100 - (490
            // - 200) / 2 = -45, so the menu can start left of the screen edge.
            int x = startX - (width - allFilesTv.getWidth()) / 2;
            menuLayout = new AudioMenuLayout(this);
            myFilesLayout.addView(menuLayout);

            ViewUtils.setViewSize(menuLayout, this, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            menuLayout.setX(x);
            menuLayout.setY(startY);

            ArrayList<AudioMenuItemBean> menus = new ArrayList<>();
            AudioMenuItemBean item1 = new AudioMenuItemBean();
            // The ids -1 and 0 go straight to filterByCategory when chosen; the -1 item starts as
            // the selected one.
            item1.id = -1;
            item1.isSelect = true;
            item1.name = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2265);
            menus.add(item1);

            AudioMenuItemBean item2 = new AudioMenuItemBean();
            item2.id = 0;
            item2.name = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2266);
            menus.add(item2);

            menuLayout.setMenus(menus);
            menuLayout.setOnSelectMenuListener(new AudioMenuLayout.OnSelectMenuListener() {
                @Override
                public void onSelect(AudioMenuItemBean item) {
                    applyCategoryFilter(item.id);
                    hideMoveMenu();
                    // The tab then shows the chosen filter's name.
                    allFilesTv.setText(item.name);
                }
            });
        } else {
            // Later calls only make the menu visible again; its position and items stay as first
            // built.
            menuLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Page adapter over the shared fragments list; with a null list it reports no pages, and
     * getItem returns null.
     */
    public static class FilesViewPagerAdapter extends FragmentStatePagerAdapter {

        public List<Fragment> fragments;

        public FilesViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments != null) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, super may return a fragment restored by the
            // FragmentManager instead of the one in the list. Writing it back keeps the list's
            // entries the same instances the pager shows.
            Object item = super.instantiateItem(container, position);
            if (fragments != null && item instanceof Fragment) {
                fragments.set(position, (Fragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            if (fragments != null) {
                return fragments.size();
            }
            return 0;
        }
    }

    @Override
    public void onCategoryMoved(int recordId, RecordCategoryListBean.RecordCategory category) {
        moveRecordToCategory(recordId, category);
    }

    /**
     * On success a toast shows and page 0 updates the record in place. Failures show the server
     * message, and exceptions the error message.
     */
    public void moveRecordToCategory(final int recordId, final RecordCategoryListBean.RecordCategory category) {
        // category must be non-null, because its id is read before the request starts.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().moveRecordIntoCategory(recordId, category.id).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onSuccess(JsonElement data, String msg) {
                ToastManager.show(msg);
                onRecordMoved(recordId, category);
            }

            @Override
            protected void onException(Throwable e) {
                ToastManager.show(e.getMessage() != null ? e.getMessage() : e.toString());
            }

            @Override
            protected void onFail(int code, String msg, JsonElement data) {
                ToastManager.show(msg);
            }
        }));
    }


    public boolean isTouchInsideMenu(MotionEvent event) {
        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
            // Menu bounds come from getLocationOnScreen, while the touch point uses the event's
            // getX and getY. For a menu at (100, 300) sized 200 by 150, the rect spans 100..300 by
            // 300..450, so a touch at (150, 400) counts as inside.
            Rect rect = new Rect();
            int[] location = new int[2];
            menuLayout.getLocationOnScreen(location);
            int menuX = location[0];
            int menuY = location[1];
            int menuWidth = menuLayout.getWidth();
            int menuHeight = menuLayout.getHeight();

            rect.set(menuX, menuY, menuX + menuWidth, menuY + menuHeight);

            int eventX = (int) event.getX();
            int eventY = (int) event.getY();

            return rect.contains(eventX, eventY);
        }
        return false;
    }

    /**
     * Casts page 1 and asks it to reload its categories; called after a category is created.
     */
    public void refreshCategoryFiles() {
        ((CategoryFileFragment) fragments.get(1)).loadCategories();
    }

    public void initFilesViewPager() {
        fragments = new ArrayList<>();
        screenWidth = DisplayUtil.getScreenWidth(this);

        filesViewPager.setShouldIntercept(true);

        setRightActionVisible(View.VISIBLE);
        setRightAction(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2267));
        setRightActionColor(R.color.color_FF56B6C6);

        // The toolbar's right action opens AddRecordingActivity with the current limits.
        getRightAction().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openAddRecording();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        allFilesTv.setSelected(true);


        // The add order fixes the positions the casts rely on: 0 for all records, 1 for
        // categories.
        fragments.add(MyRecordFilesFragment.newInstance(fileType));
        fragments.add(CategoryFileFragment.newInstance(fileType));
        FilesViewPagerAdapter adapter = new FilesViewPagerAdapter(getSupportFragmentManager(), fragments);
        filesAdapter = adapter;
        filesViewPager.setAdapter(adapter);
    }

    public void updateTitle() {
        // With a non-empty shared list, the count is appended to the title text and highlighted
        // from index 2. A null or empty list shows the plain title instead.
        if (AudioRecordFileManager.getInstance().recordingInfos != null && AudioRecordFileManager.getInstance().recordingInfos.size() > 0) {
            SpannableString title = buildHighlightedTitle(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2229) + AudioRecordFileManager.getInstance().recordingInfos.size());
            setNavigationSpining(title);
        } else {
            setNavigationText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2228));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the count is read again each time the screen returns to the
        // front.
        updateTitle();
    }

    /**
     * Only the all-files tab's selected state changes. Each tab gets the highlight color when its
     * index matches and the gray one otherwise.
     */
    public void updateTabColors(int currentTabIndex) {
        allFilesTv.setSelected(currentTabIndex == 0);
        allFilesTv.setTextColor(getResources().getColor(currentTabIndex == 0 ? R.color.color_56B6C6 : R.color.color_999999));
        categoryFilesTv.setTextColor(getResources().getColor(currentTabIndex == 1 ? R.color.color_56B6C6 : R.color.color_999999));
    }

    @Override
    public void onBackPressed() {
        // Back always ends with RESULT_OK and an empty intent, so the caller gets no selection
        // data this way.
        setResult(RESULT_OK, new Intent());
        finish();
    }

}
