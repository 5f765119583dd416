/*
 * Callbacks for an error carrying image paths, a message and an int origin, and for progress
 * updates.
 */
package com.zalvotec.who.feed.widget.feedprogress.listener;

import java.util.List;

public interface ProgressListener {

    void onError(List<String> imagesData, String errorMsg, int from);

    void onProgressUpdate(int num, int progress, boolean sucess, int count, String errMsg);
}
