/*
 * Static shortcuts that forward each call to Glide. The with overloads cast the request manager
 * Glide returns to GlideRequests, so each of them throws ClassCastException unless Glide is set up
 * to produce GlideRequests. The init, setInstance and tearDown calls change Glide's shared
 * singleton, which every later with call in the app then uses.
 */
package com.zalvotec.sdk.support.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static shortcuts to {@link Glide} that return {@link GlideRequests}.
 */
public final class GlideApp {
    /**
     * Private so the class is used only through its static methods.
     */
    private GlideApp() {}

    /**
     * @see Glide#get(Context)
     */
    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * @see Glide#init(Context, GlideBuilder)
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    /**
     * @see Glide#init(Glide)
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void setInstance(Glide glide) {
        // Replaces Glide's singleton with an already built instance instead of building one from a
        // GlideBuilder.
        Glide.init(glide);
    }

    /**
     * @see Glide#tearDown()
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        Glide.tearDown();
    }

    /**
     * @see Glide#with(Activity)
     */
    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        // Each with overload gives a request manager scoped to its argument's lifecycle, then
        // casts it to GlideRequests.
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * @see Glide#with(Fragment)
     * @deprecated use with(androidx.fragment.app.Fragment) instead
     */
    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * @see Glide#with(Context)
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    /**
     * @see Glide#with(View)
     */
    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }

    /**
     * @see Glide#with(androidx.fragment.app.Fragment)
     */
    @NonNull
    public static GlideRequests with(@NonNull androidx.fragment.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * @see Glide#with(FragmentActivity)
     */
    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * @see Glide#getPhotoCacheDir(Context)
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * @see Glide#getPhotoCacheDir(Context, String)
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        // Returns a named folder inside Glide's cache area instead of its default photo cache
        // folder.
        return Glide.getPhotoCacheDir(context, cacheName);
    }
}
