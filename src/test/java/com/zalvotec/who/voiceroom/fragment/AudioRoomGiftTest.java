package com.zalvotec.who.voiceroom.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;

import com.zalvotec.sdk.psm.gift.GiftManager;
import com.zalvotec.sdk.psm.gift.GiftView;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.gift.fragment.NormalGiftPanelFragment;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/**
 * In room r1 the user taps the room's gift button, the gift panel loads its tabs and gifts,
 * the user picks a gift and sends it, the app posts /v3/gift/sendGiftInRoom and the room plays the gift in a gift lane.
 * Its helpers serve the other gift tests of this package (one room entry per test class: the room's managers are singletons).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomGiftTest {

    @Test
    public void sendsAGiftToTheOwner() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = enterWithGifts(hosts, "{\"giftId\":501,\"name\":\"Rose\",\"level\":1,\"cost\":{\"type\":2,\"num\":10}},"
                    + "{\"giftId\":502,\"name\":\"Car\",\"level\":1,\"cost\":{\"type\":2,\"num\":50}}");
            NormalGiftPanelFragment panel = openPanel(hosts, room);
            assertEquals("2001", hosts.api.lastRequest("/v3/gift/getGiftInfoByTagId").field("toUid"));
            tapGift(panel.getView().findViewById(R.id.pager), 1); // the user picks the second gift, Car
            AppRun.tap(panel.getView().findViewById(R.id.gift_send));

            RoomEntry.await("the gift sent", () -> hosts.api.lastRequest("/v3/gift/sendGiftInRoom") != null);
            ApiServer.Recorded send = hosts.api.lastRequest("/v3/gift/sendGiftInRoom");
            assertEquals("1001", send.field("sendUid"));
            assertEquals("2001", send.field("recvUid"));
            assertEquals("502", send.field("giftId"));
            assertEquals("1", send.field("giftCount"));
            assertEquals("r1", send.field("roomId"));
            RoomEntry.await("the gift played in a gift lane of the room", () -> playing(room.screen.getWindow().getDecorView()) != null);
            GiftBean played = playing(room.screen.getWindow().getDecorView());
            assertEquals("Car", played.getGiftName());
            assertEquals("2001", played.getToUid());
            assertEquals("Host", played.getToName());
        }
    }

    /** answers the gift panel's calls with gifts (JSON objects) and 100 diamonds; enters r1 (owner 2001, "Host") */
    static RoomEntry enterWithGifts(Hosts hosts, String gifts) throws Exception {
        hosts.api.answer("/v3/liveroom/getLiveRoom", "{\"liveroom\":{\"roomId\":\"r1\",\"roomUid\":\"2001\",\"title\":\"Night Talk\"}}");
        hosts.api.answer("/v3/liveroom/bottomFunction/getBottomFunctionBasic", "{\"result\":{\"live\":{\"voiceView\":"
                + "[{\"functionId\":7,\"funcName\":\"gift\",\"option\":\"wanba://voiceRoom/ownerGift\",\"weight\":1}]}}}");
        hosts.api.answer("/v3/gift/getGiftMsgShowConfig", "{\"canSendMoreUser\":1,\"msgShowUrlAllRoom\":\"all-room-banner\"}");
        hosts.api.answer("/v3/gift/getGiftTags", "{\"giftTag\":[{\"id\":11,\"name\":\"Classic\",\"type\":1,\"defaultOpen\":true}]}");
        hosts.api.answer("/v3/gift/getGiftInfoByTagId", "{\"giftList\":[" + gifts + "],\"userInfo\":{\"diamond\":100,\"money\":0,\"doudou\":0},"
                + "\"config\":{\"reqDoubleHitLimitCount\":10,\"reqDoubleHitLimitExpire\":0.5}}");
        hosts.api.answer("/v3/gift/sendGiftInRoom", "{\"doubleHit\":{\"doubleHitExpire\":3}}");
        hosts.api.answer("/v3/gift/sendGiftDoubleHitEnd", "{}");
        RoomEntry room = RoomEntry.prepare(hosts);
        UserInfoSPManager.getInstance().setGiftIdForTab(0, 0); // no gift remembered from an earlier choice
        hosts.api.answer("/v3/liveroom/getJoinRoomConfig", hosts.api.data("/v3/liveroom/getJoinRoomConfig").toString()
                .replaceFirst("\\}$", ",\"ownerInfo\":{\"uid\":\"2001\",\"name\":\"Host\"}}"));
        room.launch().open();
        room.say("roomBasic", "{\"roomId\":\"r1\",\"owner\":\"2001\",\"title\":\"Night Talk\",\"startTime\":1700000000000,"
                + "\"voiceRoom\":{\"roomType\":0,\"liveType\":0,\"broadcastId\":\"b1\"}}");
        RoomEntry.await("the room's gift config taken", () -> "all-room-banner".equals(GiftManager.getMsgShowUrlAllRoom())); // lanes wait for it
        return room;
    }

    /** taps the room's gift button; the panel, once its gifts are shown */
    static NormalGiftPanelFragment openPanel(Hosts hosts, RoomEntry room) throws InterruptedException {
        AudioRoomFragment roomFragment = room.screen.getAudioRoomFragment();
        RecyclerView buttons = roomFragment.bottomFunctionRv;
        RoomEntry.await("the gift button", () -> buttons.getAdapter() != null && buttons.getAdapter().getItemCount() > 0);
        click(buttons, 0);

        NormalGiftPanelFragment[] panel = new NormalGiftPanelFragment[1];
        RoomEntry.await("the gift panel with its gifts", () -> {
            for (Fragment f : roomFragment.getChildFragmentManager().getFragments()) {
                if (f instanceof NormalGiftPanelFragment && f.getView() != null) {
                    panel[0] = (NormalGiftPanelFragment) f;
                }
            }
            return panel[0] != null && hosts.api.lastRequest("/v3/gift/getGiftInfoByTagId") != null
                    && giftGrid(panel[0].getView().findViewById(R.id.pager)) != null
                    && giftGrid(panel[0].getView().findViewById(R.id.pager)).getAdapter().getItemCount()
                    == hosts.api.data("/v3/gift/getGiftInfoByTagId").getAsJsonObject().getAsJsonArray("giftList").size();
        });
        return panel[0];
    }

    /** the texts of the gift grid's rows, made and bound as the grid does */
    static String texts(RecyclerView grid) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            out.append(RoomEntry.row(grid, i));
        }
        return out.toString();
    }

    /** the gift a gift lane (GiftView) under view plays, or null */
    static GiftBean playing(View view) {
        if (view instanceof GiftView && ((GiftView) view).hasGift()) {
            return ((GiftView) view).getGiftBean();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GiftBean found = playing(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** taps the gift at index on the first page of the panel's gift pager, made and bound as the pager does */
    static void tapGift(ViewPager2 pager, int index) {
        click(giftGrid(pager), index);
    }

    /** the gift grid of the first page of the panel's gift pager, made and bound as the pager does; null before the gifts came */
    static RecyclerView giftGrid(ViewPager2 pager) {
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        if (pages.getAdapter() == null || pages.getAdapter().getItemCount() == 0) {
            return null;
        }
        RecyclerView.ViewHolder page = pages.getAdapter().createViewHolder(pages, 0);
        pages.getAdapter().bindViewHolder(page, 0);
        RecyclerView grid = page.itemView.findViewById(R.id.grid_view);
        return grid.getAdapter() == null ? null : grid;
    }

    private static void click(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
    }
}
