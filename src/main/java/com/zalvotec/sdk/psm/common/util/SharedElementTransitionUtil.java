package com.zalvotec.sdk.psm.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 共享元素工具类
 * <p/>
 */
public class SharedElementTransitionUtil {

    /**
     * Any exception, from the transition setup or the start itself, falls back to a plain start
     * with the extra from=cash added to the same intent.
     */
    public static void startActivityWithSharedElement(Activity activity, Intent intent, View targetView, String transitionName) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The view's transition name must equal the name given to the options for the pair
                // to match.
                targetView.setTransitionName(transitionName);
                ContextCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, targetView, transitionName).toBundle());
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            intent.putExtra("from", "cash");
            activity.startActivity(intent);
        }
    }


    /**
     * 专门用于处理共享元素,多条的情况
     *
     * @param activity
     * @param resultCode
     * @param data
     * @param currentPosition 当前位置
     * @param rechargeImgList 需要共享 ImageView 数组
     */
    public static void applyExitSharedElements(final AppCompatActivity activity, int resultCode, final Intent data, final int currentPosition, final List<ImageView> rechargeImgList) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                // The called activity may return exit_position. Without it, the caller's
                // currentPosition is used.
                final int extra_position = data.getIntExtra("exit_position", currentPosition);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // This only registers the callback. It runs later during the return
                    // transition, outside this try block, so its exceptions are not caught here.
                    activity.setExitSharedElementCallback(new SharedElementCallback() {
                        @Override
                        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                            if (names.size() > 0) {
                                // An out-of-range position leaves the default mapping in place,
                                // but the callback is still removed and the list still cleared.
                                if (rechargeImgList != null && rechargeImgList.size() > 0 && extra_position < rechargeImgList.size()) {
                                    String name = names.get(0);
                                    names.clear();
                                    sharedElements.clear();
                                    ImageView removeU = rechargeImgList.get(extra_position);
                                    removeU.setTransitionName(name);
                                    sharedElements.put(name, removeU);
                                }
                                // The callback removes itself after the first non-empty mapping,
                                // and the caller's list is emptied. An empty names list keeps it
                                // registered.
                                activity.setExitSharedElementCallback((SharedElementCallback) null);
                                if (rechargeImgList != null) rechargeImgList.clear();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 单条共享元素处理
     *
     * @param activity
     * @param resultCode
     * @param data
     * @param currentSharedImg 需要共享 ImageView
     */
    public static void applyExitSharedElement(final AppCompatActivity activity, int resultCode, final Intent data, final ImageView currentSharedImg) {
        try {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.setExitSharedElementCallback(new SharedElementCallback() {
                        @Override
                        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                            if (names.size() > 0) {
                                String name = names.get(0);
                                names.clear();
                                sharedElements.clear();
                                sharedElements.put(name, currentSharedImg);
                            }
                            // Unlike the list version, this removes the callback even when names
                            // is empty.
                            activity.setExitSharedElementCallback((SharedElementCallback) null);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
