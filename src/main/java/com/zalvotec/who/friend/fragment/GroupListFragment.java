/*
 * Shows the user's groups in a list, split into groups they own and groups they joined, and lets
 * them create a new group. Each onResume calls loadGroups, which fetches the list from the server.
 * On success it saves the list through GroupService, keeps it in groups and rebuilds the rows in
 * divisiveBeans, the list handed to the adapter. Creating a group starts at onCreateGroupClick,
 * which opens an edit dialog tagged TAG_CREATE_GROUP. acceptCallback validates the name and calls
 * createGroup, and a successful create reloads the list. A search tap posts the last loaded groups
 * on RxBus.
 */
package com.zalvotec.who.friend.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.JsonElement;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.LazyFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.EditDialogFragment;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.service.GroupService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.GroupListAdapter2;
import com.zalvotec.who.friend.bean.GroupDivisiveBean;
import com.zalvotec.who.friend.event.FriendListSearchEvent;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;

import java.util.ArrayList;
import java.util.List;

public class GroupListFragment extends LazyFragment implements DialogFragmentCallback, GroupListAdapter2.OnListItemClickListener {
    /**
     * Used as the tag when the create dialog is shown, and compared with the source in
     * acceptCallback, so only that dialog's result creates a group.
     */
    private static final String TAG_CREATE_GROUP = "chat_create_group";

    @BindView(R2.id.recycle_view)
    RecyclerView mRecyclerView;
    private GroupListAdapter2 adapter;
    /**
     * The same list object is given to the adapter in initAdapter. bindGroupList clears and
     * refills it in place, then calls notifyDataSetChanged.
     */
    private List<GroupDivisiveBean> divisiveBeans = new ArrayList<>();

    /**
     * Last list from a successful load. It stays null until the first success and is what
     * onSearchClick sends.
     */
    private List<Group> groups;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_list;
    }

    @Override
    protected void onFirstVisible(boolean isFirstLoad) {
    }

    @Override
    protected void initViews(@Nullable View contentView) {
        initAdapter();
    }

    /**
     * Called after every bind and on load failures, so the empty view follows the current row
     * count. Existing rows are kept when a load fails.
     */
    private void refreshEmptyState() {
        if (divisiveBeans == null || divisiveBeans.size() == 0) {
            getEmptyViewManager().show(25);
        } else {
            getEmptyViewManager().hide();
        }
    }

    private void createGroup(String groupName) {
        // Checks the network first, so a create with no connection shows a toast and sends
        // nothing.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showToastById(R.string.tips_network_error);
            return;
        }
        // Results come back on the main thread through ioToMainTransformer, so the callbacks can
        // touch views and show dialogs directly.
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().createGroup(UserInfoSPManager.getInstance().getUserId(), groupName)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int code, String message, JsonElement data) {
                        // A server-side failure is shown as an alert carrying the server's
                        // message, with only the confirm button visible.
                        SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity(),
                                WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1628),
                                message,
                                WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1616));
                        dialog.show();
                        dialog.setCancelButtonVisibility(View.GONE);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        // Reloads from the server instead of inserting locally, so the new group
                        // lands in the owned section with the server's data.
                        loadGroups();
                    }

                    @Override
                    protected void onException(Throwable e) {
                        WBLogger.e(e.toString());
                        showToastById(R.string.tips_network_error);
                    }
                }));
    }

    @Override
    public void cancelCallback() {
    }

    @Override
    public void acceptCallback(String content, String source, Bundle arguments) {
        WBLogger.e("acceptCallback " + content);
        // Acts only on a non-empty result from the create dialog. Any other result shows the
        // empty-name message.
        if (TextUtils.equals(source, TAG_CREATE_GROUP) && !TextUtils.isEmpty(content)) {
            // The text is checked before trimming, so surrounding spaces go through the same
            // check.
            if (!StringUtil.isSafeText(content)) {
                showToast(getString(R.string.special_char_tips));
                return;
            }

            // Length is checked on the trimmed text. For example, " ab " trims to "ab" (2,
            // accepted), while "a" or a 9-character name is rejected.
            String safeText = content.trim();
            // 群聊名称2-8个字符
            if (safeText.length() > 8 || safeText.length() < 2) {
                showToast(getString(R.string.group_name_limit_desc));
            } else {
                createGroup(safeText);
            }
        } else {
            showToast(getString(R.string.group_name_empty_desc));
        }
    }

    @Override
    public void onSearchClick() {
        // groups is null if no load has succeeded yet.
        FriendListSearchEvent event = new FriendListSearchEvent();
        event.groups = groups;
        RxBus.get().post(event);
    }

    /**
     * Rebuilds the rows from groupList. A null list leaves the current rows untouched. An empty
     * list clears them and shows the empty view. Otherwise the rows are: the header, then an owned
     * title and the owned groups, then a joined title and the rest. For example, if the user owns
     * 1 of 3 groups, the rows are header, title "（1）", A, title "（2）", B, C, six rows in all.
     */
    private void bindGroupList(List<Group> groupList) {
        if (groupList == null) {
            return;
        }

        divisiveBeans.clear();

        if (groupList.size() > 0) {
            GroupDivisiveBean createGroupDivisiveBean = new GroupDivisiveBean(new String[]{WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1624)}, 257);
            // The list was just cleared, so index 0 puts the header first.
            divisiveBeans.add(0, createGroupDivisiveBean);

            List<Group> mineCreateGroup = new ArrayList<>();
            List<Group> mineJoinGroup = new ArrayList<>();

            String userId = UserInfoSPManager.getInstance().getUserId();

            for (Group item : groupList) {
                // A group counts as owned when its owner id equals the stored user id. Every other
                // group goes to the joined section.
                if (TextUtils.equals(userId, item.getOwnerId())) {
                    mineCreateGroup.add(item);
                } else {
                    mineJoinGroup.add(item);
                }
            }

            if (mineCreateGroup.size() > 0) {
                // The count follows the title in full-width parentheses. A section whose count is
                // zero gets no title.
                GroupDivisiveBean mineCreateGroupTitleBean = new GroupDivisiveBean(new String[]{WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1552), "（" + mineCreateGroup.size() + "）"}, 259);
                divisiveBeans.add(mineCreateGroupTitleBean);
                for (Group item : mineCreateGroup) {
                    divisiveBeans.add(new GroupDivisiveBean(item));
                }
            }
            if (mineJoinGroup.size() > 0) {
                GroupDivisiveBean titleBean = new GroupDivisiveBean(new String[]{WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1553), "（" + mineJoinGroup.size() + "）"}, 259);
                divisiveBeans.add(titleBean);
                for (Group item : mineJoinGroup) {
                    divisiveBeans.add(new GroupDivisiveBean(item));
                }
            }
        }

        // Makes sure an adapter exists before notifying it.
        if (adapter == null) {
            initAdapter();
        }

        adapter.notifyDataSetChanged();

        refreshEmptyState();
    }

    /**
     * Runs only once; later calls return at the guard. It needs mRecyclerView to be bound already.
     */
    private void initAdapter() {
        if (adapter != null) {
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new GroupListAdapter2(getActivity(), this.divisiveBeans);
        adapter.setClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    private void loadGroups() {
        // Requests the current user's groups.
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getGroupList(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<List<Group>>() {
                    @Override
                    protected void onFail(int code, String message, List<Group> data) {
                        WBLogger.e("[onFail]" + code + ":" + message);
                        refreshEmptyState();
                    }

                    @Override
                    protected void onSuccess(List<Group> data, String message) {
                        // Non-null data is saved locally before binding. Null data shows the empty
                        // view without clearing the existing rows.
                        if (data != null) {
                            GroupService.getInstance().saveGroups(data);
                            if (divisiveBeans != null) {
                                groups = data;
                                bindGroupList(data);
                            }
                        } else {
                            getEmptyViewManager().show(25);
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        WBLogger.e(e.toString());
                        refreshEmptyState();
                    }
                }));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so groups created or changed elsewhere show up when the user
        // returns.
        loadGroups();
    }

    public void scrollToTop() {
        // mRecyclerView is null when the view is not bound, so the call is skipped.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    //创建群组
    @Override
    public void onCreateGroupClick() {
        if (getActivity() == null) {
            return;
        }
        // The dialog is shown through this manager, so without it nothing is opened.
        if (getFragmentManager() == null) {
            return;
        }
        EditDialogFragment dialogFragment = new EditDialogFragment.Builder(getActivity())
                .setTitleRes(R.string.str_group_name)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setHintRes(R.string.group_name_limit)
                .setMaxLength(8)
                .setMessage(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1629))
                .setAcceptText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1570))
                .build();
        // Makes this fragment the dialog's target. It is shown under TAG_CREATE_GROUP, the source
        // acceptCallback checks for.
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(getFragmentManager(), TAG_CREATE_GROUP);
    }
}
