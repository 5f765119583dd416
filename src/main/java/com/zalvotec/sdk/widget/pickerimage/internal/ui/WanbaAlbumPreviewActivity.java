/*
 * Shows a whole album in the preview pager, on top of the base preview screen's selection strip,
 * check view and crop button. onCreate lets the base class build the views, then registers with
 * AlbumMediaCollection and starts loading the album from the intent. Each onAlbumMediaLoad call
 * reads the cursor into Items, appends them to the pager adapter and to allItems, and on the first
 * non-empty load jumps to the item the preview was opened with.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.ui;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalvotec.sdk.widget.pickerimage.internal.entity.Album;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.Item;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.SelectionSpec;
import com.zalvotec.sdk.widget.pickerimage.internal.model.AlbumMediaCollection;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.adapter.WanbaPreviewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WanbaAlbumPreviewActivity extends WanbaBasePreviewActivity implements
	AlbumMediaCollection.AlbumMediaCallbacks {

  /**
   * EXTRA_ALBUM carries the Album whose media is loaded. EXTRA_ITEM carries the item that sets the
   * first page and the check view's starting state.
   */
  public static final String EXTRA_ALBUM = "extra_album";
  public static final String EXTRA_ITEM = "extra_item";

  /**
   * Becomes true after the first non-empty load, so later loads only append pages and keep the
   * pager where the user left it.
   */
  private boolean initialLoaded;
  private AlbumMediaCollection albumMediaCollection = new AlbumMediaCollection();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When hasInited is off, the base onCreate finishes before inflating any views, so this must
		// return before touching checkView or the pager.
		if (!SelectionSpec.getInstance().hasInited) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		// Registers this activity for the load callbacks. It must come before load() below.
		albumMediaCollection.onCreate(this, this);

		final Album album = getIntent().getParcelableExtra(EXTRA_ALBUM);
		albumMediaCollection.load(album);

		Item item = getIntent().getParcelableExtra(EXTRA_ITEM);
		if (selectionSpec.countable) {
			selectedItems.checkedNumOf(item);
			checkView.setCheckedNum(selectedItems.checkedNumOf(item));
		} else {
			checkView.setChecked(selectedItems.isSelected(item));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		albumMediaCollection.onDestroy();
	}

	// Album media loaded: fill the pager and jump to the item the preview was opened with
	@Override
	public void onAlbumMediaLoad(Cursor cursor) {
    List<Item> items = new ArrayList<>();
		if (!cursor.isClosed()) {
			while(cursor.moveToNext()) {
			  Item item = new Item(cursor);
        items.add(item);
      }
    }
		if (items.isEmpty()) {
			return;
		}
		// Once media has arrived, the base class's check toggle takes its countable path: the item
		// leaves both the selection and the strip.
		countable = true;
		WanbaPreviewPagerAdapter adapter = (WanbaPreviewPagerAdapter) viewPager.getAdapter();
		adapter.addAll(items);
		allItems.addAll(items);
		adapter.notifyDataSetChanged();
		if (!initialLoaded) {
			initialLoaded = true;
			int selected = items.indexOf((Item) getIntent().getParcelableExtra(EXTRA_ITEM));
			viewPager.setCurrentItem(selected, false);
			currentPosition = selected;
		}

		if (items.size() > 0) {
      Item item = items.get(0);
      // Highlights and scrolls the strip when the first loaded item is already selected.
      if (previewAdapter.containsItem(item)){
				previewAdapter.setCurrentPosition(previewAdapter.indexOfItem(item));
				previewRecyclerView.smoothScrollToPosition(previewAdapter.indexOfItem(item));
      }
    }
	}

	@Override
	public void onAlbumMediaReset() {

	}

}
