package com.zalvotec.who.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.List;

/** Rows added to a list spring in from scale 0 once; rows added later leave the rows already shown alone. */
@RunWith(AppTestRunner.class)
public class ReboundItemAnimatorTest {

    @Test
    public void rowsAddedLaterLeaveTheShownRowsAlone() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> rows = new ArrayList<>();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setItemAnimator(new ReboundItemAnimator());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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
        shadowOf(Looper.getMainLooper()).idle();

        rows.add("first");
        list.getAdapter().notifyItemInserted(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1f, list.getChildAt(0).getScaleX(), 0f);
        assertFalse("the first row's spring has come to rest", list.isAnimating());

        rows.add("second");
        list.getAdapter().notifyItemInserted(1);
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            assertEquals("the first row at frame " + frame, 1f, list.getChildAt(0).getScaleX(), 0f);
        }
    }
}
