/*
 * Offsets a GridLayoutManager list that mixes single-span cells with wide entries described by a
 * shared item list. Single-span cells get 14dp below, with 14dp on one side and half of 11dp on
 * the other, the side chosen by span index. For wider items, isRegularItem checks the entry at the
 * same position in items. Regular entries get 14dp below, left and right. Show types 8 to 12 get
 * no side offsets, and type 10 also gets no bottom gap. The rect then passes through
 * LayoutUtils.flipRect.
 */
package com.zalvotec.who.voiceroom.widget.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WithBannerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Stored by reference, so its indexes must line up with the adapter's layout positions.
     */
    private List<Object> items;

    public WithBannerItemDecoration(List<Object> items) {
        this.items = items;
    }

    /**
     * Returns true unless the entry at position is an AudioRoomRecommendBean.ListBean with show
     * type 8, 9, 10, 11 or 12. An index out of range, a null list, a null entry or any other
     * element type throws inside the try, and the result stays true.
     */
    private boolean isRegularItem(int position) {
        boolean regular = true;
        try {
            AudioRoomRecommendBean.ListBean item = (AudioRoomRecommendBean.ListBean) items.get(position);
            // these show types are laid out without side padding
            if (item.getShowType() == 10 || item.getShowType() == 11 ||
                    item.getShowType() == 9 || item.getShowType() == 12 || item.getShowType() == 8) {
                regular = false;
            }
        } catch (Exception e) {
        }
        return regular;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        GridLayoutManager glm = (GridLayoutManager) parent.getLayoutManager();
        if (glm == null) {
            return;
        }
        // Span size comes from the layout position and span index from the adapter position.
        int size = glm.getSpanSizeLookup().getSpanSize(parent.getChildLayoutPosition(view));
        int spanIndex = glm.getSpanSizeLookup().getSpanIndex(parent.getChildAdapterPosition(view), glm.getSpanCount());
        int sidePadding = ViewUtils.dp2px(view.getContext(), 14f);
        int position = parent.getChildLayoutPosition(view);

        if (size == 1) {
            outRect.top = 0;
            outRect.bottom = sidePadding;
            // An even span index gets the full 14dp on the left and the half gap on the right; an
            // odd index gets the reverse.
            if (spanIndex % 2 == 0) {
                outRect.left = sidePadding;
                outRect.right = ViewUtils.dp2px(view.getContext(), 11) / 2;
            } else {
                outRect.left = ViewUtils.dp2px(view.getContext(), 11) / 2;
                outRect.right = sidePadding;
            }
        } else {
            // The layout position doubles as the index into items.
            if (isRegularItem(position)) {
                outRect.bottom = sidePadding;
                outRect.left = sidePadding;
                outRect.right = sidePadding;
            } else {
                // This path runs only when isRegularItem found this entry to be a ListBean with
                // one of the listed show types, so the same cast and lookup have already
                // succeeded.
                AudioRoomRecommendBean.ListBean item = (AudioRoomRecommendBean.ListBean) items.get(position);
                if (item != null && item.getShowType() == 10) {
                    // Show type 10 gets no bottom gap; types 8, 9, 11 and 12 keep 14dp.
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = sidePadding;
                }
                outRect.left = 0;
                outRect.right = 0;
            }
        }
        LayoutUtils.flipRect(outRect);
    }
}
