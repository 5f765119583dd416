/*
 * Shows room administrators, or search results of candidate administrators, with one row per
 * AdminBean. Each row has an action button whose meaning depends on the isSearch mode fixed at
 * construction. In list mode the button text reflects whether the admin was already called, and a
 * tap asks the hosting RoomManagerActivity to remove that admin. In search mode the button offers
 * to add the user, and a tap is forwarded to addAdmin only for users who are neither admins
 * already nor the current user. Tapping the avatar opens the user's profile through the router.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.RoomManagerActivity;
import com.zalvotec.who.voiceroom.bean.RoomAdminBean;
import com.zalvotec.who.voiceroom.util.VoiceRoomManagerUtils;

import java.util.HashMap;

public class RoomManagerAdapter extends BaseAdapter<RoomAdminBean.AdminBean> {

    /**
     * Set once in the constructor. When true it hides the room status text and switches the action
     * button from remove to add.
     */
    private boolean isSearch;
    public RoomManagerAdapter(Context context, boolean isSearch) {
        super(context);
        this.isSearch = isSearch;
    }

    @Override
    protected void convert(BaseViewHolder holder, final RoomAdminBean.AdminBean admin, int position) {

        holder.loadImage(R.id.user_icon, admin.iconImg).setText(R.id.user_name, admin.username)
                .setVisible(R.id.room_statue, !isSearch)
                .setOnClickListener(R.id.user_icon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        HashMap<String, String> map = new HashMap<>();
                        // The admin's uid is appended to the USER_PROFILE protocol as the uid
                        // parameter to build the profile URL.
                        map.put("uid", admin.uid );
                        String url = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, map);
                        // The cast requires the adapter's context to be an Activity; any other
                        // context throws ClassCastException on tap.
                        WBRouter.navigateVia((Activity) context, url,
                                CoreRouterImpl.getInstance());
                    }
                })
                .setOnClickListener(R.id.call_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (isSearch) {

                            SensorsAnalyticsUitl.clickWithInvite(context,"add_admin_voice","","","","","increase_admin_list_page");
                            try {
                                // Existing admins and the current user are skipped, which is the
                                // same test that picks the button label in convert below. Any
                                // exception from this check is printed, and the tap then does
                                // nothing beyond the analytics event.
                                if (!VoiceRoomManagerUtils.getInstance().isAdmin(admin.uid) &&
                                        !UserInfoSPManager.getInstance().isCurrentUser(admin.uid)) {

                                    if (context instanceof RoomManagerActivity) {

                                        ((RoomManagerActivity)context).addAdmin(admin.uid);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }else{
                            SensorsAnalyticsUitl.clickWithInvite(context,"call_admin_voice","","","","","admin_list_page");
                            // Both adding and removing go through the hosting RoomManagerActivity.
                            // With any other context the tap only records the analytics event.
                            if (context instanceof RoomManagerActivity) {

                                ((RoomManagerActivity)context).removeManager(admin);
                            }
                        }

                    }
                })
                .setText(R.id.room_statue, admin.isInRoom())
                .setRightDrawable(R.id.user_name, admin.getGenderDrawableId());


        if (!isSearch) {
            // In list mode the label switches on admin.isCalled, and the button is hidden for
            // admins whose inRoom equals 1.
            holder.setText(R.id.call_tv, admin.isCalled ? context.getResources().getString(R.string.str_al_zhaohuan) :
                    context.getResources().getString(R.string.str_zhaohuan)).setVisible(R.id.call_tv, admin.inRoom != 1);
        } else {

            try {
                // Mirrors the click check: admins and the current user get the
                // audio_room_all_is_manager text, and everyone else gets audio_room_set_manager.
                // If the check throws, the label is not set on this bind.
                if (VoiceRoomManagerUtils.getInstance().isAdmin(admin.uid) ||
                        UserInfoSPManager.getInstance().isCurrentUser(admin.uid)) {

                    holder.setText(R.id.call_tv, context.getResources().getString(R.string.audio_room_all_is_manager));
                } else {

                    holder.setText(R.id.call_tv, context.getResources().getString(R.string.audio_room_set_manager));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getItemLayoutId(int position, RoomAdminBean.AdminBean data) {
        return R.layout.room_manager_layout;
    }
}
