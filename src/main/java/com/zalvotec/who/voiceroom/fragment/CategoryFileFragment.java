/*
 * Shows the user's recording categories in a vertical list, or an add-category panel when there
 * are none, and routes taps to opening, creating or deleting a category. The list loads when the
 * page becomes visible to the user, when an opened category screen returns RESULT_OK, and after a
 * successful delete. Each request's subscription is added to compositeSubscription. A blank item
 * is appended to the end of a non-empty list to act as the add entry, so both click handlers treat
 * the last position differently from the others. The type given to newInstance is read in
 * onCreateView and passed on to each opened category screen.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.activity.RecordingFileListActivity;
import com.zalvotec.who.voiceroom.adapter.CategoryFilesAdapter;
import com.zalvotec.who.voiceroom.bean.RecordCategoryListBean;
import com.zalvotec.who.voiceroom.fragment.dialog.CancelAttentionDialogFragment;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class CategoryFileFragment extends BaseFragment {
  @BindView(R2.id.category_recycler)
  RecyclerView categoryRecycler;
  /**
   * Created in initViews; after a non-empty load it holds the categories plus the trailing blank
   * add entry.
   */
  CategoryFilesAdapter adapter;
  /**
   * Read from the arguments under key "type" and only passed on to RecordingFileListActivity.
   */
  int type;
  @BindView(R2.id.add_category_layout)
  RelativeLayout addCategoryLayout;

  /**
   * Storing type in the arguments lets it survive fragment re-creation; readArguments reads it
   * back with the same key.
   */
  public static CategoryFileFragment newInstance(int type) {
    CategoryFileFragment fragment = new CategoryFileFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("type", type);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Builds a confirmation dialog whose title, text and button labels come from string resources,
   * and adds it to the child fragment manager. Only a confirm tap leads to deleteCategory for
   * categoryId.
   */
  private void showCancelAttentionDialog(final int categoryId, final int position) {
    CancelAttentionDialogFragment dialogFragment = new CancelAttentionDialogFragment();
    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
    Bundle bundle = new Bundle();
    bundle.putString("tip_text",
        WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2355));
    bundle.putString("tip_sure", WBContext.getAppContext()
        .getString(R.string.m_biz_voiceroom_str_auto_2218));
    bundle.putString("tip_exit", WBContext.getAppContext()
        .getString(R.string.m_biz_voiceroom_str_auto_2219));
    bundle.putString("tip_title", WBContext.getAppContext()
        .getString(R.string.m_biz_voiceroom_str_auto_2356));
    dialogFragment.setArguments(bundle);
    // commitAllowingStateLoss lets the dialog be added even after state was saved, but such a
    // dialog is not restored later.
    ft.add(dialogFragment, "tipsDialogFragment");
    ft.commitAllowingStateLoss();
    // The listener is attached after commit. Commit only schedules the transaction, so the dialog
    // is not shown yet when this runs.
    dialogFragment.setOnSureClickListener(new CancelAttentionDialogFragment.OnSureClickListener() {
      @Override
      public void onSureClick() {
        deleteCategory(categoryId);
      }
    });
  }

  /**
   * On success the whole list is reloaded instead of removing one row, which also rebuilds the
   * trailing add entry.
   */
  public void deleteCategory(int categoryId) {
    compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().deleteUserRecordCategory(categoryId)
        .compose(RxUtil.ioToMainTransformer())
        .subscribe(new V2ApiResultCallBack<JsonElement>() {

          @Override
          protected void onSuccess(JsonElement data, String msg) {
            ToastManager.show(msg);
            loadCategories();
          }

          // Exceptions show the error message. Failures show the server message.
          @Override
          protected void onException(Throwable e) {
            ToastManager.show(e.getMessage() != null ? e.getMessage() : e.toString());
          }

          @Override
          protected void onFail(int errorNo, String msg, JsonElement data) {
            ToastManager.show(msg);
          }
        }));
  }

  public void loadCategories() {
    compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getUserRecordCategoryList()
        .compose(RxUtil.ioToMainTransformer())
        .subscribe(new V2ApiResultCallBack<RecordCategoryListBean>() {

          @Override
          protected void onSuccess(RecordCategoryListBean data, String msg) {
            // A null or empty list shows the add panel instead of the recycler, so the add entry
            // is never appended to an empty list.
            if (data.list != null && data.list.size() > 0) {
              addCategoryLayout.setVisibility(View.GONE);
              categoryRecycler.setVisibility(View.VISIBLE);
              // trailing empty item serves as the "add category" entry
              data.list.add(new RecordCategoryListBean.RecordCategory());
              adapter.setData(data.list);
            } else {
              addCategoryLayout.setVisibility(View.VISIBLE);
              categoryRecycler.setVisibility(View.GONE);
            }
          }

          @Override
          protected void onException(Throwable t) {

          }

          @Override
          protected void onFail(int errorNo, String msg, RecordCategoryListBean data) {

          }
        }));
  }

  /**
   * Requires creation through newInstance; without arguments getArguments returns null and this
   * call throws.
   */
  public void readArguments() {
    type = getArguments().getInt("type");
  }

  public void initViews() {
    adapter = new CategoryFilesAdapter(getActivity());
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
    categoryRecycler.setLayoutManager(linearLayoutManager);
    categoryRecycler.setAdapter(adapter);
    adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<RecordCategoryListBean.RecordCategory>() {
      @Override
      public void onItemClick(View view, RecordCategoryListBean.RecordCategory data,
          int position) {
        // Every row except the last opens that category's recordings with request code 10. The
        // last row is the blank add entry. For example, 3 categories give 4 items, and a tap on
        // position 3 opens the edit dialog.
        if (position != adapter.getItemCount() - 1) {
          Intent intent =
              new Intent(getActivity(), RecordingFileListActivity.class);
          intent.putExtra("type", type);
          intent.putExtra("CATEGORY", data);
          startActivityForResult(intent, 10);
        } else {
          showEditCategoryDialog();
        }
      }
    });
    adapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<RecordCategoryListBean.RecordCategory>() {
      @Override
      public void onItemLongClick(View view, RecordCategoryListBean.RecordCategory data,
          int position) {
        // A long press on the add entry is ignored; a long press on any other row asks before
        // deleting.
        if (position != adapter.getItemCount() - 1) {
          showCancelAttentionDialog(data.id, position);
        }
      }
    });
    // throttleFirst passes the first click and drops further clicks for 500 ms, so a double tap
    // opens one dialog.
    RxView.clicks(addCategoryLayout)
        .throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(new Action1<Void>() {
          @Override
          public void call(Void aVoid) {
            showEditCategoryDialog();
          }
        });
  }

  /**
   * Opens the name-entry dialog as a child fragment, using commitAllowingStateLoss in the same way
   * as the delete confirmation.
   */
  public void showEditCategoryDialog() {
    EditeCategoryDialogFragment editCategoryDialogFragment =
        new EditeCategoryDialogFragment();
    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
    ft.add(editCategoryDialogFragment, "editeCategoryDialogFragment");
    ft.commitAllowingStateLoss();
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any RESULT_OK reloads the list; the request code is not checked.
    if (resultCode == Activity.RESULT_OK) {
      loadCategories();
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Views are bound before initViews runs, because initViews uses categoryRecycler and
    // addCategoryLayout.
    View view =
        inflater.inflate(R.layout.ccategory_file_fragment_layout, null, false);
    ButterKnife.bind(this, view);
    readArguments();
    initViews();
    return view;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Reloads each time the page becomes visible, so returning to it refreshes the categories.
    if (isVisibleToUser) {
      loadCategories();
    }
  }
}
