/*
 * Shows a full-screen, swipeable preview of a list of images, with one WBPhotoFragment per image,
 * a dot indicator and a "more" button. onCreate reads the list that the builder left in
 * WBPreviewData plus the intent extras, builds every fragment up front, and then wires up the
 * pager, the indicator and the button, so initIntentData must run before initViews. The page index
 * tracked by pageIndicator drives both the more button and the back-press exit. That exit picks
 * between a plain finish, a slide-animation finish and a per-image transform-out. onDestroy
 * detaches the pager and drops the fragment and image lists.
 */
package com.zalvotec.sdk.widget.imagepreview.previewlibrary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.support.share.bean.ImageModelNew;
import com.zalvotec.sdk.util.LangUtils;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.BigImageViewer;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.loader.glide.GlideImageLoader;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.view.WBPhotoFragment;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.wight.WBPageIndicator;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.wight.WBPhotoViewPager;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.wight.WBSmoothImageView;

import java.util.ArrayList;
import java.util.List;

public class WBPreviewActivity extends FragmentActivity {
    private static final String TAG = WBPreviewActivity.class.getName();
    private WBPhotoViewPager mViewPager;
    /**
     * Image models taken from WBPreviewData. They are indexed by pager position and by
     * pageIndicator.selectedIndex.
     */
    private List<? extends ImageModelNew> imgList;
    private boolean unusedFlag = false;
    /**
     * Filled once in initFragments, in the same order as imgList, so a list index equals a pager
     * position. Set to null in onDestroy.
     */
    private List<WBPhotoFragment> fragments =  new ArrayList();
    /**
     * The page to open on, taken from the "position" extra (default 0). onActivityResult also
     * forwards to this index.
     */
    public int currentPosition;
    private boolean showIndicator = true;
    public String from;
    public boolean networkEnabled;
    public WBPageIndicator pageIndicator;
    /**
     * Static, so the value set from the "isBigImage" extra is shared by every instance of this
     * activity and outlives it. onBackPressed reads it to choose the slide-animation exit.
     */
    public static boolean isBigImage = false;

    private LinearLayout dotLayout;
    private ImageView mButton;
    private boolean bigImageFlag = false;
    private OnMoreClick moreClickListener;
    public boolean pendingExit = false;
    /**
     * Set from the "Animation" extra. When true, the enter transform is skipped and the exits
     * never use the per-image transform.
     */
    public boolean animationEnabled = false;

    public interface OnMoreClick {
        void onMoreClick(String url);
    }

    /**
     * overridePendingTransition(0, 0) after finish cancels the default window animation, so the
     * activity disappears at once.
     */
    private void finishWithoutAnimation() {
        finish();
        overridePendingTransition(0, 0);
    }


    private void initIntentData() {
        from = getIntent().getStringExtra("from");
        animationEnabled = getIntent().getBooleanExtra("Animation", false);
        // Takes the list that WBPreviewBuilder.setImageList saved. The list is read before
        // clear(), so imgList keeps the reference obtained here.
        imgList = WBPreviewData.INSTANCE.getImgUrlList();
        WBPreviewData.INSTANCE.clear();
        currentPosition = getIntent().getIntExtra("position", 0);
        showIndicator = getIntent().getBooleanExtra("isShow", true);
        isBigImage = getIntent().getBooleanExtra("isBigImage", false);
        // Defaults to 200 when the builder never called setDuration. It is handed to
        // WBSmoothImageView before any fragment exists.
        int duration = getIntent().getIntExtra("duration", 200);
        bigImageFlag = getIntent().getBooleanExtra("isBigImage", false);
        WBSmoothImageView.setDuration(duration);
        // currentPosition must already be set here, because only the fragment at that index is
        // created as the current one.
        initFragments(imgList, currentPosition, WBPhotoFragment.class);
    }

    @SuppressLint("StringFormatMatches")
    private void initViews() {
        mViewPager = (WBPhotoViewPager) findViewById(R.id.viewPager);
        mButton = (ImageView) findViewById(R.id.iv_more);
        dotLayout = (LinearLayout) findViewById(R.id.layout_dot_ll);
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(currentPosition);
        // Keeps one page on each side of the visible page attached, so a neighbour is ready when
        // the user swipes.
        mViewPager.setOffscreenPageLimit(1);
        // The indicator is registered as the pager's page-change listener, so its selectedIndex
        // follows swipes. The more button and the back press read that index as the current page.
        pageIndicator =
                new WBPageIndicator(this, dotLayout, currentPosition, fragments.size());
        mViewPager.addOnPageChangeListener(pageIndicator);
        // A single image or isShow=false hides the dots. For example, a list of 1 gives
        // fragments.size() == 1, so no dots are shown.
        if (fragments.size() == 1 || !showIndicator || imgList.size() == 1) {
            dotLayout.setVisibility(View.GONE);
        }
        // Waits for the first layout pass so the page views have sizes before the enter transform
        // plays.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself straight away so the transform plays once
                        // rather than on every later layout.
                        mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(
                                this);
                        // When window animation was requested, the enter transform is skipped;
                        // WBPreviewBuilder.start applies the slide animation in that case.
                        if (animationEnabled) {
                            return;
                        }
                        // Guards against a "position" extra past the end of the list. For example,
                        // position 5 with 3 images plays nothing.
                        if (currentPosition < fragments.size()) {
                            fragments.get(currentPosition).playTransformIn();
                        }
                    }
                });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (moreClickListener != null) {
                    // If the selected index is out of range, the click is only tracked and the
                    // listener is not called.
                    if (pageIndicator.selectedIndex >= imgList.size()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Passes the listener the large-image URL of the page that the indicator marks
                    // as selected.
                    moreClickListener.onMoreClick(imgList.get(WBPreviewActivity.this.pageIndicator.selectedIndex).iconImgLarge);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void finishWithAnimation() {
        finish();
        // Called after finish so the given exit animations replace the default window transition.
        overridePendingTransition(R.anim.galler_in_anim, R.anim.galler_out_anim);
    }

    public List<WBPhotoFragment> getFragments() {
        return fragments;
    }


    public WBPhotoViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Serves the pre-built fragments by position instead of creating new ones. getCount reports 0
     * once onDestroy has set the list to null.
     */
    private class PhotoPagerAdapter extends FragmentPagerAdapter {

        PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    public void hideIndicator() {
        dotLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化Fragment集合
     *
     * @param photos   图片List
     * @param position 当前展示第几张
     */
    protected void initFragments(List<? extends ImageModelNew> photos, int position,
                                 Class<? extends WBPhotoFragment> className) {
        // A null list finishes the activity and builds no fragments.
        if (photos == null) {
            finish();
        } else {
            int len = photos.size();
            for (int i = 0; i < len; i++) {
                ImageModelNew imageModel = photos.get(i);
                // Every fragment receives the same intent extras, but only the one whose index
                // equals position is flagged true; for example, position 2 with 4 images flags
                // only fragment 2. Defaults are sensitivity 0.3 and isShow true, and the other
                // flags default to false.
                WBPhotoFragment photoView = WBPhotoFragment
                        .newInstance(className, imageModel, position == i,
                                getIntent().getBooleanExtra("isSingleFling", false),
                                getIntent().getBooleanExtra("isDrag", false),
                                getIntent().getFloatExtra("sensitivity", .3f),
                                getIntent().getBooleanExtra("isShow", true),
                                getIntent().getStringExtra("from"),
                                getIntent().getBooleanExtra("isBigImage", false),
                                getIntent().getIntExtra("position", 0),
                                getIntent().getStringExtra("hide"),
                                getIntent().getStringExtra("offset"),
                                getIntent().getBooleanExtra("isFeedBigImage", false),
                                getIntent().getBooleanExtra("Animation", false)
                        );
                fragments.add(photoView);
            }
        }
    }

    public void setMoreVisible(boolean visible) {
        if (visible) {
            mButton.setVisibility(View.VISIBLE);
        } else {
            mButton.setVisibility(View.GONE);
        }
    }

    public void setOnMoreClickListener(OnMoreClick onMoreClickListener) {
        moreClickListener = onMoreClickListener;
    }

    public void showIndicatorView() {
        dotLayout.setVisibility(View.VISIBLE);
    }

    /**
     * In the non-animation case, the page's transform must complete before the activity finishes.
     */
    public void finishWithTransform() {
        if (animationEnabled) {
            finishWithAnimation();
        } else {
            // The pager is disabled so a swipe can't change the page while the exit runs; the
            // listener re-enables it.
            getViewPager().setEnabled(false);
            int position = mViewPager.getCurrentItem();
            if (position < imgList.size()) {
                WBPhotoFragment src = fragments.get(position);
                dotLayout.setVisibility(View.GONE);
                // A transparent background lets the screen behind show through while the image
                // transforms out.
                src.setBackgroundColor(Color.TRANSPARENT);
                // The activity finishes only when the fragment reports through this listener. It
                // finishes with no window animation, so nothing plays on top of the transform.
                src.setTransformListener(status -> {
                    getViewPager().setEnabled(true);
                    finishWithoutAnimation();
                });
            } else {
                // There is no fragment for this index, so the activity finishes at once.
                finishWithoutAnimation();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the fragment at currentPosition before the default handling runs.
        if (fragments != null && fragments.get(currentPosition) != null) {
            fragments.get(currentPosition).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The current page, as tracked by the indicator's page-change callbacks.
        int position = pageIndicator.selectedIndex;

        // Any of these gives a plain finish: an empty list, an out-of-range index, no network,
        // networkEnabled false, or a width or height that is not positive. Otherwise,
        // animationEnabled finishes plainly, isBigImage slides out, and the rest use the
        // transform. For example, imgWidth 0 gives a plain finish.
        if (imgList.size() == 0 || position >= imgList.size()) {
            finishWithoutAnimation();
        } else {
            if (NetworkUtils.isNetworkAvailable(this) && networkEnabled) {
                // Only an image with positive width and height gets an animated exit.
                if (imgList.get(position).imgWidth > 0 && imgList.get(position).imgHeight > 0) {
                    if (animationEnabled) {
                        finishWithoutAnimation();
                    } else {
                        if (isBigImage) {
                            finishWithAnimation();
                        } else {
                            finishWithTransform();
                        }
                    }
                } else {
                    finishWithoutAnimation();
                }
            } else {
                finishWithoutAnimation();
            }
        }
    }

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any view is inflated.
        LangUtils.applyLocaleIfNeeded(this);
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        // The layout must be set before initViews looks up the pager, the more button and the dot
        // layout.
        setContentView(R.layout.activity_image_preview_photo);
        // initIntentData fills imgList, currentPosition and fragments, all of which initViews
        // uses.
        initIntentData();
        initViews();
        BigImageViewer.initialize(GlideImageLoader.with(this));
    }

    @Override
    protected void onDestroy() {
        // Frees Glide's memory cache of decoded images when the preview closes.
        Glide.get(this).clearMemory();
        if (null != mViewPager) {
            // Detaching the adapter and the listeners drops the pager's references to the
            // fragments and the indicator before the lists are set to null.
            mViewPager.setAdapter(null);
            mViewPager.clearOnPageChangeListeners();
            mViewPager.removeAllViews();
            mViewPager = null;
        }
        if (null != fragments) {
            fragments.clear();
            fragments = null;
        }
        if (null != imgList) {
            // clear() empties the list object itself, not just this field.
            imgList.clear();
            imgList = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells Glide's request manager for this activity to stop its requests.
        Glide.with(this).onStop();
    }
}
