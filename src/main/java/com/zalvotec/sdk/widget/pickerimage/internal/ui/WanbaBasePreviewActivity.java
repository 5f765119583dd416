/*
 * Runs the media preview screen: a pager of items, a horizontal strip of selected items, a check
 * toggle, a crop button and an apply button. SelectedItemCollection holds the selection that goes
 * back to the caller. selectedList mirrors the strip's order, and subclasses fill the pager and
 * allItems. onPageSelected keeps the strip highlight, the crop button and the check view in step
 * with the current page. The check toggle and crop results change the selection, selectedList and
 * the strip together. returnResult only sets the result intent, so each exit path pairs it with
 * finish or the base back handling.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.picture.crop.UCrop;
import com.zalvotec.sdk.widget.pickerimage.engine.impl.GlideEngine;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.IncapableCause;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.Item;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.SelectionSpec;
import com.zalvotec.sdk.widget.pickerimage.internal.model.SelectedItemCollection;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.adapter.PreviewAdapter;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.adapter.WanbaPreviewPagerAdapter;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.widget.CheckRadioCycleView;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.widget.PreviewViewPager;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.widget.SpaceItemDecoration;
import com.zalvotec.sdk.widget.pickerimage.internal.utils.PhotoMetadataUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class WanbaBasePreviewActivity extends BaseActivity implements View.OnClickListener, ViewPager
	.OnPageChangeListener, WanbaPreviewPagerAdapter.OnImageViewTouchSingleTapListener {

  /**
   * EXTRA_DEFAULT_BUNDLE holds the starting selection read by selectedItems.onCreate. returnResult
   * writes the three EXTRA_RESULT keys and CLICK_APPLY.
   */
  public static final String EXTRA_DEFAULT_BUNDLE = "extra_default_bundle";
  public static final String EXTRA_RESULT_BUNDLE = "extra_result_bundle";
  public static final String EXTRA_RESULT_APPLY = "extra_result_apply";
  public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";

  /**
   * CHECK_STATE keys originalEnabled in the saved state. IS_SINGLE and AUTO_TYPE are read from the
   * intent on every create, including a restore.
   */
  public static final String CHECK_STATE = "checkState";
  public static final String IS_SINGLE = "is_single";
  public static final String AUTO_TYPE = "auto_type";
  public static final String CLICK_APPLY = "clickApply";

  public static String PREVIEW_POSITION = "priviewposition";


  /**
   * The selection returned to the caller, built at field init with this activity and filled in
   * onCreate.
   */
  protected final SelectedItemCollection selectedItems = new SelectedItemCollection(this);
  protected SelectionSpec selectionSpec;
  protected boolean originalEnabled;
  /**
   * Stays false until a subclass sets it. It picks how the check toggle removes an item, and it is
   * passed to checkedNumOf and setHighlight.
   */
  protected boolean countable = false;
  protected ImageView backButton;
  protected TextView applyButton;
  protected TextView reselectButton;
  protected PreviewViewPager viewPager;
  protected CheckRadioCycleView checkView;
	protected TextView hintView;
  protected int selectedPosition;
  protected String cropPath;
	protected WanbaPreviewPagerAdapter pagerAdapter;
	protected PreviewAdapter previewAdapter;
  private TextView titleView;
	private FrameLayout bottomToolbar;
  protected RecyclerView previewRecyclerView;
  /**
   * allItems gets every page a subclass loads. selectedList backs the strip in order and can keep
   * items that are no longer selected while countable is false.
   */
  protected LinkedList<Item> allItems = new LinkedList<>();
  protected LinkedList<Item> selectedList = new LinkedList<>();
  /**
   * -1 until a subclass sets the page it opened on.
   */
  protected int currentPosition = -1;

  /**
   * The item and page last sent to crop, so cropping the same page again starts from the same
   * source.
   */
  private Item cropItem;
  private int cropPosition;
  private boolean singleMode;
  private int autoType;
  private Toolbar toolbar;
  private TextView toolbarBack;
  private boolean clickedApply = false;
  /**
   * Flipped by each single tap on an image.
   */
  private boolean fullscreen;

  /**
   * A non-null cause from isAcceptable() means the item cannot be added. It is passed to
   * IncapableCause.handleCause before the test.
   */
  private boolean isSelectable(Item item) {
    IncapableCause cause = selectedItems.isAcceptable(item);
    IncapableCause.handleCause(this, cause);
    return cause == null;
  }

  /**
   * Counts selected images larger than originalMaxSize megabytes. With a limit of 10, a 12 MB
   * image counts and a 12 MB video does not.
   */
  private int countOversizeItems() {
    int cnt = 0;
    int maxSelectable = selectedItems.count();
    for (int i = 0; i < maxSelectable; i++) {
      Item item = selectedItems.asList().get(i);
      if (item.isImage() && PhotoMetadataUtils.getSizeInMB(
          item.getSize()) > selectionSpec.originalMaxSize) {
        cnt++;
      }
    }
    return cnt;
  }

  // Reads the status bar height through the internal dimen resource; 0 on failure
  private int getStatusBarHeight() {
    Class<?> c = null;
    Object obj = null;
    Field field = null;
    int x = 0, statusBarHeight = 0;
    try {
      c = Class.forName("com.android.internal.R$dimen");
      obj = c.newInstance();
      field = c.getField("status_bar_height");
      x = Integer.parseInt(field.get(obj).toString());
      statusBarHeight = getResources().getDimensionPixelSize(x);
    } catch (Exception e1) {
      WBLogger.d("get status bar height fail");
      e1.printStackTrace();
    }
    return statusBarHeight;
  }

  /**
   * Overwrites fields of the shared SelectionSpec each time a preview opens, so the caller's
   * values for countable, imageEngine and orientation are replaced. orientation is later passed
   * to setRequestedOrientation.
   */
  private void configSpec(SelectionSpec selectionSpec) {
    selectionSpec.countable = true;
    selectionSpec.imageEngine = new GlideEngine();
    selectionSpec.orientation = 1;
  }


	@Override
	protected void configTheme() {
		super.configTheme();
	}


  /**
   * Single mode only relabels the button; its enabled state is set in onCreate. Otherwise zero
   * selected disables it, and one selected with singleSelectionModeEnabled() true uses the plain label. Any other count
   * goes into the label, e.g. 3 selected formats button_sure with 3.
   */
  private void updateApplyButton() {
    if (singleMode) {
      applyButton.setText(R.string.button_use_default);
      return;
    }
    int selectedCount = selectedItems.count();
    if (selectedCount == 0) {
      applyButton.setText(R.string.button_sure_default);
      applyButton.setEnabled(false);
    } else if (selectedCount == 1 && selectionSpec.singleSelectionModeEnabled()) {
      applyButton.setText(R.string.button_sure_default);
      applyButton.setEnabled(true);
    } else {
      applyButton.setEnabled(true);
      applyButton.setText(getString(R.string.button_sure, selectedCount));
    }

  }

  /**
   * Turns checkedNumOf() for the page's item into a zero-based strip index by subtracting one.
   */
  private int getSelectionIndex(int index) {
    Item item = pagerAdapter.getMediaItem(index);
    return selectedItems.checkedNumOf(item) - 1;
  }

  /**
   * isApply tells apply from back. clickedApply is true only after the apply button. The result is
   * always RESULT_OK, so callers must read the flags.
   */
  protected void returnResult(boolean isApply) {
    Intent intent = new Intent();
    intent.putExtra(EXTRA_RESULT_BUNDLE, selectedItems.getDataWithBundle());
    intent.putExtra(EXTRA_RESULT_APPLY, isApply);

    intent.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, originalEnabled);
    intent.putExtra(CLICK_APPLY, clickedApply);
    setResult(RESULT_OK, intent);
  }

  @Override
  public void finish() {
    // Every exit through finish, including the early return in onCreate and the reselect button,
    // uses the slide-out animation.
    super.finish();
    overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful result for the request code used in onClick to start the crop is handled.
    // A cancelled crop leaves everything unchanged.
    if (resultCode == RESULT_OK && requestCode == 8194) {
      Uri uri = UCrop.getOutput(data);
      if (uri != null) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
          return;
        }
        Item item = new Item(path);
        // In single mode the cropped image becomes the whole selection, and the screen returns at
        // once as applied.
        if (singleMode) {
          selectedItems.clear();
          selectedItems.add(item);
          returnResult(true);
          finish();
        } else {
          // The cropped file replaces the current page's item in the pager, the strip,
          // selectedList, allItems and the selection. The cast needs asList() to return an ArrayList.
          Item oldItem = pagerAdapter.getMediaItem(viewPager.getCurrentItem());
          pagerAdapter.replaceItem(oldItem, item);
          boolean replaceRet = previewAdapter.replaceItem(oldItem, item);
          Collections.replaceAll(selectedList, oldItem, item);
          Collections.replaceAll(allItems, oldItem, item);
          ArrayList allTmpSelcte = (ArrayList) selectedItems.asList();
          Collections.replaceAll(allTmpSelcte, oldItem, new Item(path));
          selectedItems.overwrite(allTmpSelcte);

          // The old item was not in the strip, so the crop is appended as a new selection, built
          // as new Item instances from the same path, and the strip highlights its last entry.
          if (!replaceRet) {
            Item tmp = new Item(path);
            selectedList.add(new Item(path));

            selectedItems.add(tmp);
            previewAdapter.setItems(selectedList);
            previewAdapter.setCurrentPosition(selectedList.size() - 1);
            previewRecyclerView.setVisibility(View.VISIBLE);
          // The check view is updated to show the cropped item as selected.
          if (selectionSpec.countable) {
            int num = selectedItems.checkedNumOf(tmp, countable);
            checkView.setCheckedNum(num);
          } else {
            checkView.setChecked(true);
          }
          updateApplyButton();


          }
        }
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Sets a not-applied result before the base class finishes the activity.
    returnResult(false);
    super.onBackPressed();
    overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
  }

	@Override
	@SensorsDataInstrumented
  public void onClick(View v) {
    // The button_back view starts a crop. Output goes to a timestamped jpg in the crop directory,
    // which is created if missing.
    if (v.getId() == R.id.button_back) {
      String cropName = "crop" + System.currentTimeMillis() + ".jpg";
      String cropDir = WBStorageDirectoryManager.getCropDir();
      File dirs = new File(cropDir);
      if (!dirs.exists()) {
        dirs.mkdirs();
      }
      Uri newUri = Uri.fromFile(new File(cropDir, cropName));
      // Re-cropping the page cropped last reuses the stored cropItem as the source. Without a Uri
      // from getContentUri(), the file path from getPath() is used.
      if (cropItem != null && cropPosition == viewPager.getCurrentItem()) {
        Uri uri = cropItem.getContentUri();
        if (uri == null) {
          uri = Uri.fromFile(new File(cropItem.getPath()));
        }
        UCrop.of(uri, newUri).freeStyleCropEnabled(true)
            .hideBottomControls(true)
            .start(this, 8194);
      } else {
        // Any other page becomes the new cropItem. A page with no item starts no crop.
        cropItem = pagerAdapter.getMediaItem(viewPager.getCurrentItem());
        if (cropItem != null) {
          cropPosition = viewPager.getCurrentItem();
          Uri uri = cropItem.getContentUri();
          if (uri == null) {
            uri = Uri.fromFile(new File(cropItem.getPath()));
          }
          UCrop.of(uri, newUri).freeStyleCropEnabled(true)
              .hideBottomControls(true)
              .start(this, 8194);
        }
      }
    } else if (v.getId() == R.id.button_apply) {
      // Single-mode apply replaces the selection with the current page's item alone.
      if (singleMode) {
        selectedItems.clear();
        Item item = pagerAdapter.getMediaItem(viewPager.getCurrentItem());
        if (item != null) {
          selectedItems.add(item);
        }

      }
      clickedApply = true;
      returnResult(true);
      finish();
    } else if (v.getId() == R.id.wb_toolbar_back) {
      returnResult(false);
      super.onBackPressed();
    } else if (v.getId() == R.id.reselect) {
      // Reselect finishes without setting a result here.
      finish();
    }

	  // Tracks the click after whichever branch ran.
	  SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // The theme must be set before super.onCreate builds the window.
    setTheme(SelectionSpec.getInstance().themeId);
    super.onCreate(savedInstanceState);
    // Without an initialized spec the screen cancels and finishes before inflating views, so no
    // view field is set.
    if (!SelectionSpec.getInstance().hasInited) {
      setResult(RESULT_CANCELED);
      finish();
      return;
    }
    setContentView(R.layout.activity_wanba_media_preview);
    selectionSpec = SelectionSpec.getInstance();
    // Runs before needOrientationRestriction() and orientation are read below, so the forced
    // values take effect.
    configSpec(selectionSpec);

    if (selectionSpec.needOrientationRestriction()) {
      setRequestedOrientation(selectionSpec.orientation);
    }

    previewRecyclerView = findViewById(R.id.preview_img_rc);
    // On a fresh start the selection and flags come from the intent. On restore the selection
    // and the original flag come from the bundle, singleMode and autoType from the intent, and
    // selectedList from the restored selection.
    if (savedInstanceState == null) {
      selectedItems.onCreate(getIntent().getBundleExtra(EXTRA_DEFAULT_BUNDLE));
      originalEnabled = getIntent().getBooleanExtra(EXTRA_RESULT_ORIGINAL_ENABLE, false);
    } else {
      selectedItems.onCreate(savedInstanceState);
      originalEnabled = savedInstanceState.getBoolean(CHECK_STATE);
    }
    singleMode = getIntent().getBooleanExtra(IS_SINGLE, false);
    autoType = getIntent().getIntExtra(AUTO_TYPE, 0);

    // The strip starts hidden when there is no starting selection.
    if (selectedItems.asList().size() <= 0) {
      previewRecyclerView.setVisibility(View.GONE);
    } else {
      previewRecyclerView.setVisibility(View.VISIBLE);
    }

    // The strip's backing list starts as a copy of the selection, in the same order.
    selectedList.addAll(selectedItems.asList());

    backButton = findViewById(R.id.button_back);
    applyButton = findViewById(R.id.button_apply);
    reselectButton = findViewById(R.id.reselect);
    viewPager = findViewById(R.id.pager);
    titleView = findViewById(R.id.wb_toolbar_title);
	  toolbarBack = findViewById(R.id.wb_toolbar_back);
	  toolbar = findViewById(R.id.toolbar);
		bottomToolbar = findViewById(R.id.bottom_toolbar);
    toolbarBack.setOnClickListener(this);
		titleView.setText(R.string.m_biz_common_str_auto_2445);
    viewPager.addOnPageChangeListener(this);

		pagerAdapter = new WanbaPreviewPagerAdapter(this);
		pagerAdapter.setOnSingleTapListener(this);
    viewPager.setAdapter(pagerAdapter);
    backButton.setOnClickListener(this);
    applyButton.setOnClickListener(this);
    reselectButton.setOnClickListener(this);
    previewRecyclerView.setLayoutManager(
        new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    previewAdapter = new PreviewAdapter(this);
    previewRecyclerView.addItemDecoration(new SpaceItemDecoration(10, previewAdapter));
    previewAdapter.addItems(selectedList);
    previewRecyclerView.setAdapter(previewAdapter);
    previewAdapter.setOnItemClickListener(new PreviewAdapter.OnItemClickListener() {

      @Override
      public void onItemClick(View itemView, int position) {
        // A tap past the end of selectedList is ignored. Otherwise the pager moves to the tapped
        // item's page and the strip highlights it.
        if (position > selectedList.size() - 1) {
          return;
        }
				Item item = selectedList.get(position);
        int position2 = pagerAdapter.positionOf(item);
        viewPager.setCurrentItem(position2);
        previewAdapter.setCurrentPosition(position);
      }
    });

    checkView = findViewById(R.id.check_view);
    checkView.setCountable(selectionSpec.countable);

    checkView.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        // A page with no item only records the click.
        Item item = pagerAdapter.getMediaItem(viewPager.getCurrentItem());
	      if (item == null) {
	      	SensorsDataAutoTrackHelper.trackViewOnClick(v);
	      	return;
	      }
        // The uncheck path only applies to selected items whose getType() is 0. Integer.MIN_VALUE is the
        // number written for an unchecked state.
        if (selectedItems.isSelected(item) && item.getType() == 0) {
          if (selectionSpec.countable) {
            checkView.setCheckedNum(Integer.MIN_VALUE);
          } else {
            checkView.setChecked(false);
          }
          // In countable mode the item is removed by identity and the strip rebuilt from asList().
          // Otherwise it is removed by identity too, but stays in the strip, shown unselected, until
          // it is checked again.
          if (countable) {
            selectedItems.remove(item);
            selectedList.remove(item);
            if (selectedList.size() <= 0) {
              previewRecyclerView.setVisibility(View.GONE);
            }
            previewAdapter.setCurrentPosition(Integer.MAX_VALUE);
            previewAdapter.setItems(selectedItems.asList());
          } else {
            selectedItems.remove(item);

            previewAdapter
                .setHighlight(viewPager.getCurrentItem(), selectedItems.asList(), countable);
          }

        } else {

          // The item's strip index, -1 when the item is not in the strip.
          int position = selectedList.indexOf(item);
          // Path-based items (getType() 1) go through add(int, Item) without the isSelectable check.
          if (item.getType() == 1) {
            selectedItems.add(position, item);
            if (selectionSpec.countable) {
              int num = selectedItems.checkedNumOf(item, countable);
              checkView.setCheckedNum(num);
            } else {
              checkView.setChecked(true);
            }
          } else if (isSelectable(item)) {

            // An item still in the strip goes back into the selection at its strip index, so the
            // numbering matches the strip. A new item is appended to both lists.
            if (selectedList.contains(item)) {
              selectedItems.add(position, item);
            } else {
              selectedItems.add(item);
              selectedList.add(item);
            }
            if (selectionSpec.countable) {
              int num = selectedItems.checkedNumOf(item, countable);
              checkView.setCheckedNum(num);
            } else {
              checkView.setChecked(true);
            }
          }
          // The strip is shown and refreshed after any add attempt, even when isSelectable refused
          // the item.
          previewRecyclerView.setVisibility(View.VISIBLE);
          previewAdapter.setItems(selectedList);
          previewAdapter
              .setCurrentPosition(getSelectionIndex(viewPager.getCurrentItem()));
          previewAdapter
              .setHighlight(viewPager.getCurrentItem(), selectedItems.asList(), countable);
          previewRecyclerView
              .smoothScrollToPosition(getSelectionIndex(viewPager.getCurrentItem()));
        }
        // The apply label follows the count after the toggle.
        updateApplyButton();

        // onSelectedListener hears about every toggle, with the uris and paths taken after the
        // change.
        if (selectionSpec.onSelectedListener != null) {
          selectionSpec.onSelectedListener.onSelected(
              selectedItems.asListOfUri(), selectedItems.asListOfString());
        }
	      SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });


    // Sets the starting label. Single mode then overrides the text and always enables the button.
    updateApplyButton();

    // Single mode hides the check view and toolbar, locks paging and shows the reselect button.
    if (singleMode) {
      applyButton.setText(R.string.button_use_default);
      applyButton.setEnabled(true);
      checkView.setVisibility(View.GONE);
      viewPager.setScrollable(false);
      toolbar.setVisibility(View.GONE);
      reselectButton.setVisibility(View.VISIBLE);
    } else {
      reselectButton.setVisibility(View.GONE);
    }

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // In single mode with autoType 2 the crop button is hidden and the method returns before the
    // check view is updated.
    WanbaPreviewPagerAdapter adapter = (WanbaPreviewPagerAdapter) viewPager.getAdapter();
    Item item = adapter.getMediaItem(position);
    if (singleMode && autoType == 2) {
      backButton.setEnabled(false);
      backButton.setImageResource(R.drawable.picker_crop_btn_normal);
      backButton.setVisibility(View.GONE);
      return;
    } else {
      // A page already in the strip is scrolled to and highlighted, and crop stays enabled.
      if (previewAdapter.containsItem(item)) {
        previewRecyclerView.smoothScrollToPosition(previewAdapter.indexOfItem(item));
        previewAdapter.setCurrentPosition(previewAdapter.indexOfItem(item));
        backButton.setImageResource(R.drawable.picker_crop_btn_press);
        backButton.setEnabled(true);
      } else {
        // Integer.MAX_VALUE is the current position used whenever no strip entry matches the page,
        // as in the check toggle.
        previewAdapter.setCurrentPosition(Integer.MAX_VALUE);

        // With exactly 9 strip entries, an unselected page cannot be cropped. With any other
        // count, crop is enabled.
        if (selectedList.size() == 9) {
          backButton.setImageResource(R.drawable.picker_crop_btn_press_enable);
          backButton.setEnabled(false);
        }else {
          backButton.setImageResource(R.drawable.picker_crop_btn_press);
          backButton.setEnabled(true);
        }

      }
    }

    // The check view stays enabled for a selected item. Otherwise it is enabled only while
    // maxSelectableReached() is false.
    if (selectionSpec.countable) {
      // Read once and used by both branches to decide whether the check view stays enabled.
      int checkedNum = selectedItems.checkedNumOf(item, countable);
      if (item.getType() == 0) {
        checkView.setCheckedNum(checkedNum);
        if (checkedNum > 0) {
          checkView.setEnabled(true);
        } else {
          checkView.setEnabled(!selectedItems.maxSelectableReached());
        }
      } else {
        // Pages whose getType() is not 0 always show the unchecked number, but are enabled by the same
        // rule.
        checkView.setCheckedNum(Integer.MIN_VALUE);
        if (checkedNum > 0) {
          checkView.setEnabled(true);
        } else {
          checkView.setEnabled(!selectedItems.maxSelectableReached());
        }
      }

    } else {
      // Without countable numbering, the check view shows only selected or unselected.
      boolean checked = selectedItems.isSelected(item);
      checkView.setChecked(checked);
      if (checked) {
        checkView.setEnabled(true);
      } else {
        checkView.setEnabled(!selectedItems.maxSelectableReached());
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // The selection and original flag are saved before super and read back in onCreate's restore
    // branch.
    selectedItems.onSaveInstanceState(outState);
    outState.putBoolean(CHECK_STATE, originalEnabled);
    super.onSaveInstanceState(outState);
  }

	@Override
	protected boolean isSupportSwipeBack() {
		// Turns off swipe-to-go-back for this screen.
		return false;
	}

  @Override
  public void onImageViewSingleTap(ImageView imageView) {
    // Leaving fullscreen clears the image margins, shows the bottom bar and the window chrome, and
    // shows the toolbar and check view only outside single mode.
    if (fullscreen) {
	    FrameLayout.LayoutParams windowParams = new FrameLayout.LayoutParams(imageView.getLayoutParams());
	    ViewUtils.setMargins(windowParams,0,0,0,0);
			imageView.setLayoutParams(windowParams);
      if (!singleMode) {
        toolbar.setVisibility(View.VISIBLE);
        checkView.setVisibility(View.VISIBLE);
      }
      bottomToolbar.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      fullscreen = false;
    } else {
	    // Entering fullscreen pushes the image down by the status bar height and hides the bars.
	    // If that height lookup fails, the offset is 0.
	    FrameLayout.LayoutParams windowParams = new FrameLayout.LayoutParams(imageView.getLayoutParams());
	    ViewUtils.setMargins(windowParams,0,getStatusBarHeight(),0,0);
			checkView.setVisibility(View.GONE);
			imageView.setLayoutParams(windowParams);
      toolbar.setVisibility(View.INVISIBLE);
      bottomToolbar.setVisibility(View.INVISIBLE);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      fullscreen = true;

    }
  }
}
