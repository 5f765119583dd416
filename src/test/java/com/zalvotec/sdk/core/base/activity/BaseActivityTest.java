/*
 * Opens a bare BaseActivity, shows its comment-option bottom sheet with two labels, and taps the
 * second row of the sheet's RecyclerView, checking that the listener receives index 1. The two
 * waits cover the dialog appearing and the row being bound, neither of which needs to be ready
 * right after the call returns.
 */
package com.zalvotec.sdk.core.base.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.business.base.R;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A bottom sheet of several options: the option the user taps reaches the screen's listener. */
@RunWith(AppTestRunner.class)
public class BaseActivityTest {

    @Test
    public void theSecondOptionOfABottomSheetReachesTheListener() throws Exception {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        screen.showCommentOptionBottomSheet(new String[]{"Delete", "Report"}, picked::add);
        AppRun.await("the options", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.options_rv) != null);
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.options_rv);
        // A view holder exists for position 1 only once the RecyclerView has laid out that row.
        // Reading it earlier would give null.
        AppRun.await("the second option", () -> options.findViewHolderForAdapterPosition(1) != null);
        AppRun.tap(options.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("[1]", picked.toString());
    }
}
