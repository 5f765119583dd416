/*
 * Builds a real RecyclerView in an activity with two 100 px rows and the HORIZONTAL feed
 * decoration, then lets layout run. It then calls the decoration's onDraw with a Canvas that
 * records rectangles instead of painting. Each recorded rectangle is checked against the strip
 * between a row's bottom and the bottom of that row's decorated bounds.
 */
package com.zalvotec.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.feed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The feed's divider decoration paints each divider in the gap it leaves below a row. */
@RunWith(AppTestRunner.class)
public class RefreshRecyclerViewTest {

    @Test
    public void horizontalDividersFillTheGapsBelowTheRows() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        // The decoration gets the HORIZONTAL orientation and the feed's divider drawable, the same
        // pair the feed uses, so the gap and the painted divider come from one resource.
        RefreshRecyclerView.RefreshRecyclerDecoration decoration = new RefreshRecyclerView.RefreshRecyclerDecoration(screen,
                RefreshRecyclerView.RefreshRecyclerDecoration.HORIZONTAL, R.drawable.m_feed_recycler_item_decoration);
        list.addItemDecoration(decoration);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Each row fills the list's width and is 100 px tall, so the divider strip for row
                // 0 starts at y = 100.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Two rows give two dividers, enough to show that each divider lands below its own
                // row and not below the other one.
                return 2;
            }
        });
        screen.setContentView(list);
        // Layout only happens once the posted work runs, so without this idle the list would have
        // no children for onDraw to walk.
        shadowOf(Looper.getMainLooper()).idle();

        List<Rect> drawn = new ArrayList<>();
        // This Canvas subclass records every rectangle passed to either drawRect overload. A RectF
        // is truncated to int, so a divider from 100.0 to 104.0 is stored as 100 to 104.
        decoration.onDraw(new Canvas() {
            @Override
            public void drawRect(@NonNull RectF rect, @NonNull Paint paint) {
                drawn.add(new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
            }

            @Override
            public void drawRect(@NonNull Rect rect, @NonNull Paint paint) {
                drawn.add(new Rect(rect));
            }
        }, list, new RecyclerView.State());

        // The count must be exactly two, one divider per row; an extra or missing drawRect call
        // fails here.
        assertEquals(2, drawn.size());
        for (int index = 0; index < 2; index++) {
            View row = list.getChildAt(index);
            Rect gap = new Rect();
            list.getDecoratedBoundsWithMargins(row, gap);
            // Row bounds widened by the decoration's insets, with the top moved to the row's
            // bottom, leave only the inset below the row. With row 0 at 0..100 and an inset of h,
            // the gap becomes 100..100+h.
            gap.top = row.getBottom();
            // The divider for row index is matched to child index, which assumes onDraw walks the
            // children in order. A positive gap height shows the decoration left space below the
            // row; containment and full list width show the divider fills that space edge to edge.
            assertTrue("divider " + drawn.get(index) + " lies in the gap " + gap + " below row " + index,
                    gap.height() > 0 && gap.contains(drawn.get(index)) && drawn.get(index).width() == list.getWidth());
        }
    }
}
