/*
 * Shows and edits the settings of one chat group: its name, summary, member grid, do-not-disturb
 * toggle, invite-permission toggle and quit button. The group arrives through newInstance.
 * onCreateView reads it back and decides isOwner. onViewCreated then runs setupViews, which builds
 * groupMembers from the group's user list plus trailing action entries, fills the views, and
 * creates the grid adapter. Edits and toggles call the friend API with ioToMainTransformer.
 * Successful results are written into the shared groupInfo object, into local services or the
 * event bus, and into the views. Since setupViews reads groupInfo and isOwner, onCreateView must
 * have run before it.
 */
package com.zalvotec.who.friend.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.EditDialogFragment;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.core.storage.db.event.GroupInfoUserChangedEvent;
import com.zalvotec.sdk.core.storage.db.service.GroupService;
import com.zalvotec.sdk.core.storage.db.service.MessageService;
import com.zalvotec.sdk.core.storage.db.service.SessionService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.UserMuteUtil;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.game.team.chatmatch.ChatMatchTeamServiceProxy;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.sdk.widget.emoji.utils.EmojiKeyboardUtils;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.activity.SelectFriendListActivity;
import com.zalvotec.who.friend.adapter.GroupMemberAdapter;
import com.zalvotec.who.friend.event.ChangeGroupInfoEvent;
import com.zalvotec.who.friend.event.QuitGroupEvent;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class GroupSettingFragment extends BaseFragment implements View.OnClickListener, DialogFragmentCallback, GroupMemberAdapter.DeleteUserListener {
    /**
     * onClick passes these tags to the edit dialog's show call, and acceptCallback switches on the
     * same values to decide which field the entered text belongs to.
     */
    public static final String TAG_SUMMARY = "summary";
    public static final String TAG_GROUP_NAME = "groupName";
    public static final String TAG_NOISE_STRATEGY = "noiseStrategy";
    /**
     * Bundle key under which newInstance stores the Group and onCreateView reads it back.
     */
    public static final String TAG_GROUP_INFO = "groupInfo";

    /**
     * Grid modes passed to memberAdapter.setMode. MODE_SELECTED is set when the delete entry is
     * tapped, and MODE_NORMAL restores the plain grid after cancel, refresh or removal.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SELECTED = 1;
    /**
     * Summaries longer than this are rejected in updateGroupInfo with a toast, before any request
     * is made.
     */
    public static final int MAX_SUMMARY_LENGTH = 200;

    @BindView(R2.id.member_num_tv)
    TextView memberNumTv;
    @BindView(R2.id.group_name_layout)
    View groupNameView;
    @BindView(R2.id.group_name_tv)
    TextView groupNameTv;
    @BindView(R2.id.msg_dnd_toggle)
    ToggleButton msgDndToggle;
    @BindView(R2.id.group_desc_layout)
    View groupDescView;
    @BindView(R2.id.group_desc_tv)
    TextView groupDescTv;
    @BindView(R2.id.group_desc_not_set_tv)
    TextView groupDescNotSetTv;
    @BindView(R2.id.group_invite_authority_layout)
    View groupInviteAuthorityLayout;
    @BindView(R2.id.group_invite_authority_toggle)
    ToggleButton groupInviteAuthorityToggle;
    @BindView(R2.id.member_list)
    RecyclerView memberList;
    @BindView(R2.id.btn_quit_group)
    Button btnQuitGroup;

    /**
     * Created only by setupMemberList, so it stays null for type 1 groups, and refreshMembers then
     * does nothing.
     */
    GroupMemberAdapter memberAdapter;
    /**
     * The group read from the arguments; successful updates change its fields in place, so it
     * always reflects the latest confirmed state.
     */
    Group groupInfo;
    /**
     * True only when the stored user id equals the group's owner id. It gates summary and name
     * editing, the invite-permission row and the delete and cancel entries.
     */
    boolean isOwner = false;
    /**
     * Real members (type 0) come first, followed by the action entries from addSpecialMembers; the
     * adapter is always given a filtered copy of this list, never the list itself.
     */
    List<GroupMemeber> groupMembers = new ArrayList<>();

    private Unbinder unbinder;

    /**
     * The group is stored as a Serializable argument, so it is restored from the Bundle rather
     * than held by reference across recreation.
     */
    public static GroupSettingFragment newInstance(Group group) {
        Bundle args = new Bundle();
        args.putSerializable(TAG_GROUP_INFO, group);
        GroupSettingFragment fragment = new GroupSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used for type 1 groups. It hides every group-specific row, the member grid and the count,
     * and leaves the do-not-disturb toggle visible.
     */
    private void hideGroupViews() {
        groupNameView.setVisibility(View.GONE);
        groupDescView.setVisibility(View.GONE);
        groupInviteAuthorityLayout.setVisibility(View.GONE);
        btnQuitGroup.setVisibility(View.GONE);
        memberList.setVisibility(View.GONE);
        memberNumTv.setVisibility(View.GONE);
    }

    /**
     * Builds the adapter with the owner id and this fragment as its delete listener. The
     * item-click handler switches on the member type of the tapped entry, so action entries behave
     * as buttons inside the same grid as real members.
     */
    private void setupMemberList() {
        memberAdapter = new GroupMemberAdapter(getActivity(), groupInfo.getOwnerId());
        memberAdapter.setDeleteUserListener(this);
        memberAdapter.setData(getDisplayMembers());
        memberAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                GroupMemeber info = (GroupMemeber) item;
                switch (info.getType()) {
                    // A real member: opens the user info page through the router, with the
                    // member's uid and an entry parameter of groupChat appended to the URI.
                    case 0:
                        HashMap<String, String> map = new HashMap<>();
                        map.put("uid", info.getUid());
                        map.put("entry", "groupChat");
                        String url = URIParserUtil.appendParams(URIProtocol.USER_INFO, map);
                        WBRouter.navigate(GroupSettingFragment.this.getContext(), url);
                        break;
                    // Add entry: opens the friend picker with the group id, the uids of the
                    // current real members (so they can be excluded) and the group's maximum
                    // member count.
                    case 1:
                        Intent intent = new Intent(getActivity(), SelectFriendListActivity.class);
                        intent.putExtra("group_id", groupInfo.getId());
                        intent.putExtra("group_member", (Serializable) getMemberUids());
                        intent.putExtra("count", groupInfo.getMaxUserCount());
                        startActivity(intent);
                        break;
                    // Delete entry: unless the communication environment is closed, swaps the grid
                    // to the deletable list (members plus the cancel entry) and switches to
                    // selection mode, in which the adapter reports removals through onDeleteUser.
                    case 2:
                        if (CommunicationStatusManager.getInstance().isEnvironmentClosed()) {
                            showToast(getString(R.string.str_phone_interceptor_tip_1));
                        } else {
                            memberAdapter.setData(getDeletableMembers());
                            memberAdapter.setMode(MODE_SELECTED);
                        }
                        break;
                    // Cancel entry: returns to the normal list (members, add, delete) and the
                    // normal mode.
                    case 3:
                        memberAdapter.setData(getDisplayMembers());
                        memberAdapter.setMode(MODE_NORMAL);
                        break;
                }
            }
        });
        // Five columns. Nested scrolling is turned off so the grid scrolls together with its
        // enclosing layout instead of on its own.
        int spanCount = 5;
        memberList.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        memberList.setHasFixedSize(true);
        memberList.setNestedScrollingEnabled(false);
        memberList.setAdapter(memberAdapter);
    }

    /**
     * Only the owner gets an invite toggle listener. For everyone else the row is hidden, so the
     * toggle can never send a request on their behalf.
     */
    private void setupViews() {
        groupDescView.setOnClickListener(this);
        msgDndToggle.setOnClickListener(this);
        btnQuitGroup.setOnClickListener(this);
        groupNameView.setOnClickListener(this);
        if (isOwner) {
            groupInviteAuthorityLayout.setVisibility(View.VISIBLE);
            btnQuitGroup.setText(R.string.delete_quit_group);
            groupInviteAuthorityToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                @Override
                public void onToggle(boolean on) {
                    updateInviteAuthority(on);
                }
            });
        } else {
            groupInviteAuthorityLayout.setVisibility(View.GONE);
            btnQuitGroup.setText(R.string.quit_group);
        }

        // Members are appended first and the action entries after them, which puts the add, delete
        // and cancel entries at the end of the grid.
        groupMembers.addAll(groupInfo.getUserList());
        addSpecialMembers();
        // Runs before the type check, so the name, toggles, summary and count are filled even for
        // groups whose views are then hidden.
        refreshGroupInfo();

        if (groupInfo.getType() == 1) {
            hideGroupViews();
        } else {
            setupMemberList();
        }
    }

    // Member types: 0 member, 1 add entry, 2 delete entry, 3 cancel entry
    public void addSpecialMembers() {
        // Type 1 groups get no action entries. The owner gets add, delete and cancel; a non-owner
        // gets only add, and only when canInvite is 1. Example: the owner with 3 members ends up
        // with 6 entries, of which getDisplayMembers shows 5 and getDeletableMembers 4; a
        // non-owner with canInvite 1 ends up with 4.
        if (groupInfo.getType() == 1) return;
        // The null check avoids unboxing a null Integer. Because && binds tighter than ||, the
        // owner qualifies whatever canInvite holds.
        if (isOwner || groupInfo.getCanInvite() != null && groupInfo.getCanInvite() == 1) {
            List<GroupMemeber> specialList = new ArrayList<>();
            GroupMemeber add = new GroupMemeber();
            add.setType(1);
            specialList.add(add);
            if (isOwner) {
                GroupMemeber delete = new GroupMemeber();
                delete.setType(2);
                GroupMemeber cancel = new GroupMemeber();
                cancel.setType(3);
                specialList.add(delete);
                specialList.add(cancel);
            }
            groupMembers.addAll(specialList);
        }
    }

    /**
     * Rebuilds groupMembers from the group's current user list and resets the grid to normal mode,
     * which ends any delete selection that was in progress. It only does this when the grid has
     * been set up.
     */
    private void refreshMembers() {
        if (memberAdapter != null) {
            groupMembers.clear();
            groupMembers.addAll(groupInfo.getUserList());
            addSpecialMembers();
            memberAdapter.setData(getDisplayMembers());
            memberAdapter.setMode(MODE_NORMAL);
            refreshGroupInfo();
        }
    }

    /**
     * The invite toggle is on only for canInvite equal to 1. Do-not-disturb is on for any
     * non-null, non-zero noiseStrategy. An empty summary shows the not-set label; otherwise that
     * label is made INVISIBLE, so it keeps its space, and the summary text is shown.
     */
    private void refreshGroupInfo() {
        updateMemberCount();
        groupNameTv.setText(groupInfo.getName());
        if (groupInfo.getCanInvite() != null && groupInfo.getCanInvite() == 1) {
            groupInviteAuthorityToggle.setToggleOn();
        } else {
            groupInviteAuthorityToggle.setToggleOff();
        }
        if (groupInfo.getNoiseStrategy() != null && groupInfo.getNoiseStrategy() != 0) {
            msgDndToggle.setToggleOn();
        } else {
            msgDndToggle.setToggleOff();
        }
        if (TextUtils.isEmpty(groupInfo.getSummary())) {
            groupDescNotSetTv.setVisibility(View.VISIBLE);
        } else {
            groupDescNotSetTv.setVisibility(View.INVISIBLE);
            groupDescTv.setVisibility(View.VISIBLE);
            groupDescTv.setText(groupInfo.getSummary());
        }
    }

    /**
     * Each call site passes exactly one non-null argument and null for the other two, and all
     * three go to the server in one request. On success, the branches are tried in the order
     * noiseStrategy, then groupName, then summary; a summary-only call therefore lands in the
     * final else.
     */
    private void updateGroupInfo(final String summary, final String noiseStrategy, final String groupName) {
        if (!TextUtils.isEmpty(summary) && summary.length() > MAX_SUMMARY_LENGTH) {
            showToast(getString(R.string.group_summary_limit));
            return;
        }
        // Names must be 2 to 8 characters long. For example, a one-letter name and a nine-letter
        // name both stop here with a toast, and no request is sent.
        if (!TextUtils.isEmpty(groupName) && (groupName.length() > 8 || groupName.length() < 2)) {
            showToast(getString(R.string.group_name_limit_desc));
            return;
        }
        // Each callback below dismisses this progress tip, so it never stays on screen after the
        // request ends.
        TipsDialog.getInstance().showTips(getActivity(), "");
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().updateGroup(UserInfoSPManager.getInstance().getUserId(), groupInfo.getId(), summary, noiseStrategy, groupName)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        TipsDialog.getInstance().dismissTips();
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        showToast(msg);
                        TipsDialog.getInstance().dismissTips();
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        // The value "1" stores 1 as the session's noise strategy. Any other
                        // non-empty value stores 0, and a null value leaves the session untouched.
                        if ("1".equals(noiseStrategy)) {
                            SessionService.getInstance().updateNoiseStrategy(String.valueOf(groupInfo.getId()), 1);
                        } else if (!TextUtils.isEmpty(noiseStrategy)) {
                            SessionService.getInstance().updateNoiseStrategy(String.valueOf(groupInfo.getId()), 0);
                        }
                        // The toggle, groupInfo and the mute utility are set explicitly from the
                        // value that was sent, so all three agree with the server whatever state
                        // the toggle was in after the tap.
                        if (!TextUtils.isEmpty(noiseStrategy)) {
                            if (TextUtils.equals(noiseStrategy, "1")) {
                                msgDndToggle.setToggleOn();
                                groupInfo.setNoiseStrategy(1);
                                UserMuteUtil.getInstance().setMuteState(groupInfo.getId() + "", 1);
                            } else {
                                msgDndToggle.setToggleOff();
                                groupInfo.setNoiseStrategy(0);
                                UserMuteUtil.getInstance().setMuteState(groupInfo.getId() + "", 0);
                            }
                        } else if (!TextUtils.isEmpty(groupName)) {
                            // The rename is saved locally through GroupService and announced with
                            // ChangeGroupInfoEvent on the EventBus, carrying the group id, the
                            // group's chId as operator and the new name.
                            groupNameTv.setText(groupName);
                            groupInfo.setName(groupName);
                            GroupService.getInstance().updateGroupInfo(groupInfo);
                            ChangeGroupInfoEvent event = new ChangeGroupInfoEvent();
                            event.groupId = groupInfo.getId();
                            event.operatorId = groupInfo.getChId();
                            event.groupName = groupName;
                            EventBus.getDefault().post(event);
                        } else {
                            // Mirrors the successful summary into both label views and the stored
                            // group.
                            groupDescTv.setVisibility(View.VISIBLE);
                            groupDescNotSetTv.setVisibility(View.INVISIBLE);
                            groupDescTv.setText(summary);
                            groupInfo.setSummary(summary);
                            GroupService.getInstance().updateGroupInfo(groupInfo);
                        }
                        TipsDialog.getInstance().dismissTips();
                    }
                }));
    }

    /**
     * Sends 2 for on and 0 for off, but on success stores canInvite as 1 or 0, because 1 is the
     * value that addSpecialMembers and refreshGroupInfo test. For example, on=true sends 2 and
     * stores 1.
     */
    private void updateInviteAuthority(final boolean on) {
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().grantGroupAuth(UserInfoSPManager.getInstance().getUserId(), String.valueOf(groupInfo.getId()), on ? 2 : 0)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        // Only code -1 resets the toggle, and always to off. Other failures leave
                        // the toggle where the user put it, while canInvite keeps its old value.
                        if (code == -1) {
                            if (!TextUtils.isEmpty(msg)) {
                                showToast(msg);
                            }
                            groupInviteAuthorityToggle.setToggleOff();
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        // The action entries are not rebuilt here; a non-owner only sees the add
                        // entry change after a later refreshMembers.
                        groupInfo.setCanInvite(on ? 1 : 0);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        showToast(e.getMessage());
                        if (on) {
                            groupInviteAuthorityToggle.setToggleOff();
                        } else {
                            groupInviteAuthorityToggle.setToggleOn();
                        }
                    }
                }));
    }

    /**
     * Confirming shows a cancelable progress tip and starts quitGroup; the negative button has no
     * listener, so it only closes the dialog.
     */
    private void showQuitDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.quit_group_message))
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        TipsDialog.getInstance().showTipsCancelable(getActivity(), "", true);
                        quitGroup();
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create()
                .show();
    }

    /**
     * Empty input is rejected before the tag is checked. The tag must not be null, since switching
     * on a null String throws NullPointerException. Tags other than the two constants are ignored.
     */
    @Override
    public void acceptCallback(String value, String tag, Bundle extra) {
        EmojiKeyboardUtils.hideKeyboard(getActivity());
        if (TextUtils.isEmpty(value)) {
            ToastManager.showWithDuration(getString(R.string.please_input_content), 600);
            return;
        }
        switch (tag) {
            case TAG_SUMMARY:
                // The no-change check compares the untrimmed input, but the length rule and the
                // request use the trimmed text. For example, "  abc  " passes the equality check
                // and is then rejected, because "abc" has only 3 characters.
                if (value.equals(groupInfo.getSummary())) {
                    ToastManager.showWithDuration(getString(R.string.remark_no_revise), 600);
                } else if (value.trim().length() < 4) {
                    ToastManager.showWithDuration(getString(R.string.least_four_word), 600);
                } else {
                    updateGroupInfo(value.trim(), null, null);
                }
                break;
            case TAG_GROUP_NAME:
                // The name's character check runs before the no-change check. The trimmed name
                // sent on is then checked for its 2 to 8 character length in updateGroupInfo.
                if (!StringUtil.isSafeText(value)) {
                    showToast(getString(R.string.special_char_tips));
                    return;
                }
                if (value.equals(groupInfo.getName())) {
                    ToastManager.showWithDuration(getString(R.string.remark_no_revise), 600);
                } else {
                    updateGroupInfo(null, null, value.trim());
                }
                break;
        }
    }

    @Override
    public void cancelCallback() {
        EmojiKeyboardUtils.hideKeyboard(getActivity());
    }

    public void updateMemberCount() {
        // Counts the group's user list, not groupMembers, so action entries are never counted. For
        // example, 3 members and a maximum of 50 fill the format with 3 and 50.
        memberNumTv.setText(String.format(getString(R.string.str_group_member_num), groupInfo.getUserList().size(), groupInfo.getMaxUserCount()));
    }

    /**
     * The single uid is sent as a JSON array, so a uid u1 goes out as ["u1"]. The progress tip was
     * opened by onDeleteUser, and each callback closes it.
     */
    public void removeMember(final String uid) {
        List<String> userList = new ArrayList<>();
        userList.add(uid);
        String userId = new Gson().toJson(userList);
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().deleteGroupUsers(UserInfoSPManager.getInstance().getUserId(), groupInfo.getId(), userId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        TipsDialog.getInstance().dismissTips();
                        showToast(e.getMessage());
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        TipsDialog.getInstance().dismissTips();
                        showToast(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        TipsDialog.getInstance().dismissTips();
                        // Removing through the iterator lets the user list shrink during the loop
                        // without a ConcurrentModificationException. The matching entry is also
                        // dropped from groupMembers, so both lists stay in step.
                        Iterator<GroupMemeber> it = groupInfo.getUserList().iterator();
                        while (it.hasNext()) {
                            GroupMemeber memeber = it.next();
                            if (TextUtils.equals(memeber.getUid(), uid)) {
                                it.remove();
                                groupMembers.remove(memeber);
                            }
                        }
                        // Leaves selection mode and shows the normal list without the removed uid,
                        // then updates the count from the shortened user list.
                        memberAdapter.setData(getMembersExcept(uid));
                        memberAdapter.setMode(MODE_NORMAL);
                        updateMemberCount();
                    }
                }));
    }

    /**
     * Filters the current display list, which includes the add and delete entries. The Rx chain
     * runs synchronously: toBlocking().single() waits for the one list that toList emits and
     * returns it as a new list.
     */
    public List<GroupMemeber> getMembersExcept(final String uid) {
        return (List) Observable.from(getDisplayMembers()).filter(new Func1<GroupMemeber, Boolean>() {
            @Override
            public Boolean call(GroupMemeber groupMemeber) {
                return !TextUtils.equals(uid, groupMemeber.getUid());
            }
        })
                .toList()
                .toBlocking()
                .single();
    }

    /**
     * Members plus the cancel entry, with add and delete left out; this is the list the grid shows
     * in selection mode.
     */
    public List<GroupMemeber> getDeletableMembers() {
        return (List) Observable.from(groupMembers).filter(new Func1<GroupMemeber, Boolean>() {
            @Override
            public Boolean call(GroupMemeber groupMemeber) {
                return groupMemeber.getType() == 0 || groupMemeber.getType() == 3;
            }
        })
                .toList()
                .toBlocking()
                .single();
    }

    /**
     * Called by the adapter when a member is picked for removal. If a remark exists for the uid,
     * its formatted form replaces the given username in the confirmation text. Only confirming
     * sends the removal.
     */
    @Override
    public void onDeleteUser(final String uid, final String username) {
        RemarkDWManager.getInstance().loadRemark(uid, username, new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult data) {
                String name = username;
                if (data != null && data.found) {
                    name = Utils.formatName(data.remark);
                }
                new AlertDialog.Builder(getActivity())
                        .setMessage(String.format(getString(R.string.delete_member_desc), name))
                        .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                TipsDialog.getInstance().showTipsCancelable(getActivity(), "", true);
                                removeMember(uid);
                                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .create()
                        .show();
            }
        });
    }

    /**
     * Members plus the add and delete entries; the cancel entry is held back until selection mode
     * starts.
     */
    public List<GroupMemeber> getDisplayMembers() {
        return (List) Observable.from(groupMembers).filter(new Func1<GroupMemeber, Boolean>() {
            @Override
            public Boolean call(GroupMemeber groupMemeber) {
                return groupMemeber.getType() == 0
                        || groupMemeber.getType() == 1
                        || groupMemeber.getType() == 2;
            }
        })
                .toList()
                .toBlocking()
                .single();
    }

    /**
     * Only real members contribute, so the uid list passed to the friend picker contains no action
     * entries.
     */
    public List<String> getMemberUids() {
        return (List) Observable.from(groupMembers).filter(new Func1<GroupMemeber, Boolean>() {
            @Override
            public Boolean call(GroupMemeber groupMemeber) {
                return groupMemeber.getType() == 0;
            }
        })
                .map(new Func1<GroupMemeber, String>() {
                    @Override
                    public String call(GroupMemeber groupMemeber) {
                        return groupMemeber.getUid();
                    }
                })
                .toList()
                .toBlocking()
                .single();
    }

    /**
     * Each way out of this method calls trackViewOnClick exactly once, including both early
     * returns.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Dialogs and toasts below need the host activity, so a detached fragment only logs the
        // click.
        if (getActivity() == null) {
            WBLogger.e("getActivity() == null");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.group_desc_layout) {
            // Non-owners can tap the summary row, but nothing opens.
            if (!isOwner) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            EditDialogFragment.Builder builder = new EditDialogFragment.Builder(getActivity());
            builder.setTitleRes(R.string.str_group_desc)
                    .setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                    .setHintRes(R.string.group_summary_limit).setAcceptText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1575));
            // The dialog opens filled with the summary text currently on screen, and empty when
            // none is shown.
            if (!TextUtils.isEmpty(groupDescTv.getText().toString())) {
                builder.setInputDefaultValue(groupDescTv.getText().toString());
            }
            EditDialogFragment editDialogFragment = builder.build();
            // This fragment becomes the dialog's target, and the TAG_SUMMARY tag matches a case in
            // acceptCallback.
            editDialogFragment.setTargetFragment(this, 0);
            editDialogFragment.show(getFragmentManager(), TAG_SUMMARY);
        } else if (id == R.id.group_name_layout) {
            if (!isOwner) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            EditDialogFragment.Builder builder = new EditDialogFragment.Builder(getActivity());
            // The input length is capped by an integer resource, while updateGroupInfo still
            // checks the 2 to 8 character range on its own.
            builder.setTitleRes(R.string.str_group_name)
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setHintRes(R.string.group_name_limit).setMaxLength(StringUtil.getIntegerRes(WBContext.getAppContext(), R.integer.str_length_8)).setAcceptText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1575));
            if (!TextUtils.isEmpty(groupNameTv.getText().toString())) {
                builder.setInputDefaultValue(groupNameTv.getText().toString());
            }
            EditDialogFragment editDialogFragment = builder.build();
            editDialogFragment.setTargetFragment(this, 0);
            editDialogFragment.show(getFragmentManager(), TAG_GROUP_NAME);
        } else if (id == R.id.msg_dnd_toggle) {
            // Requests the opposite of the toggle's current state: on sends "0", off sends "1".
            // The success handler then sets the toggle to match.
            updateGroupInfo(null, msgDndToggle.isToggleOn() ? "0" : "1", null);
        } else if (id == R.id.btn_quit_group) {
            // Quitting is blocked while the communication environment is closed, and also while
            // the user is team master, with a different message for owners.
            if (CommunicationStatusManager.getInstance().isEnvironmentClosed()) {
                ToastManager.show(getString(R.string.str_phone_interceptor_tip_1));
            } else if (ChatMatchTeamServiceProxy.getInstance().isTeamMaster()) {
                if (isOwner) {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1631));
                } else {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1632));
                }
            } else {
                showQuitDialog();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound before the arguments are read, so the fields annotated with BindView
        // exist by the time onViewCreated calls setupViews.
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.fragment_group_setting, container, false);
        unbinder = ButterKnife.bind(this, view);
        if (args != null) {
            groupInfo = (Group) args.getSerializable(TAG_GROUP_INFO);
            String userId = UserInfoSPManager.getInstance().getUserId();
            // A missing group makes the user id be compared with an empty string.
            isOwner = TextUtils.equals(userId, groupInfo == null ? "" : groupInfo.getOwnerId());
        }
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores events for other groups. It reloads the group from GroupService, copies in only its
     * user list (leaving name, summary and flags as they are), and rebuilds the grid.
     */
    @Subscribe
    public void onGroupInfoUserChanged(GroupInfoUserChangedEvent event) {
        if (event == null || groupInfo == null || groupInfo.getId() != event.groupId) {
            return;
        }
        Group group = GroupService.getInstance().getGroupById(event.groupId);
        if (group != null && group.getUserList() != null) {
            groupInfo.setUserList(group.getUserList());
            refreshMembers();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * Every outcome, success, failure or exception, closes the progress tip and finishes the host
     * activity if it is still attached.
     */
    public void quitGroup() {
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().quitGroup(UserInfoSPManager.getInstance().getUserId(), groupInfo.getId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        TipsDialog.getInstance().dismissTips();
                        WBLogger.e(e.toString());
                        final Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        TipsDialog.getInstance().dismissTips();
                        showToast(msg);
                        WBLogger.w("[onFail]" + code + ":" + msg);
                        final Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        TipsDialog.getInstance().dismissTips();
                        showToast(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1630));
                        // Batch-ack the group's message ids found up to ten minutes before the server time
                        long readTime = MqttManager.getInstance().toServerTime(System.currentTimeMillis()) - 10 * 60 * 1000;
                        MessageService.getInstance().loadUnreadGroupSids(groupInfo.getId(), readTime, new DBResultCallback<List<String>>() {
                            @Override
                            public void onNext(List<String> sids) {
                                ChatMsgMgr.getInstance().sendBatchAck(sids);
                            }
                        });

                        // Records this group's id as deleted for the current user and removes its
                        // session, then posts QuitGroupEvent before the screen closes.
                        List<String> ids = new ArrayList<>();
                        ids.add(String.valueOf(groupInfo.getId()));
                        UserInfoSPManager.getInstance().addDeletedGroupIds(UserInfoSPManager.getInstance().getUserId(), ids);
                        SessionService.getInstance().deleteSession(groupInfo.getId());
                        EventBus.getDefault().post(new QuitGroupEvent());
                        final Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }));
    }
}
