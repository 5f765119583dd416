package com.zalvotec.sdk.widget.pickerimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

/**
 * Entry point for the picker: from() starts from an activity or a fragment. Both hosts are
 * held weakly, so a pending picker does not keep them alive and getActivity() or getFragment() may return null later.
 */
public final class Matisse {

    private final WeakReference<Activity> a;
    private final WeakReference<Fragment> b;

    private Matisse(Activity activity) {
        this(activity, null);
    }

    private Matisse(Fragment fragment) {
        // If the fragment is not attached yet, fragment.getActivity() is null and getActivity() will return null.
        this(fragment.getActivity(), fragment);
    }

    private Matisse(Activity activity, Fragment fragment) {
        a = new WeakReference<Activity>(activity);
        b = new WeakReference<Fragment>(fragment);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment);
    }

    /**
     * Null when the intent carries no selection extra.
     */
    public static List<Uri> obtainResult(Intent result) {
        return result.getParcelableArrayListExtra("extra_result_selection");
    }

    /**
     * Whether the user has checked the original photo
     */
    public static boolean obtainOriginalState(Intent result) {
        return result.getBooleanExtra("extra_result_original_enable", false);
    }

    /**
     * Start to select media and wait for result.
     *
     * @param mimeTypes           MIME type set to select.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        // Defaults to exclusive selection, one MIME type at a time.
        return choose(mimeTypes, true);
    }

    /**
     * @param mediaTypeExclusive  Whether only single MIME type selection is allowed.
     *                            Pass false if you want to select images and videos at the same time.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    @Nullable
    Activity getActivity() {
        return a.get();
    }

    @Nullable
    Fragment getFragment() {
        return b != null ? b.get() : null;
    }

}
