/*
 * Rebuilds a room's bottom button bar from a button source and a role filter. The adapter is
 * updated only when the content differs. Each update method decodes one or two lists through
 * filter. updateIfChanged then compares the string forms, sorts the new list, sets the adapter
 * data and posts a guide event on RxBus. updateSvga separately puts an animation name on the
 * container items and refreshes them.
 */
package com.zalvotec.who.voiceroom.manager.bottom;

import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.who.voiceroom.adapter.BottomButtonAdapter;
import com.zalvotec.who.voiceroom.bean.BottomItemBean;
import com.zalvotec.who.voiceroom.bean.VoiceBottomGuideBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AudioRoomBottomManager {

    private static void updateIfChanged(List<BottomItemBean> oldData, List<BottomItemBean> newData, BottomButtonAdapter adapter) {
        List<BottomItemBean> data = oldData;
        if (newData == null) {
            newData = new ArrayList<>();
        }
        // A null old list always counts as changed. The comparison uses toString and runs before
        // sorting, so the same items in another order also count as changed.
        if (data == null || !TextUtils.equals(data.toString(), newData.toString())) {
            Collections.sort(newData);
            adapter.setData(newData);
            // Posted only when the data was actually replaced, never for an unchanged list.
            RxBus.get().post(new VoiceBottomGuideBean());
        }
    }

    /**
     * 房间管理员
     */
    public static void updateRoomManage(BottomButtonAdapter adapter, AbsBottomButton bottomButton) {
        updateIfChanged(adapter.getData(), bottomButton.filter(new RoomManagerFilter()), adapter);
    }

    /**
     * 房主
     */
    public static void updateRoomOwner(BottomButtonAdapter adapter, AbsBottomButton bottomButton) {
        updateIfChanged(adapter.getData(), bottomButton.filter(new RoomOwnerFilter()), adapter);
    }

    /**
     * 麦上用户
     */
    public static void updateOnPosition(BottomButtonAdapter adapter, AbsBottomButton bottomButton) {
        updateIfChanged(adapter.getData(), bottomButton.filter(new OnPositionFilter()), adapter);
    }

    public static void updateVoiceView(BottomButtonAdapter adapter, AbsBottomButton bottomButton) {
        updateIfChanged(adapter.getData(), bottomButton.filter(new VoiceViewFilter()), adapter);
    }

    public static void updateRoomManageAndOnPosition(BottomButtonAdapter adapter, AbsBottomButton bottomButton) {
        List<BottomItemBean> oldData = adapter.getData();
        List<BottomItemBean> list = new ArrayList<>();
        List<BottomItemBean> manageList = bottomButton.filter(new RoomManagerFilter());
        if (manageList != null) {
            list.addAll(manageList);
        }
        List<BottomItemBean> positionList = bottomButton.filter(new OnPositionFilter());
        if (positionList != null) {
            list.addAll(positionList);
        }
        // The TreeSet drops items that compare equal under BottomItemBean's ordering, so a button
        // present in both lists appears once. A null list from either filter is skipped.
        Set<BottomItemBean> set = new TreeSet<>(list);
        updateIfChanged(oldData, new ArrayList<>(set), adapter);
    }

    public static void updateSvga(String svga, BottomButtonAdapter buttonAdapter) {
        if (buttonAdapter == null) {
            return;
        }
        // Stored before the empty check, so an adapter with no items still keeps the override.
        buttonAdapter.setSvgaOverride(svga);
        List<BottomItemBean> data = buttonAdapter.getData();
        if (data == null || data.isEmpty()) {
            return;
        }
        int index = -1;
        for (int i = 0, size = data.size(); i < size; i++) {
            BottomItemBean item = data.get(i);
            // Each item whose option contains container gets the name. A match is notified when
            // the next match is found, and the last one after the loop, so each matching index is
            // refreshed exactly once.
            if (item.getOption() != null && item.getOption().contains("container")) {
                item.svga = svga;
                if (index >= 0) {
                    buttonAdapter.notifyItemChanged(index);
                }
                index = i;
            }
        }
        if (index >= 0) {
            buttonAdapter.notifyItemChanged(index);
        }
    }
}
