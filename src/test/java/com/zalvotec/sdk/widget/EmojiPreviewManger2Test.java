/*
 * Builds a 3-column RecyclerView of six plain 100-pixel-tall cells backed by FavoriateEmoji
 * entries and starts an EmojiPreviewManger2 preview on the fifth cell. It counts the views held by
 * Robolectric's window manager: the preview must add exactly one, and a move followed by an up at
 * the pressed cell must bring the count back. The adapter binds nothing, since only the cells'
 * positions and sizes matter.
 */
package com.zalvotec.sdk.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** A long-pressed emoji shows its enlarged preview; lifting the finger where it pressed closes it. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class EmojiPreviewManger2Test {

    @Test
    public void liftWherePressedClosesThePreview() throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<FavoriateEmoji> emojis = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Only the second and third constructor arguments are set; the rest are null.
            emojis.add(new FavoriateEmoji(null, "f" + i, "file:///emoji/" + i + ".gif", null, null, null, null, null));
        }
        RecyclerView grid = new RecyclerView(screen);
        // Three columns, so the six items lay out in two rows.
        grid.setLayoutManager(new GridLayoutManager(screen, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                // The fixed height of 100 gives each cell a real size, so it lays out with a
                // measurable centre.
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return emojis.size();
            }
        });
        screen.setContentView(grid);
        // Waits until all six children exist; before that getChildAt(4) could be null.
        AppRun.await("the emojis", () -> grid.getChildCount() == 6);
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getWindowManager());
        // Baseline count of windows, so the checks below hold whatever windows the activity
        // already has.
        int shown = windows.getViews().size();

        // the fifth emoji is long-pressed: the preview opens mid-gesture, then the finger lifts where it pressed
        View pressed = grid.getChildAt(4);
        // Index 4 is the middle cell of the second row.
        new EmojiPreviewManger2(screen, emojis).startPreview(grid, pressed, 4);
        // Opening the preview adds exactly one window.
        assertEquals(shown + 1, windows.getViews().size());
        int[] at = new int[2];
        pressed.getLocationOnScreen(at);
        // Centre of the pressed cell in screen coordinates, the point the gesture stays on.
        float x = at[0] + pressed.getWidth() / 2f, y = at[1] + pressed.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down time 600 ms in the past makes the move read as part of a gesture that began
        // before the preview opened.
        pressed.dispatchTouchEvent(MotionEvent.obtain(now - 600, now, MotionEvent.ACTION_MOVE, x, y, 0));
        // The up comes 60 ms after the move and 10 pixels to the right, close to where it pressed.
        pressed.dispatchTouchEvent(MotionEvent.obtain(now - 600, now + 60, MotionEvent.ACTION_UP, x + 10, y, 0));
        // The lift removes the preview's window, so the count falls back to the baseline.
        assertEquals(shown, windows.getViews().size());
    }
}
