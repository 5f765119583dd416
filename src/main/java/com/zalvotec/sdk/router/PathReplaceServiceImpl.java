/*
 * Lets the app rewrite ARouter paths and uris. ARouter calls init when it creates this service,
 * and init fetches the PathReplaceListener from the router options. forString and forUri delegate
 * to that listener, or return their input unchanged when none was configured.
 */
package com.zalvotec.sdk.router;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.PathReplaceService;

/**
 * Receive path transform services provided by other module processing.
 *
 */
@Route(path = "/service/pathreplace")
public class PathReplaceServiceImpl implements PathReplaceService {

	private RouterConfigOptions.PathReplaceListener pathReplaceListener;

	@Override
	public String forString(String path) {
		//替换path
		if (pathReplaceListener != null) {
			return pathReplaceListener.forString(path);
		}
		return path;
	}

	@Override
	public Uri forUri(Uri uri) {
		//替换uri
		if (pathReplaceListener != null) {
			return pathReplaceListener.forUri(uri);
		}
		return uri;
	}

	@Override
	public void init(Context context) {
		pathReplaceListener = WBRouterController.getInstance().getOptions().getPathReplaceListener();
	}
}
