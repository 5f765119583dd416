/*
 * Lists the image and video MIME types the picker can filter by, each with a fixed set of
 * lowercase file extensions. The static ofAll, ofImage and ofVideo sets supply the picker's type
 * filter. checkType decides whether a content uri belongs to one constant, first by the resolver's
 * MIME type and then by file extension.
 */
package com.zalvotec.sdk.widget.pickerimage;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * MIME types the picker can show, each with the file extensions that map to it.
 */
public enum MimeType {

    // ============== images ==============
    JPEG("image/jpeg", extensions("jpg", "jpeg")),
    PNG("image/png", extensions("png")),
    GIF("image/gif", extensions("gif")),
    BMP("image/x-ms-bmp", extensions("bmp")),
    WEBP("image/webp", extensions("webp")),

    // ============== videos ==============
    MPEG("video/mpeg", extensions("mpeg", "mpg")),
    MP4("video/mp4", extensions("mp4", "m4v")),
    QUICKTIME("video/quicktime", extensions("mov")),
    THREEGPP("video/3gpp", extensions("3gp", "3gpp")),
    THREEGPP2("video/3gpp2", extensions("3g2", "3gpp2")),
    MKV("video/x-matroska", extensions("mkv")),
    WEBM("video/webm", extensions("webm")),
    TS("video/mp2ts", extensions("ts")),
    AVI("video/avi", extensions("avi"));

    /**
     * toString returns this value, so string checks such as isGif compare against "image/gif"
     * rather than the constant name.
     */
    private final String mimeTypeName;
    /**
     * Built by extensions(), so it cannot be changed after construction; checkType lowercases
     * before looking up, so entries must be lowercase.
     */
    private final Set<String> extensions;

    MimeType(String mimeTypeName, Set<String> extensions) {
        this.mimeTypeName = mimeTypeName;
        this.extensions = extensions;
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, THREEGPP2, MKV, WEBM, TS, AVI);
    }

    /**
     * Only the prefix is checked, so any "image/..." string passes, including types with no
     * constant here.
     */
    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * Exact, case-sensitive match: "image/gif" passes, "IMAGE/GIF" does not.
     */
    public static boolean isGif(String mimeType) {
        return mimeType != null && mimeType.equals(GIF.toString());
    }

    private static Set<String> extensions(String... extensions) {
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(extensions)));
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }

    /**
     * Matches the uri's MIME type from the resolver, or else the extension of its path.
     */
    public boolean checkType(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return false;
        }
        MimeTypeMap map = MimeTypeMap.getSingleton();
        String type = resolver.getType(uri);
        if (!TextUtils.isEmpty(type) && type.equals(mimeTypeName)) {
            return true;
        }
        // When the resolver knows a different type, that type's registered extension is used, and
        // the path is read only if this lookup gives nothing. Example: JPEG.checkType on a uri
        // typed "image/png" takes "png" and returns false even if the path ends in ".jpg".
        String extension = map.getExtensionFromMimeType(type);
        String path = uri.getPath();
        if (TextUtils.isEmpty(extension) && path != null) {
            int dot = path.lastIndexOf('.');
            // Needs at least one character after the last dot, so "photo." gives no extension
            // while "photo.JPG" gives "JPG".
            if (dot >= 0 && dot < path.length() - 1) {
                extension = path.substring(dot + 1);
            }
        }
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        // Example: "JPG" becomes "jpg", which JPEG's set holds; Locale.US keeps the lowercasing
        // the same whatever the device language.
        return extensions.contains(extension.toLowerCase(Locale.US));
    }
}
