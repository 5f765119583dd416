/*
 * Lists the members of one group, which arrives as the "groupInfo" extra. It also lets the current
 * user remove other members when their role allows it. initData finds the user's own entry, sorts
 * part of the list by pinyin, puts a header row in front, and gives the list to the inherited
 * adapter and alphabetic bar. A long press checks roles, then confirmRemoveMember shows a
 * confirmation that uses the member's remark when one exists. removeMember then calls the server
 * and drops the row on success.
 */
package com.zalvotec.who.friend.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.PinYinUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/friend/groupMember")
public class GroupMemberActivity extends BaseGroupMemberActivity {
    @Autowired(name = "groupInfo")
    Group group;
    private String currentUid;
    /**
     * The current user's own entry in the member list. It stays null if that entry is not found,
     * and then long presses do nothing.
     */
    private GroupMemeber selfMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection happens before super.onCreate, so group is already set when the base class's
        // onCreate runs.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        if (group != null) {
            currentUid = UserInfoSPManager.getInstance().getUserId();
            // The group's own user list is used directly, so the header row inserted below is
            // added to that list as well.
            members = group.getUserList();
            if (null != members && members.size() > 0) {
                for (int i = 0; i < members.size(); i++) {
                    if (members.get(i) != null) {
                        // The loop breaks at the first member with role 0 or 2. So selfMember is
                        // found only if the user's entry sits at or before that index.
                        if (TextUtils.equals(currentUid, members.get(i).getUid())) {
                            selfMember = members.get(i);
                        }
                        // Sort the remaining members from the first one with role 0 or 2 onward
                        if (members.get(i).getRoleFlg()==0||members.get(i).getRoleFlg()==2) {
                            // subList is a view of members, so reordering it reorders members
                            // itself. For example, with roles [1, 3, 0, 2], i is 2, only the last
                            // two entries are sorted, and the first two keep their places.
                            PinYinUtil.sortGroupMembers(members.subList(i, members.size()));
                            break;
                        }
                    }
                }
                // A row with viewType 1 is put at index 0, which shifts every member down by one.
                // Positions passed back from the adapter therefore index members with this row
                // included.
                GroupMemeber invitedGroupMember=new GroupMemeber();
                invitedGroupMember.setViewType(1);
                invitedGroupMember.setNickname(getString(R.string.str_group_and_manage));
                members.add(0,invitedGroupMember);
            }
            adapter.setMemberList(members);
            mAlphabeticBar.setGroupMembers(members);
        }
    }

    @Override
    protected void setupNavigation() {
        super.setupNavigation();
        setTitle(R.string.str_group_member);
    }

    public void confirmRemoveMember(final String uid, final String name, final int position) {
        RemarkDWManager.getInstance().loadRemark(uid, name, new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult d) {
                String userName;
                // The saved remark, formatted, is used when one is found. Otherwise the nickname
                // passed in is used.
                if(d!=null&&d.found){
                    userName= Utils.formatName(d.remark);
                }else{
                    userName=name;
                }
                IWanBaDialogFragment.builder(GroupMemberActivity.this)
                        .setMessage(String.format(getString(R.string.delete_member_desc),userName))
                        .setPositiveText(getResources().getString(R.string.str_ok))
                        .setPositiveTextColorRes(R.color.color_FF405D)
                        .setNegativeText(getResources().getString(R.string.str_cancel))
                        .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                            @Override
                            public void onConfirm(String input, String tag, Bundle bundle) {
                                // A cancelable progress tip is shown before the request. Each
                                // removeMember callback dismisses it.
                                TipsDialog.getInstance().showTipsCancelable(GroupMemberActivity.this, "", true);
                                removeMember(uid, position);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show(GroupMemberActivity.this.getSupportFragmentManager(), "");
            }
        });
    }

    @Override
    public void onItemLongClick(GroupMemeber item, int position) {
        // Long-pressing your own entry, or any entry when selfMember is null, does nothing.
        if (selfMember != null && !TextUtils.equals(selfMember.getUid(),item.getUid())) {
            // Role 1 may remove anyone; role 3 may remove anyone except roles 1 and 3
            if (selfMember.getRoleFlg() == 1) {
                confirmRemoveMember(item.getUid(), item.getNickname(), position);
            } else if (selfMember.getRoleFlg() == 3 && item.getRoleFlg() != 1 && item.getRoleFlg() != 3) {
                confirmRemoveMember(item.getUid(), item.getNickname(), position);
            }
        }
    }

    public void removeMember(final String uid, final int position) {
        List<String> uidList = new ArrayList<>();
        uidList.add(uid);

        // The single uid is sent as a JSON array string, for example ["u1"].
        String str = new Gson().toJson(uidList);
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().deleteGroupUsers(UserInfoSPManager.getInstance().getUserId(), group.getId(), str)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        // The bounds check skips the local removal if the list has shrunk since
                        // the press. The toast and dismissal still run.
                        if (null != members && members.size() > position) {
                            members.remove(position);
                            adapter.setMemberList(members);
                            adapter.notifyItemChanged(position);
                            mAlphabeticBar.setGroupMembers(members);
                        }
                        TipsDialog.getInstance().dismissTips();
                        showToast(msg);
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        TipsDialog.getInstance().dismissTips();
                        showToast(msg);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        TipsDialog.getInstance().dismissTips();
                        showToast(throwable.getMessage());
                    }
                }));
    }

    @Override
    public void onAvatarClick(GroupMemeber item, int position) {
    }
}
