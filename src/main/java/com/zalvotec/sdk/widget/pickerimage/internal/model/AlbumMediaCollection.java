/*
 * Loads the media of one album through the activity's LoaderManager and passes each cursor to the
 * registered callbacks. load packs the album and a capture flag into a Bundle. onCreateLoader
 * unpacks them and asks AlbumMediaLoader for a loader, letting capture through only for the
 * all-media album. onCreate has to run before load. onDestroy destroys the loader and drops the
 * callbacks, so later results are ignored.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zalvotec.sdk.widget.pickerimage.internal.entity.Album;
import com.zalvotec.sdk.widget.pickerimage.internal.loader.AlbumMediaLoader;

import java.lang.ref.WeakReference;

/**
 * Loads the media of one album through the host's LoaderManager.
 */
public class AlbumMediaCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 2;
    private static final String ARGS_ALBUM = "args_album";
    private static final String ARGS_ENABLE_CAPTURE = "args_enable_capture";
    private WeakReference<Context> context;
    private LoaderManager loaderManager;
    private AlbumMediaCallbacks callbacks;

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = this.context.get();
        // load always supplies these args; the album must not be null, since isAll is called on
        // it.
        Album album = args.getParcelable(ARGS_ALBUM);
        return AlbumMediaLoader.newInstance(context, album,
                album.isAll() && args.getBoolean(ARGS_ENABLE_CAPTURE, false));
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        Context context = this.context.get();
        if (context == null || callbacks == null) {
            return;
        }
        // Unlike the album list, every result is handed on, including repeated ones.
        callbacks.onAlbumMediaLoad(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        Context context = this.context.get();
        if (context == null || callbacks == null) {
            return;
        }
        callbacks.onAlbumMediaReset();
    }

    public void onCreate(@NonNull FragmentActivity context, @NonNull AlbumMediaCallbacks callbacks) {
        this.context = new WeakReference<Context>(context);
        loaderManager = LoaderManager.getInstance(context);
        this.callbacks = callbacks;
    }

    public void onDestroy() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(LOADER_ID);
        }
        callbacks = null;
    }

    public void load(@Nullable Album target) {
        load(target, false);
    }

    public void load(@Nullable Album target, boolean enableCapture) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ALBUM, target);
        args.putBoolean(ARGS_ENABLE_CAPTURE, enableCapture);
        // If loader 2 already exists, initLoader keeps it and ignores these new args, so the
        // earlier query is reused.
        loaderManager.initLoader(LOADER_ID, args, this);
    }

    public interface AlbumMediaCallbacks {

        void onAlbumMediaLoad(Cursor cursor);

        void onAlbumMediaReset();
    }
}
