/*
 * Declares a factory with one method, create, that returns a Fragment.
 */
package com.zalvotec.sdk.psm.msgpanel.interfaces;

import androidx.fragment.app.Fragment;

public interface PluginsInteractFragmentFactory {
    Fragment create();
}
