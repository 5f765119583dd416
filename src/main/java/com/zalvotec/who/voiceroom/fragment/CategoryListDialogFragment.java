/*
 * A full-screen dialog that shows the user's categories in a two-column grid and lets the user
 * pick one to move a recording into. The recording id, its current category id and the category
 * list come from the arguments. The current category is marked selected, so a tap on it shows a
 * notice instead of moving. A tap on any other category is reported to the OnMoveCategoryListener
 * set by the caller, and every tap closes the dialog. Subscriptions exist from onViewCreated to
 * onDestroyView, where the listener is also dropped.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.CategoryListAdapter;
import com.zalvotec.who.voiceroom.bean.RecordCategoryListBean;
import com.zalvotec.who.voiceroom.listener.OnMoveCategoryListener;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;

import rx.subscriptions.CompositeSubscription;

public class CategoryListDialogFragment extends FullSceneBaseDialogFragment {

  /**
   * Argument keys read by readArguments; the caller fills them in the bundle.
   */
  public static final String ARG_RECORD_ID = "RECORD_ID";
  public static final String ARG_CATEGORY_LIST = "CATEGORY_LIST";
  public static final String ARG_CATEGORY_ID = "CATEGORY_ID";
  @BindView(R2.id.category_recycler)
  RecyclerView categoryRecycler;
  CategoryListAdapter adapter;
  @BindView(R2.id.list_layout)
  RelativeLayout listLayout;
  /**
   * Created in onViewCreated, so loadCategories can only run after that point; cleared in
   * onDestroyView.
   */
  CompositeSubscription subscriptions;
  RecordCategoryListBean categoryList;
  int recordId;
  OnMoveCategoryListener moveListener;
  int categoryId =
      0;//当前录音所在的分类ID,0为不在任何分类

  @Override
  public int getLayoutId() {
    return R.layout.category_list_dialog_layout;
  }

  public void loadCategories() {
    subscriptions.add(
        VoiceRoomApiServiceProvider.getApiService()
            .getUserRecordCategoryList()
            .compose(RxUtil.ioToMainTransformer())
            .subscribe(new V2ApiResultCallBack<RecordCategoryListBean>() {
              @Override
              protected void onSuccess(RecordCategoryListBean data, String msg) {
              }

              @Override
              protected void onException(Throwable e) {

              }

              @Override
              protected void onFail(int errorNo, String msg, RecordCategoryListBean data) {

              }
            }));
  }


  public void readArguments() {
    Bundle bundle = getArguments();
    // A missing int key reads as 0, which for the category id means no current category.
    recordId = bundle.getInt(ARG_RECORD_ID);
    categoryId = bundle.getInt(ARG_CATEGORY_ID);
    categoryList = bundle.getParcelable(ARG_CATEGORY_LIST);
    setCategoryList(categoryList);
  }


  public void initViews() {
    // Scales a 300-unit height from a 375-wide design to the screen width; the second value is
    // three quarters of it. For example, a 1080 px screen gives 300*1080/375 = 864 and 864*2.25/3
    // = 648.
    int listHeight =
        (int) (300 * DisplayUtil.getScreenWidth(getActivity()) / 375f);
    int imagHeight = (int) (listHeight * (2.25 / 3));
    ViewUtils.setViewSize(listLayout, getActivity(), listHeight, imagHeight);
    GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 2);
    categoryRecycler.setLayoutManager(linearLayoutManager);
    adapter = new CategoryListAdapter(getActivity());
    categoryRecycler.setAdapter(adapter);
    adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<RecordCategoryListBean.RecordCategory>() {
      @Override
      public void onItemClick(View view, RecordCategoryListBean.RecordCategory data, int position) {
        // isSelect marks the recording's current category, so only the other categories report a
        // move.
        if (!data.isSelect) {
          if (moveListener != null) {
            moveListener.onCategoryMoved(recordId, data);
          }
        } else {
          ToastManager.show(getContext().getResources().getString(R.string.in_category_tip_str));
        }
        // The dialog closes on every tap, whether or not a move was reported.
        dismissAllowingStateLoss();
      }
    });
  }

  /**
   * Resets isSelect to false on each item the adapter currently holds, changing them in place.
   */
  public void clearSelection() {
    if (adapter != null && adapter.getData() != null) {
      for (int i = 0; i < adapter.getData().size(); i++) {
        adapter.getData().get(i).isSelect = false;
      }
    }
  }

  public void setMoveListener(OnMoveCategoryListener moveListener) {
    this.moveListener = moveListener;
  }

  /**
   * A null bean or null list leaves the adapter untouched. With categoryId 0, the isSelect flags
   * keep the values they arrived with. Otherwise each entry whose id matches is flagged; for
   * example, categoryId 7 over ids 3, 7, 9 gives false, true, false.
   */
  public void setCategoryList(RecordCategoryListBean categoryList) {
    if (categoryList == null || categoryList.list == null) {
      return;
    }
    if (categoryId != 0) {//有分类则需要初始化选中的状态
      for (int i = 0; i < categoryList.list.size(); i++) {
        if (categoryId == categoryList.list.get(i).id) {
          categoryList.list.get(i).isSelect = true;
        } else {
          categoryList.list.get(i).isSelect = false;
        }
      }
    }
    adapter.setData(categoryList.list);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing unsubscribes pending requests so their callbacks stop, and dropping the listener
    // stops later move notifications.
    subscriptions.clear();
    moveListener = null;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initViews must come before readArguments, because setCategoryList passes the list to the
    // adapter that initViews creates.
    subscriptions = new CompositeSubscription();
    initViews();
    readArguments();
  }
}
