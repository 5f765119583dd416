/*
 * Abstract base fragment whose subclasses supply the four callbacks of an audio permission
 * request: show a rationale, granted, denied, and never ask again.
 */
package com.zalvotec.who.voiceroom.fragment;

import com.zalvotec.sdk.core.base.fragment.BaseFragment;

import permissions.dispatcher.PermissionRequest;

public abstract class AudioPermissionCheckFragment extends BaseFragment {

    public abstract void showAudioPermissionRationale(final PermissionRequest request);

    public abstract void onAudioPermissionGranted();

    public abstract void onAudioPermissionDenied();

    public abstract void onAudioPermissionNeverAskAgain();

}
