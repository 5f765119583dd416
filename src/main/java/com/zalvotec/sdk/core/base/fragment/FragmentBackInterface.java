/*
 * Lets a fragment take a back press and return a boolean result.
 */
package com.zalvotec.sdk.core.base.fragment;

/**
 * 检测物理View按键
 */

public interface FragmentBackInterface {
    boolean onBackPressed();
}
