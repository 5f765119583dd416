/*
 * Drives loading of the album list through the activity's LoaderManager and keeps the index of the
 * chosen album across saved state. onCreate must run first, to set the weak activity reference,
 * the loader manager and the callbacks, before loadAlbums or any loader callback. Results reach
 * the callbacks only while the activity is still referenced and onDestroy has not cleared them.
 * onDestroy also destroys the album loader.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zalvotec.sdk.widget.pickerimage.internal.loader.AlbumLoader;

import java.lang.ref.WeakReference;

/**
 * Loads the album list through the host's LoaderManager and remembers which album is chosen.
 */
public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 1;
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";
    /**
     * Held weakly so this object does not keep the activity alive; the loader callbacks drop their
     * results once the activity is gone.
     */
    private WeakReference<Context> context;
    private LoaderManager loaderManager;
    private AlbumCallbacks callbacks;
    private int currentSelection;
    private boolean loadFinished;

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = this.context.get();
        // Cleared each time a loader is created, so the first result of the new loader is handed
        // on.
        loadFinished = false;
        return AlbumLoader.newInstance(context);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        Context context = this.context.get();
        if (context == null || callbacks == null) {
            return;
        }
        // The loader reports the same cursor again on configuration changes; only the first
        // result is handed on.
        if (!loadFinished) {
            loadFinished = true;
            callbacks.onAlbumLoad(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        Context context = this.context.get();
        if (context == null || callbacks == null) {
            return;
        }
        callbacks.onAlbumReset();
    }

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        context = new WeakReference<Context>(activity);
        loaderManager = LoaderManager.getInstance(activity);
        this.callbacks = callbacks;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // A missing key reads as 0, which is the first album.
        currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, currentSelection);
    }

    public void onDestroy() {
        // Null when onCreate was never called.
        if (loaderManager != null) {
            loaderManager.destroyLoader(LOADER_ID);
        }
        callbacks = null;
    }

    public void loadAlbums() {
        // initLoader reuses an existing loader with the same id, so a second call does not start a
        // new query.
        loaderManager.initLoader(LOADER_ID, null, this);
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }
}
