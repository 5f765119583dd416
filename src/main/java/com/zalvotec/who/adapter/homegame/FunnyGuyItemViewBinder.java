/*
 * Binds one entry of a nearby-players home list into a card that shows either a "more" tile or a
 * user card. The "more" tile opens the nearby-playing screen. The user card shows an avatar, sign,
 * location, name and one action. onCreateViewHolder inflates the item layout, and the holder binds
 * its views. onBindViewHolder then picks the mode from isMoreInfoBtn and attaches throttled click
 * handlers. The action either confirms and calls addFriend or opens a chat. On success, addFriend
 * sets the item's isAddFriend to 2 in place and asks the adapter to redraw that row, so the next
 * bind shows the chat action.
 */
package com.zalvotec.who.adapter.homegame;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.R;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class FunnyGuyItemViewBinder extends ItemViewBinder<NewVersionHomeGameBean.GameListBean.ListBean,FunnyGuyItemViewBinder.FunnyGuyViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull final  FunnyGuyViewHolder holder, @NonNull final  NewVersionHomeGameBean.GameListBean.ListBean item) {
        // A value of 1 means "add friend". A value of 0 shows the description label with an arrow.
        // Any other value, such as the 2 set after a successful request, shows the message action
        // that opens chat.
        final boolean isAddFriend = item.isAddFriend() == 1;
        // three items per row, minus the horizontal margins
        int avatarHeight = (DisplayUtil.getScreenWidth(holder.getContext()) - DisplayUtil.dip2px(holder.getContext(),42))/3;
        // Worked example: with a screen width of 1080px at density 3, 42dp is 126px, so (1080 -
        // 126) / 3 = 318px, truncated by integer division. Holders are recycled across both modes,
        // so each branch sets the visibility of both layouts and the SVGA state.
        if(item.isMoreInfoBtn()){
            ViewGroup.LayoutParams emptyLayoutParams = holder.emptyLayout.getLayoutParams();
            holder.normalLayout.setVisibility(View.GONE);
            holder.emptyLayout.setVisibility(View.VISIBLE);
            holder.loadMoreSvga
                    .setUrl("home_nearby_more.svga")
                    .load();
            // Makes the tile as tall as a user card, which is the avatar height plus 34dp.
            emptyLayoutParams.height = avatarHeight + ViewUtils.dp2px(holder.getContext(),34);
            holder.emptyLayout.setLayoutParams(emptyLayoutParams);
            // Each bind subscribes a new click handler, and throttleFirst drops further taps
            // within 500ms of the first one.
            RxView.clicks(holder.emptyLayout).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            IntentManager.startHomeNearbyPlaying(holder.getContext());
                        }
                    });
        }
        else{
            RelativeLayout.LayoutParams avatarLayoutParams = (RelativeLayout.LayoutParams)holder.avatarIv.getLayoutParams();
            avatarLayoutParams.height = avatarHeight;
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.emptyLayout.setVisibility(View.GONE);
            holder.loadMoreSvga.keepStoppedOnLoad();
            holder.avatarIv.setLayoutParams(avatarLayoutParams);
            ImageLoaderUtils.loadUrl(holder.getContext(),item.getIcon(),holder.avatarIv);
            RxView.clicks(holder.avatarIv).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            AppRuntimeUtils.openUserInfo(holder.getContext(),item.getUid());
                        }
                    });
            // TextUtils.isEmpty treats null as empty, so a missing sign hides the view rather than
            // showing blank text.
            if(TextUtils.isEmpty(item.getSign())){
                holder.sign.setVisibility(View.GONE);
            }
            else {
                holder.sign.setVisibility(View.VISIBLE);
                holder.sign.setText(item.getSign());
            }
            if(!TextUtils.isEmpty(item.getLbs())){
                holder.lbsText.setVisibility(View.VISIBLE);
                holder.lbsText.setText(item.getLbs());
            }
            else{
                holder.lbsText.setVisibility(View.GONE);
            }
            holder.userName.setText(item.getName());
            // A sex value of 0 picks one card background, and any other value picks the other; the
            // sex icon is hidden in every case.
            int color = WBContext.getAppContext().getResources().getColor(item.getSex() == 0 ? R.color.color_F2F5FA : R.color.color_FFF0FA);
            holder.cardView.setCardBackgroundColor(color);
            holder.sex.setVisibility(View.GONE);
            if(item.isAddFriend() == 0){
                holder.actionName.setVisibility(View.GONE);
                holder.actionDesc.setVisibility(View.VISIBLE);
                holder.arrowIcon.setVisibility(View.VISIBLE);
                holder.actionDesc.setText(item.getPrefix() + item.getTitle());
            }
            else{
                holder.actionName.setVisibility(View.VISIBLE);
                // Only the start drawable is set; the other three sides get 0, meaning no
                // drawable.
                int drawableId = isAddFriend ? R.drawable.nearby_add_friend_icon : R.drawable.nearby_msg_icon;
                holder.actionName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableId,0,0,0);
                holder.actionName.setText(WBContext.getAppContext().getString(isAddFriend ? R.string.m_biz_friend_str_auto_1548 : R.string.m_biz_friend_str_auto_1547));
                holder.actionDesc.setVisibility(View.GONE);
                holder.arrowIcon.setVisibility(View.GONE);
            }
            // The handler is attached in both branches, but when isAddFriend() is 0 this view is
            // GONE and cannot be tapped.
            RxView.clicks(holder.actionName)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // isAddFriend was captured at bind time. After a successful add,
                            // notifyItemChanged triggers a rebind, which creates a handler that
                            // sees the new value.
                            if(isAddFriend){
                                SensorsAnalyticsUitl.clickPageButton(holder.getContext(), "home", "addfriend");
                                new AlertDialog.Builder(holder.getContext())
                                        .setTitle(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1540))
                                        .setMessage(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1541,item.getName(),item.getPrice()))
                                        .setPositiveButton(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1544), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // getPosition(holder) is read when the confirm
                                                // button is tapped, not when the row was bound.
                                                addFriend(holder.getContext(),item,getPosition(holder));
                                            }
                                        })
                                        .setNegativeButton(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1545), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                            else{
                                // The name is URI-encoded so characters such as spaces or "&"
                                // don't break the query string; the uid is appended unencoded.
                                WBRouter.navigate(holder.getContext(),URIProtocol.PATH_CHAT + "?uid=" + item.getUid() + "&uname=" + Uri.encode(item.getName()));
                            }
                        }
                    });
            RxView.clicks(holder.actionDesc)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            SensorsAnalyticsUitl.clickPageButton(holder.getContext(), "home", "home_play_label");
                            // The item's opt value is handed to the router as the destination to
                            // open.
                            WBRouter.navigateVia(holder.getContext(),item.getOpt(), CoreRouterImpl.getInstance());
                        }
                    });
        }
    }

    @Override
    @NonNull
    protected FunnyGuyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the list attaches the returned view itself; the parent is
        // used only for layout params.
        View root = inflater.inflate(R.layout.item_nearby_playing_layout, parent, false);
        return new FunnyGuyViewHolder(root,parent.getContext());
    }

    /**
     * On error, the callback prints the stack trace and shows a toast, leaving the item unchanged
     * so the add action stays visible.
     */
    final void addFriend(Context context, final NewVersionHomeGameBean.GameListBean.ListBean item, final int position){
        FriendService.getInstance().requestAddFriend(item.getUid(), new DBResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1562));
            }

            @Override
            public void onNext(String s) {
                // Setting 2 makes the next bind show the message action, because the value is
                // neither 0 nor 1.
                item.isAddFriend(2);
                getAdapter().notifyItemChanged(position);
            }
        });
    }

    /**
     * Fields are package-private so that both the binding class and this binder can assign and
     * read them.
     */
    public static class FunnyGuyViewHolder extends BaseViewHolder {
        @BindView(R.id.card_view)
        CardView cardView;
        @BindView(R.id.normal_layout)
        RelativeLayout normalLayout;
        @BindView(R.id.empty_layout)
        RelativeLayout emptyLayout;
        @BindView(R.id.load_more)
        SVGAPlayerImageView loadMoreSvga;
        @BindView(R.id.avatar_iv)
        ImageView avatarIv;
        @BindView(R.id.sign)
        TextView sign;
        @BindView(R.id.lbs_text)
        TextView lbsText;
        @BindView(R.id.user_name)
        TextView userName;
        @BindView(R.id.sex_icon)
        ImageView sex;
        @BindView(R.id.action_name)
        TextView actionName;
        @BindView(R.id.action_desc)
        TextView actionDesc;
        @BindView(R.id.arrow_icon)
        ImageView arrowIcon;
        public FunnyGuyViewHolder(View itemView,Context context) {
            super(itemView,context);
            // Must run after super so every view field is set before onBindViewHolder uses the
            // holder.
            ButterKnife.bind(this,itemView);
        }
    }
}
