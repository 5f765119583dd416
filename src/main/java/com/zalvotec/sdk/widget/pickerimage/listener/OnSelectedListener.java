package com.zalvotec.sdk.widget.pickerimage.listener;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Hears about every change of the picker's selection, with the selected uris and their paths.
 */
public interface OnSelectedListener {

    void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList);
}
