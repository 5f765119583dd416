/*
 * Opens the picker's preview screen for a list of already selected items, using state kept in
 * WanbaBasePreviewActivity. It reads everything from the "extra_default_bundle" intent bundle: a
 * "form" marker, the "state_selection" item list, a start position and a "priviewType" value. The
 * activity cancels and finishes unless the shared SelectionSpec is in image-picker mode. Otherwise
 * the selection is loaded into the item list and pager adapter, the check view is marked, and the
 * pager and thumbnail strip are moved to the start position.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalvotec.sdk.widget.pickerimage.internal.entity.Item;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.SelectionSpec;
import com.zalvotec.sdk.widget.pickerimage.internal.model.AlbumMediaCollection;

import java.util.ArrayList;

public class WanbaPreviewActivity extends WanbaBasePreviewActivity {

    public final static String EXTRA_ALBUM= "extra_album";
    public final static String EXTRA_ITEM = "extra_item";
    private boolean isPreviewMode;
    private AlbumMediaCollection albumMediaCollection= new AlbumMediaCollection();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("extra_default_bundle");
        // Only a "form" value of exactly "imagePicker" turns the mode on, and it is set on the
        // SelectionSpec singleton, so the flag is shared with every other user of that spec; this
        // method never turns it off.
        if(bundle.getString("form")!=null&&bundle.getString("form").equals("imagePicker")){
            SelectionSpec.getInstance().imagePickerMode=true;
        }
        // A spec that is not in image-picker mode ends the screen with RESULT_CANCELED, and the
        // return keeps the rest of onCreate from running on a finishing activity.
        if (!SelectionSpec.getInstance().imagePickerMode) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Item> selected = bundle.getParcelableArrayList("state_selection");
        // The start index comes from the PREVIEW_POSITION key and defaults to 0; it is applied
        // further down only when the preview type is "editView".
        selectedPosition = getIntent().getBundleExtra("extra_default_bundle").getInt(PREVIEW_POSITION, 0);
        cropPath = getIntent().getBundleExtra("extra_default_bundle").getString("priviewType",null);
        // allItems is emptied and then refilled, so it holds exactly the passed selection, or
        // nothing when the bundle had no "state_selection" list.
        if(allItems != null){
            allItems.clear();
            if(selected !=null) {
                allItems.addAll(selected);
            }
        }

        if(pagerAdapter !=null){
            pagerAdapter.getItems();
            // addItems appends to whatever the pager adapter already holds, and
            // notifyDataSetChanged makes the pager rebuild its pages for the new list.
            pagerAdapter.addItems(selected);
            pagerAdapter.notifyDataSetChanged();
        }
        // In countable mode the check shows the number 1; otherwise it shows a plain tick. This
        // also covers a null selectionSpec, which falls into the tick branch.
        if (selectionSpec!=null&&selectionSpec.countable) {
            if(checkView !=null){
                checkView.setCheckedNum(1);
            }
        } else {
            if(checkView !=null){
                checkView.setChecked(true);
            }
        }
        currentPosition=0;
        String crop=cropPath;
        // "editView" opens the pager and highlight at the saved selectedPosition. Any other value,
        // including null, opens both at index 0. Both branches need viewPager and previewAdapter
        // to be non-null.
        if(crop !=null&&crop.equals("editView")){
            if(viewPager!=null) {
                if (previewAdapter != null) {
                    viewPager.setCurrentItem(selectedPosition);
                    previewAdapter.setCurrentPosition(selectedPosition);
                }
            }
        }else{
            if(viewPager!=null) {
                if (previewAdapter != null) {
                    previewAdapter.setCurrentPosition(0);
                    viewPager.setCurrentItem(0);
                }
            }
        }
    }
}
