/*
 * Binds group members into item_group_member rows through the BaseAdapter base, one row per entry.
 * An entry of type 0 is a real member with an avatar, while types 1, 2 and 3 show fixed add,
 * delete and cancel icons. setMode switches between normal and edit mode and rebinds every row. In
 * edit mode, members other than the master get a delete badge, and a tap on it goes to the
 * DeleteUserListener.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.who.friend.R;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter<GroupMemeber> {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;

    public interface DeleteUserListener {
        void onDeleteUser(String uid, String name);
    }

    DeleteUserListener deleteUserListener;

    /**
     * Starts as MODE_NORMAL (0); change it only through setMode so that the rows are rebound.
     */
    int mode;
    String masterUid;

    public GroupMemberAdapter(Context context, String masterUid) {
        super(context);
        this.masterUid = masterUid;
    }

    @Override
    protected void convert(BaseViewHolder holder, GroupMemeber item, int position) {
        // A missing nickname is stored as an empty string on the item itself and shown blank, with
        // no remark lookup.
        if (TextUtils.isEmpty(item.getNickname())) {
            item.setNickname("");
            holder.setText(R.id.user_name, item.getNickname());
        } else {
            final BaseViewHolder holder1 = holder;
            // Otherwise the shown name comes from the remark callback: Utils.getDisplayName of the
            // remark, or blank when the remark is empty.
            RemarkDWManager.getInstance().loadRemark(item.getUid(), item.getNickname(), new DWCallBack<RemarkDWDataResult>() {
                @Override
                public void onResult(RemarkDWDataResult data) {
                    String name = Utils.getDisplayName(data.remark);
                    if (TextUtils.isEmpty(data.remark)) {
                        name = "";
                    }
                    holder1.setText(R.id.user_name, name);
                }
            });
        }

        // Reports the member's uid and nickname to the listener if one is set, then records the
        // click with the analytics helper.
        holder.findView(R.id.del_member).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (deleteUserListener != null)
                    deleteUserListener.onDeleteUser(item.getUid(), item.getNickname());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        switch (item.getType()) {
            case 0:
                if (mode == MODE_NORMAL) {
                    holder.findView(R.id.del_member).setVisibility(View.GONE);
                } else {
                    // In edit mode the badge is shown for every member except the master, so the
                    // master is never offered for removal.
                    holder.findView(R.id.del_member).setVisibility(TextUtils.equals(masterUid, item.getUid()) ? View.GONE : View.VISIBLE);
                }
                holder.loadCircleImage(R.id.icon, item.getAvatar());
                break;
            case 1:
                holder.findView(R.id.del_member).setVisibility(View.GONE);
                holder.setImageRes(R.id.icon, R.drawable.group_member_add);
                break;
            case 2:
                holder.findView(R.id.del_member).setVisibility(View.GONE);
                holder.setImageRes(R.id.icon, R.drawable.group_member_del);
                break;
            case 3:
                holder.findView(R.id.del_member).setVisibility(View.GONE);
                holder.setImageRes(R.id.icon, R.drawable.group_member_cancel);
                break;
            // Other types leave the badge and icon as the recycled view had them.
            default:
                break;
        }
        // The master marker is shown on any entry whose uid equals masterUid, whatever its type.
        holder.findView(R.id.group_master_icon).setVisibility(TextUtils.equals(masterUid, item.getUid()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getItemLayoutId(int viewType, GroupMemeber data) {
        return R.layout.item_group_member;
    }

    @Override
    public List<GroupMemeber> getData() {
        return super.getData();
    }

    public int getMode() {
        return mode;
    }

    public void setDeleteUserListener(DeleteUserListener deleteUserListener) {
        this.deleteUserListener = deleteUserListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Rebinds all rows so the delete badges match the new mode.
        notifyDataSetChanged();
    }
}
