/*
 * Binds a list of relation entries into a RecyclerView and picks one of two row layouts for each
 * entry: a couple row when the entry has a non-empty ringIcon, and a single row otherwise.
 * onBindViewHolder first runs bindCommon for the avatar, header dress, relation ring, level text
 * and the two throttled click streams. It then casts the holder and finishes with either
 * bindSingle or bindCouple. getItemViewType and onBindViewHolder both test ringIcon, so the layout
 * created and the cast made must stay in step. Clicks go to the one listener set through
 * setOnRelationClickListener.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.Relations;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.widget.RelationRingView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

public class UserRelationAdapter extends RecyclerView.Adapter<UserRelationAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference, not copied; a null list gives zero rows, and callers must notify the
     * adapter after changing it in place.
     */
    private final List<Relations.Relation> relations;
    /**
     * Optional; while null, avatar and row clicks are ignored.
     */
    private OnRelationClickListener clickListener;

    /**
     * onCreateViewHolder treats every view type other than TYPE_COUPLE as single.
     */
    private static final int TYPE_SINGLE = 1;
    private static final int TYPE_COUPLE = 2;

    public UserRelationAdapter(Context context, List<Relations.Relation> relations) {
        this.context = context;
        this.relations = relations;
    }

    /**
     * Binds the views both layouts share. The position is captured at bind time, so the click
     * callbacks report the index the row had when it was last bound.
     */
    private void bindCommon(ViewHolder holder, Relations.Relation relation, int position) {

        HeaderDressManager.loadForHolder(HeaderDressView.builder(context).setTargetAt(holder.avatar, 1), relation.headDressList, holder);
        // BaseApplication.defaultAvatar is passed as the placeholder drawable for the circular
        // avatar.
        ImageLoaderUtils.loadCircleWithDrawablePlaceholder(context, relation.iconImg, BaseApplication.defaultAvatar, holder.avatar);
        holder.relationRing.setUrls(relation.relationIcon, relation.relationIconSvga);

        //等级图标
        if (UserInfoSPManager.getInstance().getRelationLevelSwitch() == 1) {
            // Level text shows only when the stored relation level switch equals 1; the else
            // branch hides it so a recycled row never keeps an earlier entry's level.
            holder.grade.setVisibility(View.VISIBLE);
            holder.grade.setText(relation.levelDesc);
        } else {
            holder.grade.setVisibility(View.GONE);
        }
        //头像点击
        RxView.clicks(holder.avatar)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                        // throttleFirst passes the first click and drops any others within the
                        // next 500 ms; for example, taps at 0, 200 and 600 ms deliver only those
                        // at 0 and 600. The listener field is read when the click arrives, so a
                        // listener set after binding still gets it.
                        @Override
                        public void call(Void aVoid) {
                            if (clickListener != null) {
                                clickListener.onAvatarClick(position);
                            }
                        }
                    });

        // The same 500 ms throttle applies to taps anywhere on the row, and these are routed to
        // onItemClick instead.
        RxView.clicks(holder.itemView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (clickListener != null) {
                                clickListener.onItemClick(position);
                            }
                        }
                    });
    }

    /**
     * Fills in the current user's side of a couple row: its own avatar, header dress tagged
     * relation_myself, and level text from the my-prefixed fields. The self ring reuses the
     * entry's relationIcon, and ringView loads and starts the ringIcon that selected this layout.
     */
    private void bindCouple(CoupleViewHolder holder, Relations.Relation relation) {

        HeaderDressManager.loadForHolder(HeaderDressView.builder(context).setTag("relation_myself").setTargetAt(holder.avatarSelf, 1), relation.myHeadDressList, holder);
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(context, relation.myIconImg, holder.avatarSelf);
        holder.relationRingSelf.setUrls(relation.relationIcon, relation.relationIconSvga);
        holder.ringView.setUrl(relation.ringIcon).start();

        //等级图标
        if (UserInfoSPManager.getInstance().getRelationLevelSwitch() == 1) {
            // Uses the same switch as bindCommon, so both level labels appear or hide together.
            holder.gradeSelf.setVisibility(View.VISIBLE);
            holder.gradeSelf.setText(relation.myLevelDesc);
        } else {
            holder.gradeSelf.setVisibility(View.GONE);
        }
        // Tapping one's own avatar shows a toast instead of calling the listener; this listener is
        // a plain click listener with no throttle.
        holder.avatarSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.profile_already_this_page));
            }
        });
    }

    /**
     * Shows the relation name only when relationType is 5; any other type hides it, clearing state
     * left by a recycled row.
     */
    private void bindSingle(SingleViewHolder holder, @NonNull Relations.Relation relation){
        if(relation.relationType ==5){
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(relation.relationName);
        } else {
            holder.nameView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // getItemViewType and onBindViewHolder only run for positions below this count.
        return relations == null ? 0 : relations.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A non-empty ringIcon selects the couple layout; null or empty selects the single layout.
        return !TextUtils.isEmpty(relations.get(position).ringIcon) ? TYPE_COUPLE : TYPE_SINGLE;
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, final int position) {
        Relations.Relation relation = relations.get(position);
        // A null entry is left unbound, so a recycled holder keeps whatever it showed before.
        if (relation == null) {
            return;
        }

        //公共部分
        bindCommon(holder, relation, position);

        //差异化数据源
        if (TextUtils.isEmpty(relation.ringIcon)) {
            // The cast holds because onCreateViewHolder built this holder from the same ringIcon
            // test through getItemViewType; if the two tests ever disagree, this throws
            // ClassCastException.
            bindSingle((SingleViewHolder)holder, relation);
        } else {
            bindCouple((CoupleViewHolder)holder, relation);
        }
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Both layouts must contain iv_avatar, iv_relation and tv_grade, because the base
        // ViewHolder looks them up.
        if (viewType != TYPE_COUPLE) {
            return new SingleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_userinfo_relation, parent,
                    false));
        } else {
            return new CoupleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_userinfo_relation_couple, parent,
                    false));
        }
    }

    /**
     * May be called before or after binding, since clicks read the field when they arrive; passing
     * null stops delivery.
     */
    public void setOnRelationClickListener(OnRelationClickListener onRelationClickListener) {
        clickListener = onRelationClickListener;
    }

    /**
     * Looks up the views both layouts share; if a layout lacked iv_relation, findViewById would
     * return null and setLoopCount would throw.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        RelationRingView relationRing;
        TextView grade;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            relationRing = itemView.findViewById(R.id.iv_relation);
            relationRing.setLoopCount(-1);
            grade = itemView.findViewById(R.id.tv_grade);
        }
    }

    static class SingleViewHolder extends ViewHolder {

        TextView nameView;

        SingleViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_relation_name);
        }
    }

    /**
     * Adds the self-side avatar, ring, level label and the SVGA ring view that only the couple
     * layout contains.
     */
    static class CoupleViewHolder extends ViewHolder {

        ImageView avatarSelf;
        RelationRingView relationRingSelf;
        TextView gradeSelf;
        SVGAPlayerImageView ringView;

        CoupleViewHolder(View itemView) {
            super(itemView);
            avatarSelf = itemView.findViewById(R.id.iv_avatar_self);
            relationRingSelf = itemView.findViewById(R.id.iv_relation_self);
            relationRingSelf.setLoopCount(-1);
            gradeSelf = itemView.findViewById(R.id.tv_grade_self);
            ringView = itemView.findViewById(R.id.iv_ring);
        }
    }
    /**
     * Both callbacks receive the adapter position captured when the row was bound.
     */
    public interface OnRelationClickListener {
        void onAvatarClick(int position);
        void onItemClick(int position);
    }
}
