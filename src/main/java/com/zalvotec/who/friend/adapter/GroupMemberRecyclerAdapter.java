/*
 * Adapts a list of GroupMemeber rows for a RecyclerView that mixes section title rows with member
 * rows, where each row's getViewType value picks the holder and layout. setMemberList swaps in the
 * whole list and redraws it. Member rows show an avatar with a head dress, a name, a role badge
 * and a section letter. Avatar taps open the member's profile route, while row taps and long
 * presses go to an optional OnListItemClickListener. getPositionForSection maps a character code
 * to the first row carrying that key.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class GroupMemberRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
    private List<GroupMemeber> memberList;
    private Context context;
    /**
     * These values must match what GroupMemeber.getViewType returns, because onCreateViewHolder
     * switches on them; types 1 and 2 both produce a TitleViewHolder but inflate different
     * layouts.
     */
    public static final int TYPE_MEMBER = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_TITLE_SECOND = 2;
    private OnListItemClickListener listItemClickListener;

    public GroupMemberRecyclerAdapter(Context mContext){
        this.context = mContext;
    }
    @Override
    public int getItemCount() {
        // Before setMemberList has been called the list is null, and the adapter reports zero
        // rows.
        return memberList == null ? 0 : memberList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This has no null check, so it relies on the RecyclerView asking only for positions below
        // getItemCount.
        return memberList.get(position).getViewType();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        WBLogger.d("sectionIndex:" + sectionIndex);
        // The section index is compared with the key's char code. For example, 65 matches the
        // first row whose key is 'A'. Rows with a null key, such as title rows without one, are
        // skipped. The result is -1 when no row matches, and a non-null list is required.
        for (int i = 0; i < memberList.size(); i++) {
            GroupMemeber member = memberList.get(i);
            if (member.getKey() == null) {
                continue;
            }
            if (member.getKey().charValue() == sectionIndex) {
                WBLogger.d("i:" + i);
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position maps to section 0 and getSections is empty, so only the position lookup
        // carries information.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    public void setMemberList(List<GroupMemeber> memberList) {
        // The caller's list is kept as the same reference and every row is rebound. Later edits to
        // that list show up only after another notify call.
        this.memberList = memberList;
        notifyDataSetChanged();
    }

    public void setOnListItemClickListener(OnListItemClickListener listItemClickListener){
        this.listItemClickListener=listItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Title rows use the member's nickname as the header text.
        if (viewHolder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
            titleViewHolder.keyView.setText(memberList.get(position).getNickname());
        } else if (viewHolder instanceof MemberViewHolder) {
            final MemberViewHolder memberViewHolder = (MemberViewHolder) viewHolder;
            // If the list is empty, the member holder is left with whatever content it had from
            // its previous bind.
            if (memberList != null && memberList.size() > 0) {
                final GroupMemeber member = memberList.get(position);
                loadAvatar(member.getAvatar(), memberViewHolder.avatarView);
                HeaderDressManager.loadJsonForHolder(HeaderDressView.builder(context)
                                .setTarget(memberViewHolder.avatarView)
                                .setType(1), member.getHeadDressString(),
                        memberViewHolder);
                memberViewHolder.nameView.setText(member.getNickname());
                // The remark is hidden on every bind, because holders are reused from other
                // positions.
                memberViewHolder.remarkView.setVisibility(View.GONE);
                // roleFlg 1 shows the duty text on the group_role_owner_bg drawable, and 3 shows
                // it on group_role_manager_bg. Any other value hides the badge, which also resets
                // a recycled holder that showed one before.
                switch (member.getRoleFlg()) {
                    case 1:
                        memberViewHolder.roleView.setVisibility(View.VISIBLE);
                        memberViewHolder.roleView.setText(member.getDutyDesc());
                        memberViewHolder.roleView.setBackgroundResource(R.drawable.group_role_owner_bg);
                        break;
                    case 3:
                        memberViewHolder.roleView.setVisibility(View.VISIBLE);
                        memberViewHolder.roleView.setText(member.getDutyDesc());
                        memberViewHolder.roleView.setBackgroundResource(R.drawable.group_role_manager_bg);
                        break;
                    default:
                        memberViewHolder.roleView.setVisibility(View.GONE);
                        break;
                }
                // The letter appears only on a member marked as the first of its key that is not a
                // disabled type. For example, in the rows A-Alice, A-Adam, the letter shows above
                // Alice only.
                if (member.isFirstKey() && !member.isDisableType()){
                    memberViewHolder.keyView.setVisibility(View.VISIBLE);
                    memberViewHolder.keyView.setText(String.valueOf(member.getKey()));
                }
                else{
                    memberViewHolder.keyView.setVisibility(View.GONE);
                }
                // throttleFirst passes the first tap and drops the others within 500 ms. The tap
                // opens the profile route with uid and url query values and request code 1000.
                RxView.clicks(memberViewHolder.avatarView)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        UserInfo info = new UserInfo();
                        info.uid = member.getUid();
                        info.username = member.getNickname();
                        info.imgUrlSmall = member.getAvatar();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("uid", info.uid);
                        map.put("url", info.imgUrlSmall);
                        String route = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, map);
                        WBRouter.navigateForResult(context, route, 1000);
                    }
                });

                // A tap on the whole row, not the avatar, calls onAvatarClick. The member and
                // position are the ones captured at bind time.
                RxView.clicks(memberViewHolder.friendLayout)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                if (listItemClickListener != null) {
                                    listItemClickListener.onAvatarClick(member, position);
                                }
                            }
                        });


                // Returning true consumes the long press even when no listener is set.
                memberViewHolder.friendLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listItemClickListener != null) {
                            listItemClickListener.onItemLongClick(member, position);
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Glide crops the image to a circle, shows the app-wide placeholder while loading, and caches
     * the fetched source data on disk.
     */
    protected void loadAvatar(String path, ImageView imageView) {
        Glide.with(context).load(path).transform(new CropCircleTransformation()).placeholder(BaseApplication.avatarPlaceholderDrawable).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // An unknown view type falls through and returns null.
        switch (viewType) {
            case TYPE_MEMBER:
                MemberViewHolder memberViewHolder = new MemberViewHolder(LayoutInflater.from(context).inflate(R.layout.item_member_list, viewGroup, false));
                return memberViewHolder;
            case TYPE_TITLE:
                TitleViewHolder titleViewHolder = new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_member_title, viewGroup, false));
                return titleViewHolder;
            case TYPE_TITLE_SECOND:
                TitleViewHolder titleViewHolder_two = new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_member_title2, viewGroup, false));
                return titleViewHolder_two;
        }
        return null;
    }

    /**
     * keyView is filled by ButterKnife through the matching _ViewBinding class when the holder is
     * built.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.key_view)
        TextView keyView;

        TitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView roleView, nameView, remarkView, timeView, keyView;
        RelativeLayout friendLayout;

        /**
         * Views are looked up once per inflated item. Any id missing from item_member_list leaves
         * that field null.
         */
        MemberViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.header);
            roleView = itemView.findViewById(R.id.role_tv);
            nameView = itemView.findViewById(R.id.name);
            remarkView = itemView.findViewById(R.id.remark_tv);
            keyView = itemView.findViewById(R.id.key_view);
            timeView = itemView.findViewById(R.id.time_tv);
            friendLayout = itemView.findViewById(R.id.friend_layout);
        }
    }

    /**
     * Callbacks for row interaction. Both receive the bound member and the adapter position
     * captured at bind time.
     */
    public interface OnListItemClickListener {
        void onAvatarClick(GroupMemeber member, int position);
        void onItemLongClick(GroupMemeber member, int position);
    }
}
