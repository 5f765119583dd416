package com.zalvotec.who.rank.fragment.shine;

import static org.junit.Assert.assertNotSame;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.Hosts;

/** The shine board's Today tab, after History made the pager drop the Today page, shows a new Today page. */
@RunWith(AppTestRunner.class)
public class ShineRankFragmentTest {

    @Test
    public void todayAfterHistoryIsANewPage() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            ShineRankFragment board = ShineRankFragment.newInstance(0);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, board).commitNow();
            View view = board.requireView();
            // the pager keeps no page aside, so a page it leaves is dropped at once, as it is once its cache is full
            ((RecyclerView) ((ViewGroup) view.findViewById(R.id.view_pager)).getChildAt(0)).setItemViewCacheSize(0);
            AppRun.await("the today page", () -> shown(board) instanceof ShineTodayFragment);
            Fragment dropped = shown(board);

            AppRun.tap(view.findViewById(R.id.history_sort));
            AppRun.settle("the history page", () -> shown(board) instanceof ShineKingFragment);
            AppRun.tap(view.findViewById(R.id.realtime_sort));
            AppRun.settle("the today page again", () -> shown(board) instanceof ShineTodayFragment);
            assertNotSame(dropped, shown(board));
        }
    }

    /** the board's page that is resumed and shown, or null */
    private static Fragment shown(ShineRankFragment board) {
        for (Fragment page : board.getChildFragmentManager().getFragments()) {
            if (page.isResumed() && page.getView() != null && page.getView().isShown()) {
                return page;
            }
        }
        return null;
    }
}
