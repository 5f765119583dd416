/*
 * Tests the emoji picker end to end against the stub API. Three recommended emojis are served, two
 * are picked and posted, and then the stored favourites and the manager screen are checked. tile
 * builds and binds a view holder by hand, so the test can reach a tile's views at a position
 * without any layout pass. ids reduces the stored favourites to their id strings for a single
 * comparison.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.core.storage.db.service.FavoriateEmojiModel;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** The recommended emojis load from /v3/emoji/getRcmdEmojis; the picked ones are stored as favourites, posted to /v3/emoji/saveBatch and shown in the manager. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class EmojiFunActivityTest {

    @Test
    public void addsPickedEmojisToMyFavourites() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            StringBuilder emojis = new StringBuilder();
            // Builds entries e1, e2 and e3, each with a small and a large image URL on the stub
            // server; the comma goes before every entry but the first.
            for (int i = 1; i <= 3; i++) {
                emojis.append(i > 1 ? "," : "").append("{\"id\":\"e").append(i).append("\",\"url\":\"").append(hosts.api.url("/e" + i + ".png"))
                        .append("\",\"url_large\":\"").append(hosts.api.url("/e" + i + "-l.png")).append("\"}");
            }
            hosts.api.answer("/v3/emoji/getRcmdEmojis", "{\"emojis\":[" + emojis + "]}");
            hosts.api.answer("/v3/emoji/saveBatch", "{}");

            EmojiFunActivity page = Robolectric.buildActivity(EmojiFunActivity.class).setup().get();
            RecyclerView grid = page.findViewById(R.id.emoji_fun_grid);
            // Four items means the three served emojis plus the more tile, so later counts are one
            // above the number of emojis left.
            AppRun.await("the recommended emojis and the more tile", () -> grid.getAdapter().getItemCount() == 4);
            // The recommended request must ask for 48 emojis.
            assertEquals("48", hosts.api.lastRequest("/v3/emoji/getRcmdEmojis").field("limit"));

            AppRun.tap(page.findViewById(R.id.btn_select));
            // A freshly bound tile shows the adapter's current state, so its visible check mark
            // proves selection mode is on.
            assertEquals(View.VISIBLE, tile(grid, 0).findViewById(R.id.check).getVisibility());
            // Picking positions 0 and 2 selects e1 and e3, which is why the posted ids read
            // ["e1","e3"].
            tile(grid, 0).findViewById(R.id.check_layout).performClick();
            tile(grid, 2).findViewById(R.id.check_layout).performClick();
            AppRun.tap(page.findViewById(R.id.emoji_add));
            ApiServer.Recorded sent = hosts.api.awaitRequest("/v3/emoji/saveBatch", 10000);
            assertNotNull("favourites not posted", sent);
            assertEquals("[\"e1\",\"e3\"]", sent.field("ids"));
            // Two items are left: e2, which was not picked, plus the more tile.
            AppRun.await("the added ones leave the list", () -> grid.getAdapter().getItemCount() == 2);
            // The store holds the built-in entry -1 first, then the two new favourites in the
            // order they were picked.
            assertEquals("[-1, e1, e3]", ids(FavoriateEmojiModel.getInstance().loadAllEmojis()).toString());

            // the favourites menu opens the manager, which shows them without the built-in entry
            page.onOptionsItemSelected(new RoboMenuItem(R.id.item_favorite));
            // The intent is taken from the shadow and then used to build the manager, because
            // Robolectric does not open started activities by itself.
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(EmojiManageActivity.class.getName(), next.getComponent().getClassName());
            EmojiManageActivity manager = Robolectric.buildActivity(EmojiManageActivity.class, next).setup().get();
            com.zalvotec.common.widget.GridViewWithHeaderAndFooter favourites = manager.findViewById(R.id.emoji_manage_grid);
            // The adapter count includes header cells, so header count times columns is
            // subtracted; Math.max keeps the column factor at least 1 while the grid reports none.
            // With 1 header over 4 columns and 6 cells, 2 remain.
            AppRun.await("my favourites", () -> favourites.getAdapter() != null
                    && favourites.getAdapter().getCount() - favourites.getHeaderViewCount() * Math.max(1, favourites.getNumColumns()) == 2);
            // With favourites present, the empty placeholder must be gone.
            assertEquals(View.GONE, manager.findViewById(R.id.placeholder).getVisibility());
        }
    }

    /** the tile the grid shows at a position, made and bound as the RecyclerView does */
    @SuppressWarnings("unchecked")
    private static View tile(RecyclerView grid, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        // The view type is taken from the adapter for that position, so the tile matches what the
        // grid itself would show there.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> ids(List<FavoriateEmoji> emojis) {
        List<String> ids = new ArrayList<>();
        for (FavoriateEmoji emoji : emojis) {
            // Only the favourite id is kept, for the string comparison with the expected list.
            ids.add(emoji.getFavoriateId());
        }
        return ids;
    }
}
