/*
 * Shows the albums in a modal popup list anchored to a view, opened by tapping or dragging on a
 * title TextView. Picking a row closes the popup, writes that album's name into the title and then
 * passes the pick on to an optional listener. The name is read from the adapter's cursor, so
 * setAdapter has to come before setSelection or any pick. The usual wiring is setAdapter,
 * setSelectedTextView and setPopupAnchorView, then setSelection for the starting album.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.Album;

/**
 * Album chooser: a popup list of the albums, opened from a title view that shows the chosen
 * album's name.
 */
public class AlbumsSpinner {

    /**
     * Cap on the rows the popup sizes itself for; with more albums it stays six rows tall and
     * scrolls.
     */
    private static final int MAX_SHOWN_COUNT = 6;
    /**
     * Height of one album row, used only to work out the popup height.
     */
    private static final int ITEM_HEIGHT_DP = 72;
    private CursorAdapter adapter;
    private TextView selected;
    private ListPopupWindow listPopupWindow;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public AlbumsSpinner(@NonNull Context context) {
        listPopupWindow = new ListPopupWindow(context);
        listPopupWindow.setModal(true);
        // Sizes are given in dp and scaled by density, e.g. at density 3 the popup is 648 px wide
        // and shifted 48 px.
        float density = context.getResources().getDisplayMetrics().density;
        listPopupWindow.setContentWidth((int) (216 * density));
        listPopupWindow.setHorizontalOffset((int) (16 * density));
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The title is updated before the outside listener runs, so the listener already
                // sees the new album name.
                AlbumsSpinner.this.onItemSelected(parent.getContext(), position);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * Marks the row in the popup and updates the title as a user pick would, but does not call
     * onItemSelectedListener.
     */
    public void setSelection(Context context, int position) {
        listPopupWindow.setSelection(position);
        onItemSelected(context, position);
    }

    /**
     * Closes the popup and shows the name of the album at position in the title view.
     */
    private void onItemSelected(Context context, int position) {
        listPopupWindow.dismiss();
        Cursor cursor = adapter.getCursor();
        // The popup is already dismissed, so a missing or closed cursor, or a position past its
        // end, only leaves the old title in place.
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return;
        }
        // Reads the row that moveToPosition just made current.
        Album album = new Album(cursor);
        if (selected != null) {
            selected.setText(album.getDisplayName());
        }
    }

    public void setAdapter(CursorAdapter adapter) {
        listPopupWindow.setAdapter(adapter);
        this.adapter = adapter;
    }

    public void setSelectedTextView(TextView textView) {
        selected = textView;
        selected.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int itemHeight = (int) (ITEM_HEIGHT_DP * v.getResources().getDisplayMetrics().density);
                int count = adapter == null ? 0 : adapter.getCount();
                // Height is rows times 72dp, capped at six rows: at density 2, ten albums give 864
                // px, three albums 432 px, and no adapter gives 0.
                listPopupWindow.setHeight(count > MAX_SHOWN_COUNT ? itemHeight * MAX_SHOWN_COUNT : itemHeight * count);
                listPopupWindow.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Lets a press-and-drag from the title open the popup and choose a row in one gesture.
        selected.setOnTouchListener(listPopupWindow.createDragToOpenListener(selected));
    }

    public void setPopupAnchorView(View view) {
        listPopupWindow.setAnchorView(view);
    }
}
