/*
 * Adjusts how activities and fragments sit under the system bars: it hides the bars for immersive
 * mode, sets bar colors, and pads or resizes views so content clears the status and navigation
 * bars. Many methods do nothing unless the inherited versionConfig equals VersionConfig.HIGH, and
 * they take bar sizes from the inherited getStatusBarInset and getNavigationBarHeight. Several
 * install listeners that reapply flags, padding or height on later system UI or layout changes, so
 * one call per window is enough. Other helpers detect a navigation bar or an open keyboard,
 * convert dp to pixels, or set window attributes through reflection on specific API levels.
 */
package com.zalvotec.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvotec.sdk.psm.common.util.BaseThemeUtil;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.BadgeActivity;
import com.zalvotec.who.activity.NativeGameActivity;
import com.zalvotec.who.activity.WelfareServiceActivity;
import com.zalvotec.widget.RefreshRecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ThemeUtil extends BaseThemeUtil {
    private static final String TAG = "ThemeUtil";
    
    public static void setStatusBarColor(Activity activity, int color) {
        // The translucent value 0 is not read by the three-argument setStatusBarColor.
        setStatusBarColor(activity, color, 0);
    }

    /**
     * Activities other than NativeGameActivity count as isLiuhai false; a NativeGameActivity whose
     * isLiuhaiScreeen is true is left unchanged.
     */
    public static void setImmersiveMode(Activity activity){
        boolean isLiuhai = false;
        if (activity instanceof NativeGameActivity) {
            isLiuhai = ((NativeGameActivity) activity).isLiuhaiScreeen;
        }
        if(versionConfig == VersionConfig.HIGH && !isLiuhai) {
            View decorView = activity.getWindow().getDecorView();
            // Sticky immersive lets a swipe show the bars briefly before they hide again, and
            // layout fullscreen lays content out as if the status bar were absent.
            decorView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|//全屏
                    View.SYSTEM_UI_FLAG_FULLSCREEN|//隐藏状态栏
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|//隐藏导航标签
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);//沉浸式
        }
    }

    /**
     * The flags go on the fragment's root view, so getView() must already return a view; unlike
     * the activity form, there is no isLiuhaiScreeen check.
     */
    public static void setImmersiveMode(Fragment fragment){
        if(versionConfig == VersionConfig.HIGH) {
            fragment.getView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|//全屏
                    View.SYSTEM_UI_FLAG_FULLSCREEN|//隐藏状态栏
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|//隐藏导航标签
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);//沉浸式
        }
    }

    /**
     * Not gated on versionConfig; it clears only the window flag and leaves any system UI
     * visibility flags in place.
     */
    public static void clearFullscreenFlag(Activity activity){
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void keepImmersiveMode(final Activity activity){
        if(versionConfig == VersionConfig.HIGH) {
            // A view holds a single listener of this kind, so this replaces any earlier one; each
            // callback runs setImmersiveMode again, which repeats the isLiuhaiScreeen check.
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    if (visibility != View.SYSTEM_UI_FLAG_FULLSCREEN ||
                            visibility != View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                        setImmersiveMode(activity);
                    }
                }
            });
        }
    }

    public static void keepImmersiveMode(final Fragment fragment){
        if(versionConfig == VersionConfig.HIGH) {
            // getView() must be non-null at call time, and a recreated fragment view starts
            // without this listener.
            fragment.getView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    if (visibility != View.SYSTEM_UI_FLAG_FULLSCREEN ||
                            visibility != View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                        setImmersiveMode(fragment);
                    }
                }
            });
        }
    }

    /**
     * Each view is matched by type in order, so a RecyclerView takes its branch before the
     * activity-specific RelativeLayout checks.
     */
    public static void applyStatusBarPadding(Activity activity, View... views) {
        if (versionConfig == VersionConfig.HIGH) {
            for (int i = 0; i < views.length; i++) {
                final View view = views[i];

                if (view instanceof RecyclerView) {
                    // Bottom padding from layout_bottom_size plus disabled clipping lets items
                    // scroll through both padded bands instead of being cut off at them.
                    view.setPadding(0, getStatusBarInset(), 0, activity.getResources().getDimensionPixelSize(R.dimen.layout_bottom_size));
                    ((RecyclerView) view).setClipToPadding(false);
                    ((RecyclerView) view).setClipChildren(false);
                } else if (activity instanceof WelfareServiceActivity && view instanceof RelativeLayout) {
                    // A fresh LayoutParams replaces the old one, so earlier margins and relative
                    // rules on this view are dropped; the height is 200dp plus the status bar
                    // inset.
                    ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            dpToPx(activity, 200) + getStatusBarInset());
                    view.setLayoutParams(layoutParams);
                } else if (activity instanceof BadgeActivity && view instanceof RelativeLayout) {
                    ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            dpToPx(activity, 170) + getStatusBarInset());
                    view.setLayoutParams(layoutParams);
                } else if (view instanceof Toolbar) {
                    // An inset of 60 gives 40, while an inset of 20 or less gives 0 or less, which
                    // falls back to the full inset.
                    int padding = BaseThemeUtil.getStatusBarInset() - 20;
                    if (padding > 0) {
                        view.setPadding(0, padding, 0, 0);
                    } else {
                        view.setPadding(0, getStatusBarInset(), 0, 0);
                    }
                } else {
                    // Left, right and bottom padding are reset to 0, not kept.
                    view.setPadding(0, getStatusBarInset(), 0, 0);
                }

            }
        }
    }

    public static void applyStatusBarPadding(Activity activity, Fragment fragment) {
        if (versionConfig == VersionConfig.HIGH) {
            View view = fragment.getView();

            if (view instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) view;
                // For a LinearLayout root, the first child is padded instead of the root, and an
                // empty layout makes getChildAt return null; other root types are left as they
                // are.
                linearLayout.getChildAt(0).setPadding(0, getStatusBarInset(), 0, 0);
            } else if (view instanceof RelativeLayout) {
                view.setPadding(0, getStatusBarInset(), 0, 0);
            }
        }
    }

    /**
     * Only a RelativeLayout root gets the bottom padding.
     */
    public static void applyNavigationBarPadding(Activity activity, Fragment fragment) {
        if (versionConfig == VersionConfig.HIGH) {
            View view = fragment.getView();
            if (view instanceof RelativeLayout) {
                view.setPadding(0, 0, 0, getNavigationBarHeight(activity));
            }
        }
    }

    public static void applyNavigationBarPadding(Activity activity, View view) {
        if (versionConfig == VersionConfig.HIGH) {
            if (view instanceof RecyclerView) {
                ((RecyclerView) view).setClipToPadding(false);
                ((RecyclerView) view).setClipChildren(false);
            } else if (view instanceof GridView) {
                ((GridView) view).setClipChildren(false);
            } else if (view instanceof RefreshRecyclerView) {
                ((RefreshRecyclerView) view).setClipToPadding(false);
                ((RefreshRecyclerView) view).setClipChildren(false);
            }
            // Every view type gets this padding, after clipping is disabled for the listed types,
            // and it replaces all existing padding.
            view.setPadding(0, 0, 0, getNavigationBarHeight(activity));
        }
    }


    public static void setNavigationBarColor(Activity activity) {
        if (versionConfig == VersionConfig.HIGH) {
            applyNavigationBarColor(activity, Color.TRANSPARENT);
        }
    }

    public static void applyPaddingOnLayout(final Activity activity) {
        if (versionConfig == VersionConfig.HIGH) {
            // The content frame is cast to FrameLayout and its first child is taken, so this must
            // run after setContentView or contentView is null.
            FrameLayout content = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            //这是 FrameLayout 里唯一的 child，即 Activity 的根布局
            final View contentView = content.getChildAt(0);
            // The listener runs on every layout pass and is never removed, so the bottom padding
            // follows the navigation bar as hasNavigationBar changes.
            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                boolean laidOut;

                @Override
                public void onGlobalLayout() {
                    if (hasNavigationBar(activity)) {
                        contentView.setPadding(0, getStatusBarInset(), 0, getNavigationBarHeight(activity));
                    } else {
                        contentView.setPadding(0, getStatusBarInset(), 0, 0);
                    }
                }
            });
        }
    }


    public static void adjustContentForKeyboard(final Activity activity) {
        if (versionConfig == VersionConfig.HIGH) {
            final Rect dirtyRect = new Rect();

            // If android.R.id.content is not found, no listener is installed.
            final View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (null == content) {
                return;
            }

            // Captured once; it is the content view's own LayoutParams object, so setting its
            // height below resizes the view.
            final ViewGroup.LayoutParams params = content.getLayoutParams();

            content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Clean rect with empty values.
                    dirtyRect.setEmpty();

                    // Get the size of the content on screen.
                    content.getWindowVisibleDisplayFrame(dirtyRect);

                    // The visible frame ends above the soft keyboard, so content shrinks when the
                    // keyboard opens: with a 1920 px screen, no navigation bar and an 800 px
                    // keyboard, the height becomes 1120. Requesting layout only when the value
                    // changes stops the listener from triggering layout passes forever.
                    if (params.height != dirtyRect.bottom) {
                        params.height = dirtyRect.bottom;
                        //noinspection ConstantConditions
                        content.requestLayout();
                    }
                }
            });
        }
    }

    public static void setTopPadding(View view, int top) {
        // Gated like the other padding helpers, and left, right and bottom padding become 0.
        setPaddingIfEnabled(view, 0, top, 0, 0);
    }


    private static void setStatusBarColor(Activity activity, int stateBarColor, float translucent) {
        if (versionConfig == VersionConfig.HIGH) {
            activity.getWindow().setStatusBarColor(stateBarColor);
        }
    }


    public static int getStatusBarHeight() {
        if (versionConfig == VersionConfig.HIGH) {
            // Looks up the platform dimension status_bar_height by name; getDimensionPixelOffset
            // truncates, so 25dp at density 2.625 (65.625) gives 65.
            int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
            Log.i(TAG, "StatusBarHeight:" + Resources.getSystem().getDimensionPixelOffset(resourceId));
            return Resources.getSystem().getDimensionPixelOffset(resourceId);
        }
        // Returning 0 outside HIGH means callers that add this value leave layouts unchanged.
        return 0;
    }


    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the truncating cast rounds positive values to the nearest pixel: 1dp
        // at density 1.5 gives 2.0, which becomes 2, and 170dp at density 2.625 gives 446.75,
        // which becomes 446.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean hasNavigationBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // 4.2或以上
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            Point realPoint = new Point();
            display.getSize(point);
            display.getRealSize(realPoint);
            // getSize excludes system decorations but getRealSize does not, so a height gap means
            // a bar takes vertical space, as with 2340 real against 2214 usable. A bar on the side
            // in landscape changes only the width and yields false.
            if (realPoint.y != point.y) {//底部虚拟键盘可见
                return true;
            } else {
                return false;
            }
        } else {//4.2以下通过按键判断
            // Below API 17, a device with neither a permanent menu key nor a back key is taken to
            // have on-screen keys.
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (!menu && !back){
                return true;
            }
            return false;
        }
    }


    /**
     * 判断 UI 是否被键盘顶起。
     */
    public static boolean isKeyboardShowing(Activity activity) {
        // The content frame must already have a child, so a layout must be set.
        FrameLayout content = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        View contentView = content.getChildAt(0);

        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);

        // Compares the root's laid-out height with the visible frame height.
        int ch = contentView.getHeight();
        // Any positive gap counts: a 2000 px root with a 1200 px frame gives 800, which is true,
        // and equal heights give 0, which is false.
        int dh = ch - rect.height();

        return dh > 0;
    }

    private static void setPaddingIfEnabled(View view, int left, int top, int right, int bottom) {
        if (versionConfig == VersionConfig.HIGH) {
            view.setPadding(left, top, right, bottom);
        }
    }

    public static void setLayoutInDisplayCutoutMode(Window window, int mode){
        if (window == null) return;
        // Modes outside 0 to 2 fall back to 0.
        if (mode < 0 || mode > 2) {
            mode = 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // The field is written by reflection into the current attributes, then
                // setAttributes applies them; any reflection failure is printed and the window
                // keeps its old attributes.
                Field field =WindowManager.LayoutParams.class.getDeclaredField("layoutInDisplayCutoutMode");
                field.setAccessible(true);
                field.set(lp, mode);
                window.setAttributes(lp);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void addExtraFlags(Window window, int addFlags){
        // The check reads stored user info and runs before the null check, and only API 26 and 27
        // go on to try the call.
        if(!UserInfoSPManager.getInstance().isMiuiSystem()){
            return;
        }
        if (window == null) return;
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1){
            try {
                // getMethod finds only a public addExtraFlags(int); if it is missing, a log line
                // is written and nothing changes.
                Method addExtraFlagsMethod = Window.class.getMethod("addExtraFlags", int.class);
                addExtraFlagsMethod.invoke(window, addFlags);
            } catch (Exception e){
                Log.i(TAG, "addExtraFlags not found.");
            }
        }
    }

    public static void addNoLimitsFlags(Window window){
        // These flags go through addExtraFlags, so they take effect only under the same system and
        // API level conditions.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        addExtraFlags(window, flags);
    }

}
