/*
 * Loads the current user's protected contacts from the friend API, shows them in a list, and
 * filters them by name or pinyin as the user types in a search view. When opened with isFromH5
 * set, tapping a contact returns it to the caller. onCreate binds the views, reads the flag, wires
 * both adapters and the search listeners, and then starts the request. The request's success
 * callback fills protectList, which every filter pass reads. Matches go into a second list shown
 * in its own RecyclerView, and a touch outside the search view drops its focus and keyboard.
 */
package com.zalvotec.who.friend.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.promeg.pinyinhelper.Pinyin;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SoftInputUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.hybrid.bean.H5SelectProtectBean;
import com.zalvotec.sdk.widget.MaterialSearchView2;
import com.zalvotec.sdk.widget.empty.EmptyView;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.SelectProtectAdapter;
import com.zalvotec.who.friend.bean.ProtectBean;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Route(path = "/select/protect")
public class SelectProtectActivity extends BaseActivity implements MaterialSearchView2.OnQueryTextListener,
		MaterialSearchView2.SearchViewListener, SelectProtectAdapter.OnSelectListener {

	/**
	 * Set by ARouter injection and again by readIntentExtras; when true, a selection ends the
	 * screen with a result.
	 */
	@Autowired(name = "isFromH5")
	boolean fromH5;

	@BindView(R2.id.search_view) MaterialSearchView2 mSearchView;
	@BindView(R2.id.common_rv) RecyclerView mCommonRv;
	@BindView(R2.id.list_search) RecyclerView mRvSearch;
	@BindView(R2.id.tv_search_empty) TextView mTvSearchEmpty;
	@BindView(R2.id.empty_view) EmptyView mEmptyView;

	private Unbinder unbinder;

	/**
	 * commonAdapter feeds mCommonRv with the full list, and searchAdapter feeds mRvSearch with
	 * matches; both report taps to onSelect.
	 */
	private SelectProtectAdapter commonAdapter, searchAdapter;

	/**
	 * Holds the contacts from the last non-empty response and is empty until then, which makes
	 * every filter call a no-op.
	 */
	private List<ProtectBean.ProtectListBean> protectList = new ArrayList<>();

	/**
	 * Created on the first non-empty query, then reused and cleared on each pass.
	 */
	private List<ProtectBean.ProtectListBean> searchResults;

	/**
	 * Result code set when the user leaves by back press without choosing anyone.
	 */
	public static final int H5 = 2;

	private boolean searchViewReady = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard stays hidden when the screen opens, and the window pans rather than resizes
		// when the keyboard does appear.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.activity_select_protect);
		ButterKnife.bind(this);

		// Views must be bound before initViews, and the adapters must exist before loadData's
		// callback reaches updateAdapter.
		readIntentExtras();
		initViews();
		loadData();
	}

	private void readIntentExtras() {
		Intent in = getIntent();
		if (in != null) {
			// An absent extra yields false and overrides whatever injection set.
			fromH5 = in.getBooleanExtra("isFromH5", false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching these listeners leaves the search view and adapter holding no reference back
		// to this destroyed activity.
		mSearchView.setOnQueryTextListener(null);
		mSearchView.setOnSearchViewListener(null);
		searchAdapter.setOnSelectListener(null);

		if (mSearchView != null) {
			mSearchView = null;
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		filterProtectList(query);
		// Returning true marks the submit as handled here.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		filterProtectList(newText);
		// Returning false leaves the text change unconsumed for the search view.
		return false;
	}

	@Override
	public void onSearchViewShown() {

	}

	@Override
	public void onSearchViewClosed() {

	}

	private void initRecyclerViews() {
		mCommonRv.setLayoutManager(new LinearLayoutManager(this));
		commonAdapter = new SelectProtectAdapter(this);
		commonAdapter.setOnSelectListener(this);
		mCommonRv.setAdapter(commonAdapter);

		mRvSearch.setLayoutManager(new LinearLayoutManager(this));
		searchAdapter = new SelectProtectAdapter(this);
		searchAdapter.setOnSelectListener(this);
		mRvSearch.setAdapter(searchAdapter);
	}

	private void initTitle() {
		setTitle(getResources().getString(R.string.str_select_protect));
		setNavigationClickListener(this);
	}

	private void initViews() {
		initializeToolbar();
		initTitle();
		initRecyclerViews();
		mSearchView.setHint(getString(R.string.hint_search_friend));
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setOnSearchViewListener(this);
		mSearchView.findViewById(R.id.sv2_cancel_tv).setVisibility(View.GONE);
	}

	private void filterProtectList(String text) {
		// Typing before the response arrives leaves both lists untouched.
		if (protectList.size() == 0) {
			return;
		}
		// An empty query hides the search list; because protectList is non-empty here,
		// updateSearchEmptyState also hides the empty tip.
		if (TextUtils.isEmpty(text)) {
			setSearchResultVisible(false);
			updateSearchEmptyState(protectList, true);
			if (commonAdapter != null) {
				commonAdapter.notifyDataSetChanged();
			}
			return;
		}
		if (searchResults == null) {
			searchResults = new ArrayList<>();
		}

		searchResults.clear();
		if (protectList != null && protectList.size() > 0) {
			for (ProtectBean.ProtectListBean protectListBean : protectList) {
				// match against the lower-cased name and its pinyin
				List<String> alias = new ArrayList<>();
				// A contact with a null or empty name gets no aliases and can never match. For
				// example, the name "张三" yields the aliases "张三" and "zhang,san", so the query
				// "san" matches through the pinyin alias while "zhangsan" does not, because of the
				// comma.
				if (!TextUtils.isEmpty(protectListBean.getName())) {
					alias.add(protectListBean.getName().toLowerCase());
					alias.add(Pinyin.toPinyin(protectListBean.getName(), ",").toLowerCase());
				}
				if (alias.size() > 0) {
					// Lower-casing the query makes matching ignore case on both sides; repeating
					// it for each contact gives the same text each time.
					text = text.toLowerCase();
					int aliasSize = alias.size();
					for (int i = 0; i < aliasSize; i++) {
						String candidate = alias.get(i);
						// The contains check stops a contact being added twice when both its name
						// and its pinyin match, such as the query "a" against the name "Anna".
						if (candidate.contains(text) && !searchResults.contains(protectListBean)) {
							searchResults.add(protectListBean);
						}
					}
				}
			}
		}

		if (searchResults.size() > 0) {
			setSearchResultVisible(true);

		}

		// With no matches, the adapter gets an empty list and updateSearchEmptyState shows the
		// hint_empty_friend text.
		searchAdapter.setData(searchResults);
		searchAdapter.notifyDataSetChanged();
		updateSearchEmptyState(searchResults, false);
	}


	private void loadData() {
		requestProtectList();
	}

	private void requestProtectList() {
		// Requests with the stored user id; throttleFirst keeps the first emission and drops any
		// others that arrive within the next 5000 ms.
		mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getAllProtected(UserInfoSPManager.getInstance().getUserId())
				.throttleFirst(5000L, TimeUnit.MILLISECONDS).compose(RxUtil.ioToMainTransformer())
				.subscribe(new V2ApiResultCallBack<ProtectBean>() {

					@Override
					protected void onSuccess(ProtectBean data, String message) {
						showProtectData(data);
					}

					@Override protected void onFail(int statusCode, String message, ProtectBean data) {
						// Prefixing "" turns a null message into the text "null" instead of
						// passing null.
						ToastManager.showToast("" + message);
					}

					@Override protected void onException(Throwable t) {
						ToastManager.showToast(getString(R.string.str_download_tips));
						showEmptyView(R.drawable.empty_icon_network_error, getString(R.string.empty_content_network_error));
					}
				}));
	}

	private void showProtectData(ProtectBean result) {
		// A null result, a null list or an empty list shows the empty view and leaves protectList
		// as it was.
		if (result == null || result.getProtectedList() == null || result.getProtectedList().size() <= 0) {
			showEmptyView(R.drawable.empty_no_group, getString(R.string.str_no_protect_data));
			return;
		}
		protectList.clear();
		protectList.addAll(result.getProtectedList());
		updateAdapter(protectList);
	}

	private void showEmptyView(int iconRes, String message) {
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyView.setIcon(iconRes);
		mEmptyView.setMessage("" + message);
	}

	/**
	 * The parameter shadows the field, and the only caller passes that field.
	 */
	private void updateAdapter(List<ProtectBean.ProtectListBean> protectList) {
		commonAdapter.setData(protectList);
		commonAdapter.notifyDataSetChanged();
	}

	private void hideSoftInput() {
		SoftInputUtil.hideSoftInput(this);
	}

	@Override
	public void onSelect(ProtectBean.ProtectListBean protectListBean) {
		if (protectListBean == null) {
			return;
		}
		// Taps do nothing unless the screen was opened with isFromH5.
		if (fromH5) {
			finishWithSelection(protectListBean.getProtectedUid(), protectListBean.getIcon(), protectListBean.getName());
		}
	}

	private void finishWithSelection(String id, String avatar, String name) {
		H5SelectProtectBean resultProtect = new H5SelectProtectBean();
		resultProtect.id = id;
		resultProtect.avatar = avatar;
		resultProtect.name = name;

		Intent intent = new Intent();
		intent.putExtra("select_protect_result", resultProtect);
		// The caller gets RESULT_OK with the contact's uid, icon and name under
		// "select_protect_result".
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	protected void clearSearchFocus() {
		View focusedView = this.getCurrentFocus();
		if (focusedView instanceof EditText) {
			// Only the search text field, with id searchTextView, loses focus; other edit fields
			// keep it.
			if (focusedView.getId() == R.id.searchTextView) {
				hideSoftInput();
				((EditText) focusedView).clearFocus();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs on every touch, but only an ACTION_DOWN outside the search view's bounds clears
		// focus, and the event always goes on to super so normal dispatch continues.
		if (!isTouchInSearchView(ev.getRawX(), ev.getRawY()) && ev.getAction() == MotionEvent.ACTION_DOWN) {
			clearSearchFocus();
		}
		return super.dispatchTouchEvent(ev);
	}

	protected boolean isTouchInSearchView(float x, float y) {
		// Flips searchViewReady to false once mSearchView is null; the result still comes from
		// isPointInView, which returns false for a null view.
		if (mSearchView == null && searchViewReady) {
			searchViewReady = false;
		}
		return isPointInView(mSearchView, x, y);
	}

	protected boolean isPointInView(View view, float x, float y) {
		if (view == null) {
			return false;
		}
		int[] loc = new int[2];
		// Screen coordinates match the raw event coordinates, and the bounds are inclusive: a view
		// at (0, 100) measuring 1080x150 covers y from 100 to 250, so a touch at y=250 counts as
		// inside.
		view.getLocationOnScreen(loc);
		int left = loc[0];
		int top = loc[1];
		int right = left + view.getMeasuredWidth();
		int bottom = top + view.getMeasuredHeight();
		if (y >= top && y <= bottom && x >= left && x <= right) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open search; only a later press leaves, with result code H5 (2) and
		// no data.
		if (mSearchView.isSearchOpen()) {
			mSearchView.closeSearch();
		} else {
			setResult(H5);
			super.onBackPressed();
		}
	}

	private void setSearchResultVisible(boolean visible) {
		if (mRvSearch == null) {
			return;
		}
		// Visibility is set only when it would actually change.
		if (mRvSearch.getVisibility() != (visible ? View.VISIBLE : View.GONE)) {
			mRvSearch.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * showCommonEmpty picks the text: friend_empty_tip for the full list, hint_empty_friend for
	 * search results.
	 */
	private void updateSearchEmptyState(List<ProtectBean.ProtectListBean> list, boolean showCommonEmpty) {
		if (list == null || list.isEmpty()) {
			mTvSearchEmpty.setVisibility(View.VISIBLE);
			mTvSearchEmpty.setText(showCommonEmpty ? R.string.friend_empty_tip : R.string.hint_empty_friend);
		} else {
			mTvSearchEmpty.setVisibility(View.GONE);
		}
	}


}
