/*
 * Checks ReboundItemAnimator inside a real RecyclerView. One test inserts rows one at a time and
 * watches the first row's scale frame by frame. The other removes and changes rows and counts the
 * views that are left. shown builds the list over a plain List, which the tests edit before each
 * notify call.
 */
package com.zalvotec.who.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rows added to a list spring in from scale 0 once; rows added later leave the rows already shown alone; removed rows leave the list. */
@RunWith(AppTestRunner.class)
public class ReboundItemAnimatorTest {

    @Test
    public void rowsAddedLaterLeaveTheShownRowsAlone() {
        List<String> rows = new ArrayList<>();
        RecyclerView list = shown(rows);

        rows.add("first");
        list.getAdapter().notifyItemInserted(0);
        // Three seconds of main-looper time lets the first row's animation finish before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1f, list.getChildAt(0).getScaleX(), 0f);
        assertFalse("the first row's spring has come to rest", list.isAnimating());

        rows.add("second");
        list.getAdapter().notifyItemInserted(1);
        // Sixty steps of 16 ms, about 960 ms in all, during which the first row's scale must stay
        // exactly 1 after the second insert.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            assertEquals("the first row at frame " + frame, 1f, list.getChildAt(0).getScaleX(), 0f);
        }
    }

    @Test
    public void removedRowsLeaveAndChangedRowsAreNotDoubled() {
        List<String> rows = new ArrayList<>(Arrays.asList("first", "second", "third"));
        RecyclerView list = shown(rows);

        rows.remove(0);
        list.getAdapter().notifyItemRemoved(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the removed row is gone", 2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every remaining holder must be recyclable once the remove animation is over.
            assertTrue("row " + i + " can be recycled", list.getChildViewHolder(list.getChildAt(i)).isRecyclable());
        }

        rows.set(0, "second, edited");
        list.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A change can briefly show the old and new views of a row together. After a second only
        // the two rows may be left, and the first must have its new text.
        assertEquals("the old view of the changed row is gone", 2, list.getChildCount());
        assertEquals("second, edited", ((TextView) list.getChildAt(0)).getText().toString());
    }

    /** a list of the rows with this animator, shown on a screen */
    private static RecyclerView shown(List<String> rows) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setItemAnimator(new ReboundItemAnimator());
        // The adapter reads rows on each bind and count, so edits to the list show once the
        // matching notify call runs.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // ViewHolder is abstract, so an empty subclass wraps the bare TextView.
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
        screen.setContentView(list);
        // Idling the main looper runs the first layout, so the rows exist when the list is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();

        return list;
    }
}
