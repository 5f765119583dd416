/*
 * AppCompat base activity that manages a toolbar and its optional custom child views: a centre
 * title, a left back text, a right text action and a right image. It also manages an empty-view
 * manager and swipe-back registration. onCreate creates the empty-view manager and styles the
 * status bar unless isResetTheme is set. setContentView(int) then registers swipe-back and
 * attaches the manager to the window's root view. Subclasses call initializeToolbar once the
 * layout holds a view with id toolbar. From then on, the toolbar setters use the custom child
 * views when they exist and fall back to the Toolbar's own title and navigation otherwise.
 */
package com.zalvotec.sdk.core.base.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.LocalizeContextWrapper;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.BaseThemeUtil;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.widget.empty.EmptyViewManager;
import com.zalvotec.sdk.widget.slideback.SlideBack;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.widget.FakeBoldSpan;
import com.zalvotec.widget.Spanny;

public class ActionBarCastActivity extends AppCompatActivity {
    private static final String TAG = "ActionBarCastActivity";
    /**
     * Created in onCreate, attached to the decor root by setContentView(int), and dropped in
     * onDestroy.
     */
    private EmptyViewManager mEmptyViewManager;
    /**
     * Null until initializeToolbar runs; getMenu, setNavigationIcon and setToolbarBackgroundColor
     * use it without a null check.
     */
    private Toolbar mToolbar;
    private TextView toolbarTitle;
    /**
     * Optional custom back text; when present, the navigation setters act on it instead of the
     * Toolbar's navigation icon, and setToolbarLeftAction can replace it.
     */
    private TextView toolbarLeftAction;
    private TextView toolbarRightAction;
    private ImageView toolBarRightImage;
    private LinearLayout toolBarCollapsingHeader;

    /**
     * Read in onCreate right after super.onCreate, so it must already be true by then (for example
     * as a field initializer) to skip status bar styling.
     */
    public boolean isResetTheme;

    private void initEmptyViewManager() {
        mEmptyViewManager = EmptyViewManager.create(this);
    }

    /**
     * Runs on every setContentView(int) call; if that call comes before onCreate has created the
     * manager, the null check skips attaching the container.
     */
    private void initSlideBack() {
        if (isSupportSwipeBack()) { //是否允许右滑返回上一页
            SlideBack.getInstance().register(this);
        }
        if (mEmptyViewManager != null) {
            mEmptyViewManager.setContainer((ViewGroup) getWindow().getDecorView().getRootView());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Only one build flavor gets the localized context wrapper; every other flavor keeps the
        // base context unchanged.
        if (FlavorUtils.isMeFlavor()) {
            super.attachBaseContext(LocalizeContextWrapper.wrapContext(newBase));
        }else{
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Pushes the toolbar content below the status bar by adding the status bar height minus 20 to
     * the top padding. Example: padding 0 and status bar 72 give 52; a fixed height of 112 then
     * becomes 164. Each call adds the offset again.
     */
    protected void fixToolBar() {
        if (mToolbar != null) {
            ViewGroup.LayoutParams layoutParams = mToolbar.getLayoutParams();
            int tbPaddingTop = mToolbar.getPaddingTop() + ThemeUtil.getStatusBarHeightFromContext(this) - 20;
            mToolbar.setPaddingRelative(mToolbar.getPaddingLeft(), tbPaddingTop, mToolbar.getPaddingRight(), mToolbar.getPaddingBottom());
            // MATCH_PARENT and WRAP_CONTENT are negative, so only a fixed, positive height is
            // grown.
            if (layoutParams != null && layoutParams.height > 0) {
                layoutParams.height = layoutParams.height + tbPaddingTop;
                ViewParent parent = mToolbar.getParent();
                if (parent instanceof AppBarLayout) {
                    AppBarLayout bar = (AppBarLayout) parent;
                    ViewGroup.LayoutParams params = bar.getLayoutParams();
                    // Compares with the toolbar's already grown height: with a bar of 112 against
                    // a toolbar of 164 the bar grows by 52, while a bar of 200 is left as it is.
                    if (params.height > 0 && params.height < layoutParams.height) {
                        params.height += tbPaddingTop;
                    }
                }
            }
        }
    }


    public EmptyViewManager getEmptyManager() {
        return mEmptyViewManager;
    }


    protected Menu getMenu() {
        return mToolbar.getMenu();
    }

    public TextView getRightAction() {
        return toolbarRightAction;
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }

    public ImageView getToolBarRightImage() {
        return toolBarRightImage;
    }

    public TextView getToolbarLeftAction() {
        return toolbarLeftAction;
    }


    /**
     * Uses the focused view's window token, so nothing happens when no view has focus.
     */
    protected void hideKeyboard() {
        if (getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Must run after the layout is set. The toolbar is required, while the title, back, right text
     * and right image views are each optional and stay null when absent.
     */
    protected void initializeToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar == null) {
            throw new IllegalStateException("Layout is required to include a Toolbar with id 'toolbar'");
        }
        setSupportActionBar(mToolbar);

        //toolbar_title 表示custom toolbar的中间文本，默认无设置自定义toolbar时使用，toolbar_back表示返回的文本，默认无
        toolbarTitle = (TextView) mToolbar.findViewById(R.id.wb_toolbar_title);
        toolbarLeftAction = (TextView) mToolbar.findViewById(R.id.wb_toolbar_back);
        // With a custom centre title, the default action bar title is turned off so the title is
        // shown only once.
        if (toolbarTitle != null) {
            //如果是自定义toolbar，替换默认的title文本为中间文本toolbarTitle显示
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        //设置ContentInsetStartWithNavigation值为0，去除默认的contentInsetStart前置配置
        mToolbar.setContentInsetStartWithNavigation(0);

        //初始化自定义toolbar的右侧文本
        toolbarRightAction = (TextView) mToolbar.findViewById(R.id.wb_right_action);
        toolBarRightImage = (ImageView) mToolbar.findViewById(R.id.wb_right_image);
    }

    @Override
    public void onBackPressed() {
        // Checks the framework fragment manager. While it holds back stack entries the press is
        // only logged: nothing is popped and the activity is not finished.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            WBLogger.tag(TAG).d("onBackPressed:getBackStackEntryCount() > 0,do nothing");
        } else {
            WBLogger.tag(TAG).d("onBackPressed:super.onBackPressed()");
            // Exceptions thrown by the default back handling are recorded instead of crashing the
            // app.
            try {
                super.onBackPressed();
            } catch (Exception e) {
                CrashLogUtil.recordException(e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before subclasses set their content so that setContentView(int) can attach it.
        initEmptyViewManager();
        if (!isResetTheme) {
            setStatusColor();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Always returns true so the menu is shown, whatever the superclass returned.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEmptyViewManager != null) {
            mEmptyViewManager = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is returned unchanged; the selection is reported to analytics
        // afterwards.
        boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return onOptionsItemSelected;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only this int overload hooks in swipe-back and the empty-view container; other
     * setContentView overloads do not.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initSlideBack();
    }

    public void setDynamicCollapsingToolbarHeader(View view) {
        if (toolBarCollapsingHeader != null) {
            toolBarCollapsingHeader.addView(view);
        }
    }

    public void setLeftBackTextColor(int resID) {
        if (this.toolbarLeftAction != null) {
            this.toolbarLeftAction.setTextColor(getResources().getColor(resID));
        }
    }

    public void setMiddleTitleColor(int resID) {
        if (this.toolbarTitle != null) {
            this.toolbarTitle.setTextColor(ContextCompat.getColor(this, resID));
        }
    }

    /**
     * Takes a colour value, not a resource ID, and requires the custom title view to exist.
     */
    public void setMiddleTitleRGBColor(int resID) {
        this.toolbarTitle.setTextColor(resID);
    }

    /**
     * Only View.GONE has an effect, and it clears the text rather than changing visibility; any
     * other value does nothing.
     */
    public void setNavigationBackTextVisible(int visible) {
        if (toolbarLeftAction != null) {
            if (visible == View.GONE) {
                toolbarLeftAction.setText("");
            }
        }
    }

    /**
     * Back clicks call the given activity's onBackPressed, which goes through the back-stack check
     * above when it is this activity, and then report the click. The fallback branch needs
     * initializeToolbar to have run.
     */
    public void setNavigationClickListener(final Activity activity) {
        if (this.toolbarLeftAction != null) {
            this.toolbarLeftAction.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    activity.onBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        } else {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    activity.onBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }
    }

    public void setNavigationIcon(@Nullable Drawable navigationIcon) {
        mToolbar.setNavigationIcon(navigationIcon);
    }

    /**
     * The drawable goes at the start of the custom back text. The two known back icons get
     * matching text colours (white, or grey for new_back) and any other icon leaves the colour
     * unchanged.
     */
    public void setNavigationIconCus(int resId) {
        if (this.toolbarLeftAction != null) {
            this.toolbarLeftAction.setCompoundDrawablesRelativeWithIntrinsicBounds(this.getResources().getDrawable(resId), null, null, null);
            if (resId == R.drawable.back_white) {
                setLeftBackTextColor(R.color.white);
            }else if(resId == R.drawable.new_back){
                setLeftBackTextColor(R.color.color_666666);
            }
        } else {
            mToolbar.setNavigationIcon(resId);
        }
    }

    public void setNavigationIconVisible(int visible) {
        if (this.toolbarLeftAction != null) {
            this.toolbarLeftAction.setVisibility(visible);
        }
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        if (this.toolbarLeftAction != null) {
            this.toolbarLeftAction.setOnClickListener(listener);
        } else {
            mToolbar.setNavigationOnClickListener(listener);
        }
    }

    /**
     * Clears both kinds of compound drawables so that only the coloured text remains.
     */
    public void setNavigationOnlyTextInColor(int resId, int colorId) {
        if (this.toolbarLeftAction != null) {
            this.toolbarLeftAction.setText(resId);
            this.toolbarLeftAction.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            this.toolbarLeftAction.setCompoundDrawablesRelative(null, null, null, null);
            this.toolbarLeftAction.setTextColor(this.getResources().getColor(colorId));
        }
    }

    public void setNavigationSpining(SpannableString string) {
        if (this.toolbarLeftAction != null) {
            this.toolbarLeftAction.setText(string);
        }

    }

    public void setNavigationText(String text) {
        if (this.toolbarLeftAction != null) {
            this.toolbarLeftAction.setText(text);
        }

    }

    public void setRightAction(CharSequence text) {
        if (this.toolbarRightAction != null) {
            this.toolbarRightAction.setText(text);
        }
    }

    public void setRightActionClickListener(View.OnClickListener listener) {
        if (this.toolbarRightAction != null) {
            this.toolbarRightAction.setOnClickListener(listener);
        }
    }

    public void setRightActionColor(int resColor) {
        if (this.toolbarRightAction != null) {
            this.toolbarRightAction.setTextColor(ContextCompat.getColor(this, resColor));
        }
    }


    public void setRightActionVisible(int visible) {
        if (this.toolbarRightAction != null) {
            this.toolbarRightAction.setVisibility(visible);
        }
    }


    protected void setStatusColor() {
        BaseThemeUtil.detectVersionConfig();
        BaseThemeUtil.setStatusBarStyle(this);
    }

    /**
     * super.setTitle always runs. With a custom title, a null or empty title leaves the old text
     * in place, while a non-empty one is shown in fake bold and removes any drawable added by
     * setTitleAndRightDrawable.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbarTitle != null) {
            if (!TextUtils.isEmpty(title)) {
                toolbarTitle.setText(new Spanny().appendSpan(title, new FakeBoldSpan()));
                toolbarTitle.setCompoundDrawablesRelative(null, null, null, null);
            }
        } else if (this.mToolbar != null) {
            this.mToolbar.setTitle(title);
        }
    }

    /**
     * Unlike setTitle, a null rightDrawable keeps whatever drawable is already shown, and the
     * fallback branch uses mToolbar without a null check.
     */
    public void setTitleAndRightDrawable(CharSequence title, Drawable rightDrawable) {
        super.setTitle(title);
        if (this.toolbarTitle != null) {
            if (!TextUtils.isEmpty(title)) {
                this.toolbarTitle.setText(new Spanny().appendSpan(title, new FakeBoldSpan()));
            }
            if (rightDrawable != null) {
                // setCompoundDrawablesRelative uses the drawable's existing bounds, so they are
                // set to its minimum size first.
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                this.toolbarTitle.setCompoundDrawablesRelative(null, null, rightDrawable, null);
                this.toolbarTitle.setCompoundDrawablePadding(DisplayUtil.dpToPx(this, (float) 2));
            }

        } else {
            mToolbar.setTitle(title);
        }
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        if (this.toolbarTitle != null) {
            this.toolbarTitle.setOnClickListener(listener);
        }
    }


    /**
     * Giving the image a listener also makes it visible.
     */
    public void setToolBarRightImageListener(View.OnClickListener listener) {
        if (this.toolBarRightImage != null) {
            if (this.toolBarRightImage.getVisibility() != View.VISIBLE) {
                this.toolBarRightImage.setVisibility(View.VISIBLE);
            }
            this.toolBarRightImage.setOnClickListener(listener);
        }
    }

    public void setToolbarBackgroundColor(int color) {
        mToolbar.setBackgroundColor(color);
    }

    public void setToolbarLeftAction(TextView toolbarLeftAction) {
        this.toolbarLeftAction = toolbarLeftAction;
    }

    public void setToolbarVisible(boolean visible) {
        setToolbarVisible(visible, false);
    }

    /**
     * toggleSoftInput toggles, so calling this while the keyboard is shown can hide it.
     */
    protected void showKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Subclasses override this to return false and skip swipe-back registration.
     */
    protected boolean isSupportSwipeBack() {
        return true;
    }

    /**
     * When hasParents is true the toolbar's direct parent is shown or hidden instead, so the whole
     * container goes with it.
     */
    public void setToolbarVisible(boolean visible,boolean hasParents){
        if(hasParents){
            if(mToolbar != null){
                ((View)mToolbar.getParent()).setVisibility(visible?View.VISIBLE:View.GONE);
            }
        }else{
            if(mToolbar != null){
                mToolbar.setVisibility(visible?View.VISIBLE:View.GONE);
            }
        }
    }

    /**
     * Parses colour strings with Color.parseColor, such as "#FF0000"; a malformed string is logged
     * and leaves the colour unchanged.
     */
    public void setRightActionColor(String resColor) {
        if (this.toolbarRightAction != null) {
            try {
                this.toolbarRightAction.setTextColor(Color.parseColor(resColor));
            } catch (Exception e) {
                e.printStackTrace();
                WBLogger.tag("ActionBarActivity").e("Unknown color: " + e);
            }
        }
    }

    /**
     * Uses the given view's window token, for when that view does not hold focus.
     */
    protected void hideKeyboard(View focusView) {
        if (focusView == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    public void setNavigationOnlyTextInColor(String name, int colorId) {
        if (this.toolbarLeftAction != null) {
            this.toolbarLeftAction.setText(name);
            this.toolbarLeftAction.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            this.toolbarLeftAction.setCompoundDrawablesRelative(null, null, null, null);
            this.toolbarLeftAction.setTextColor(this.getResources().getColor(colorId));
        }
    }

    /**
     * The padding grows by the full status bar height, or when minusSoftBar is set by that height
     * minus the navigation bar spacing, clamped at 0. Example: status 72 and spacing 30 add 42,
     * while spacing 100 adds 0. Unlike the no-argument version, no parent is resized.
     */
    protected void fixToolBar(View toolbar, boolean minusSoftBar) {
        if (toolbar == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        int statusBarHeight = ThemeUtil.getStatusBarHeightFromContext(this);
        int h = Math.max(statusBarHeight - (minusSoftBar ? ThemeUtil.getNavBarSpacing(this) : 0), 0);
        int tbPaddingTop = toolbar.getPaddingTop() + (minusSoftBar ? h : statusBarHeight);
        toolbar.setPaddingRelative(toolbar.getPaddingLeft(), tbPaddingTop, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        if (layoutParams != null && layoutParams.height > 0) {
            layoutParams.height = layoutParams.height + tbPaddingTop;
        }
    }
}
