/*
 * Shows a list of images passed in by the caller as a full-screen, swipeable pager with optional
 * page dots, returning the last viewed page to the caller on exit. On Lollipop and later, the
 * shared-element enter transition is postponed in onCreate. It starts once the view holding the
 * initially selected image is about to draw, and the view is found through a transition name built
 * from clickPosition and the page position. Each page first downloads the small image to a file
 * and shows a down-sampled bitmap of it. It then loads the large image into a PhotoView, a GIF
 * view or a BigImageView, depending on size. A long press or the more icon opens a share dialog,
 * and the chosen platform is handled by save, publish, favourite-emoji or report flows that each
 * record a share result.
 */
package com.zalvotec.sdk.psm.picture.picturebrowser;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.app.SharedElementCallback;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.core.storage.db.service.FavoriateEmojiModel;
import com.zalvotec.sdk.core.storage.file.WBStoragePhotoAlbumManager;
import com.zalvotec.sdk.core.storage.file.callback.SavePhotoAlbumCallback;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.sdk.support.share.fragment.ShareDialogFragment;
import com.zalvotec.sdk.support.share.fragment.ShareFavorateDialogFragment;
import com.zalvotec.sdk.widget.ViewPagerFixed;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.BigImageViewer;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.loader.ImageLoader;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.loader.glide.GlideImageLoader;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.view.BigImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class MultiImagePreviewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * ButterKnife.bind in onCreate fills these views, so they stay null until setContentView and
     * bind have both run.
     */
    @BindView(com.zalvotec.who.R.layout.basic_base_view_refresh_recycler_view)
    ViewPagerFixed mViewPager;
    @BindView(com.zalvotec.who.R.layout.item_cat_slave)
    RelativeLayout mRootLayout;
    /**
     * Outer container of the dot row; when hideDot is set it is hidden as a whole and no dots are
     * created.
     */
    @BindView(com.zalvotec.who.R.layout.dialog_contact_customer)
    FrameLayout layoutDot;
    @BindView(com.zalvotec.who.R.layout.dialog_exchange_rose)
    LinearLayout mLayoutDot;  //圆点容器
    /**
     * Extra keys read in onCreate: a parcelable ArrayList of ImageModel and the index of the image
     * the user tapped.
     */
    public static final String IMAGE_DATA_KEY = "image_data";
    public static final String CLICK_POSITION_KEY = "click_position";

    /**
     * Page shown first and never changed afterwards; compared with the current page on exit, in
     * waitForViewDraw triggers and in getItemPosition.
     */
    private int initialPosition;
    private ArrayList<ImageModel> imageList;
    /**
     * Platform entry last chosen in the share dialog, stored by onSharePlatformSelected so that
     * publishImage and onActivityResult can pass it on and record its result.
     */
    ShareModel shareModel;

    /**
     * Index into indexList that follows the current page while dots are hidden; it stays 0 when
     * the start position is not in indexList, and the click handlers read it to pick the exit
     * animation.
     */
    private int indexInList;
    private String source;

    Subscription subscription, secondSubscription;
    private Drawable placeholderDrawable;
    /**
     * First format argument of every transition name, with the page position as the second, so
     * each page of one launch gets a distinct name.
     */
    private int clickPosition;
    private ImagePreviewAdapter adapter;
    /**
     * Also cleared in onCreate when the source extra is AudioRoom or cash; once false it is never
     * set back to true, and each page reads it when its thumbnail is ready.
     */
    private boolean enterTransitionEnabled = true; // 是否启用入场动画，默认启用，当滑动后关闭即可

    private boolean hideDot;
    private ArrayList<Integer> indexList;
    /**
     * One dot per image, in page order, so a page index is also a dot index; stays empty when
     * hideDot is set.
     */
    private ArrayList<View> dotViews = new ArrayList<>();
    /**
     * Last page seen by onPageSelected while dots are hidden, compared with the new page to tell
     * the swipe direction.
     */
    private int lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content transitions must be requested before setContentView; the enter transition then
        // waits until waitForViewDraw releases it for the initial page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            supportPostponeEnterTransition();
        }
        // The title removal and full-screen flags are also set before setContentView, as the
        // window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(com.zalvotec.business.base.R.layout.view_feed_image_layout);
        ButterKnife.bind(this);
        // Gives BigImageView a Glide-backed loader before any page can call showImage on it.
        BigImageViewer.initialize(GlideImageLoader.with(MultiImagePreviewActivity.this));
        Bundle loadBundle = getIntent().getExtras();
        if (loadBundle != null) {
            imageList = loadBundle.getParcelableArrayList(IMAGE_DATA_KEY);
            // The same position extra seeds three fields: initialPosition stays fixed,
            // clickPosition feeds transition names, and lastPage moves with swipes.
            initialPosition = loadBundle.getInt(CLICK_POSITION_KEY);
            clickPosition = loadBundle.getInt(CLICK_POSITION_KEY);
            lastPage = loadBundle.getInt(CLICK_POSITION_KEY);
            hideDot = loadBundle.getBoolean("hideDot");
            indexList = loadBundle.getIntegerArrayList("indexList");
            source = loadBundle.getString("from");
            // Finds where the start page sits in indexList, keeping the last match; for example,
            // indexList [0, 3, 7] with start 3 gives indexInList 1.
            if (indexList != null && indexList.size() > 0) {
                for (int i = 0; i < indexList.size(); i++) {
                    if (lastPage == indexList.get(i)) {
                        indexInList = i;
                    }
                }
            }
            // Launches from these two sources never wait for the shared-element transition before
            // loading the large image.
            if("AudioRoom".equals(source) || "cash".equals(source)){
                enterTransitionEnabled = false;
            }
        }
        // A missing extras bundle or image list closes the screen at once, and none of the pager
        // setup runs.
        if (imageList == null) {
            finish();
        } else {
            adapter = new ImagePreviewAdapter(this, imageList);
            // Keeps one page on each side alive, so at most three pages are instantiated at a
            // time.
            mViewPager.setOffscreenPageLimit(1);
            mViewPager.setAdapter(adapter);
            // The page change listener is added only after this call, so jumping to the initial
            // page is not reported to onPageSelected.
            mViewPager.setCurrentItem(initialPosition);
            mViewPager.addOnPageChangeListener(this);
            if (!hideDot) {
                // Builds one dot per image with a 10-pixel left margin, marking only the initial
                // page as enabled.
                for (int i = 0; i < imageList.size(); i++) {
                    ImageView dot = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(10, 0, 0, 0);
                    dot.setLayoutParams(params);
                    if (i == initialPosition) {
                        dot.setBackgroundResource(com.zalvotec.business.base.R.drawable.m_feed_dot_enable);
                    } else {
                        dot.setBackgroundResource(com.zalvotec.business.base.R.drawable.m_feed_dot_disable);
                    }
                    mLayoutDot.addView(dot);
                    dotViews.add(dot);
                }
            } else {
                // With the dots hidden, dotViews stays empty and onPageSelected tracks indexInList
                // instead.
                layoutDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finishAfterTransition() {
        // Hands the current page index and its large image URL back to the caller through
        // setResult.
        int position = mViewPager.getCurrentItem();
        Intent data = new Intent();
        data.putExtra("exit_position", position);
        data.putExtra("exit_img", imageList.get(position).iconImgLarge);
        setResult(RESULT_OK, data);
        // After paging away, the shared element is remapped to the view tagged with the current
        // page's name; if that page has not yet received its image, no tag exists yet and nothing
        // is mapped.
        if (initialPosition != position) {
            View sharedView = mViewPager.findViewWithTag(getString(com.zalvotec.business.base.R.string.m_feed_str_image_anim, clickPosition, position));
            useSharedElement(sharedView);
        }
        super.finishAfterTransition();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // On Lollipop and later, sets the same result and shared-element remapping as
        // finishAfterTransition before finishing with the transition; older versions simply
        // finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int position = mViewPager.getCurrentItem();
            Intent data = new Intent();
            data.putExtra("exit_position", position);
            data.putExtra("exit_img", imageList.get(position).iconImgLarge);
            setResult(RESULT_OK, data);
            if (initialPosition != position) {
                View sharedView = mViewPager.findViewWithTag(getString(com.zalvotec.business.base.R.string.m_feed_str_image_anim, clickPosition, position));
                useSharedElement(sharedView);
            }
            super.finishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * One-shot pre-draw hook: it removes itself on the first pre-draw, then starts the postponed
     * enter transition and returns true so that frame is drawn. It is called wherever the initial
     * page's view receives an image.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void waitForViewDraw(final View view) {
        view.getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                view.getViewTreeObserver().removeOnPreDrawListener(this);
                                startPostponedEnterTransition();
                                return true;
                            }
                        });
    }

    /**
     * In the launched activity the enter callback also drives the return transition, so it is
     * replaced just before finishing. The default mapping is cleared and only the given view is
     * mapped, so a null view leaves no shared element.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void useSharedElement(final View view) {
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                names.clear();
                sharedElements.clear();
                if (view != null) {
                    names.add(view.getTransitionName());
                    sharedElements.put(view.getTransitionName(), view);
                }
            }
        });
    }

    /**
     * Any scroll reported for a page other than the tapped one turns off the enter-transition wait
     * for pages that load later.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position != clickPosition) {
            enterTransitionEnabled = false;
        }
    }

    /**
     * With dots, every dot is redrawn so that only the selected one is enabled. Without dots,
     * indexInList moves one step in the swipe direction. For example, lastPage 2 and selecting 3
     * gives indexInList + 1 and lastPage 3, and a jump over several pages still moves it by one.
     */
    @Override
    public void onPageSelected(int position) {
        if (!hideDot) {
            for (int i = 0; i < dotViews.size(); i++) {
                if (i == position) {
                    Timber.e("设置选中状态" + i);
                    dotViews.get(i).setBackgroundResource(com.zalvotec.business.base.R.drawable.m_feed_dot_enable);
                } else {
                    dotViews.get(i).setBackgroundResource(com.zalvotec.business.base.R.drawable.m_feed_dot_disable);
                }

            }
        } else {
            if (lastPage < position) {
                indexInList += 1;
                lastPage = position;
            } else if (lastPage > position) {
                indexInList -= 1;
                lastPage = position;
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Starting a drag also turns off the enter-transition wait, even before any page change.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            enterTransitionEnabled = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed so the pager no longer calls back into this activity once it is
        // destroyed.
        if (mViewPager != null){
            mViewPager.clearOnPageChangeListeners();
        }
        if (adapter != null){
            // The adapter holds the same list object as imageList, so clearing it here also leaves
            // the adapter with a count of 0.
            adapter.clearShareDialog();
            adapter = null;
        }
    }

    /**
     * overridePendingTransition takes effect when called right after finish, which swaps the
     * shared-element exit for the gallery animations.
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(com.zalvotec.business.base.R.anim.galler_in_anim, com.zalvotec.business.base.R.anim.galler_out_anim);
    }

    /**
     * Builds one page per ImageModel. isGif is shared by all pages, so each load copies it into a
     * local value before any callback that may run after another page has overwritten it.
     */
    class ImagePreviewAdapter extends PagerAdapter {
        private List<ImageModel> images;
        private Context context;
        private boolean isGif = false;
        private View currentView;
        private ShareFavorateDialogFragment favorateDialog;

        /**
         * images is the activity's imageList itself, not a copy.
         */
        ImagePreviewAdapter(Context context, @NonNull List<ImageModel> images) {
            this.images = images;
            this.context = context;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            currentView = (View) object;
        }

        /**
         * Empties the activity's image list, which is also this adapter's list.
         */
        public void clearShareDialog(){
            if (imageList != null){
                imageList.clear();
            }
        }

        /**
         * Each page shows a progress bar until a load ends. The small image (iconImg) is
         * downloaded to a file, decoded as a down-sampled placeholder, and then loadImage fetches
         * the large one.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View itemView = LayoutInflater.from(context).inflate(com.zalvotec.business.base.R.layout.item_photoview, container, false);
            final ProgressBar pb = (ProgressBar) itemView.findViewById(com.zalvotec.business.base.R.id.pb_loading);
            final BigImageView pv = (BigImageView) itemView.findViewById(com.zalvotec.business.base.R.id.pv);
            final ImageView moreIv = (ImageView) itemView.findViewById(com.zalvotec.business.base.R.id.iv_more);
            final PhotoView photoView = (PhotoView) itemView.findViewById(com.zalvotec.business.base.R.id.photoView);
            final PhotoView gifView = (PhotoView) itemView.findViewById(com.zalvotec.business.base.R.id.iv_gif);
            pb.setVisibility(View.VISIBLE);
            final SimpleTarget<File> target = new SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, com.bumptech.glide.request.transition.Transition<? super File> glideTransition) {
                    // The first decode reads only the dimensions and MIME type without allocating
                    // pixels.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
                    int minSideLength = 200;
                    int widthTmp = options.outWidth, heightTmp = options.outHeight;
                    int sampleSize = 1;
                    // Doubles the sample size while both half-sides divided by it are still at
                    // least 200. For a 1600x1200 file, the half-sides are 800 and 600; sample size
                    // 1 and 2 both pass, and 4 gives 150 for the height, so decoding uses 4 and
                    // yields about 400x300. Files with both sides at 200 or less keep 1.
                    if (heightTmp > minSideLength || widthTmp > minSideLength) {
                        int mid = heightTmp / 2;
                        int mid1 = widthTmp / 2;
                        while ((mid / sampleSize) >= minSideLength && (mid1 / sampleSize) >= minSideLength) {
                            sampleSize *= 2;
                        }
                    }
                    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    decodeOptions.inSampleSize = sampleSize;
                    Bitmap bitmap = BitmapFactory.decodeFile(resource.getAbsolutePath(), decodeOptions);
                    // The MIME type comes from the bounds decode; the bitmap shown for a GIF is a
                    // still frame.
                    if ("image/gif".equals(options.outMimeType)) {
                        isGif = true;
                    } else {
                        isGif = false;
                    }
                    // Per-page copy of the GIF flag for the deferred transition listener below.
                    final boolean pageIsGif = isGif;
                    // The down-sampled bitmap is shown at once as a placeholder while the large
                    // image loads.
                    photoView.setImageDrawable(new BitmapDrawable(bitmap));
                    photoView.setVisibility(View.VISIBLE);

                    // Name and tag are set to the same string so finishAfterTransition can find
                    // this view with findViewWithTag; only the initial page releases the postponed
                    // transition.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String transitionName = context.getString(com.zalvotec.business.base.R.string.m_feed_str_image_anim, clickPosition, position);
                        photoView.setTransitionName(transitionName);
                        photoView.setTag(transitionName);
                        if (position == initialPosition) {
                            waitForViewDraw(photoView);
                        }
                    }
                    // While the wait is still enabled and the window has a shared-element enter
                    // transition, that transition is shortened to 200 ms and the large image loads
                    // only when it ends. Otherwise the large image loads immediately.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (enterTransitionEnabled) {
                            Transition transition = getWindow().getSharedElementEnterTransition();
                            if (transition != null) {
                                transition.setDuration(200);
                                transition.addListener(new Transition.TransitionListener() {
                                    @Override
                                    public void onTransitionStart(Transition transition) {

                                    }

                                    @Override
                                    public void onTransitionEnd(Transition transition) {
                                        // The dimensions passed on are those of the small
                                        // downloaded file, read before sampling, not of the large
                                        // image.
                                        loadImage(options.outWidth, options.outHeight, position, pv, photoView, pb, gifView, pageIsGif);
                                    }

                                    @Override
                                    public void onTransitionCancel(Transition transition) {

                                    }

                                    @Override
                                    public void onTransitionPause(Transition transition) {

                                    }

                                    @Override
                                    public void onTransitionResume(Transition transition) {

                                    }
                                });
                            } else {
                                loadImage(options.outWidth, options.outHeight, position, pv, photoView, pb, gifView, isGif);
                            }
                        } else {
                            loadImage(options.outWidth, options.outHeight, position, pv, photoView, pb, gifView, isGif);
                        }
                    } else {
                        loadImage(options.outWidth, options.outHeight, position, pv, photoView, pb, gifView, isGif);
                    }
                }
            };

            // Glide downloads the small image to a file and hands it to the target above.
            Glide.with(context).download(images.get(position).iconImg).into(target);

            pv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Without dots, the ActivityCompat.finishAfterTransition exit is used only while indexInList
                        // lies within indexList. Outside that range, or when opened from
                        // AudioRoom, the activity closes with the gallery animation instead.
                        if (hideDot) {
                            if (indexList != null && indexInList >= 0 && indexInList <= indexList.size() - 1) {
                                ActivityCompat.finishAfterTransition(MultiImagePreviewActivity.this);
                            } else {
                                finishWithAnimation();
                            }
                        } else {
                            if ("AudioRoom".equals(source)) {
                                finishWithAnimation();
                            } else {
                                ActivityCompat.finishAfterTransition(MultiImagePreviewActivity.this);
                            }

                        }
                    } else {
                        finish();
                    }
                }
            });

            // Same exit choice as the BigImageView click above.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (hideDot) {
                            if (indexList != null && indexInList >= 0 && indexInList <= indexList.size() - 1) {
                                ActivityCompat.finishAfterTransition(MultiImagePreviewActivity.this);
                            } else {
                                finishWithAnimation();
                            }
                        } else {
                            if ("AudioRoom".equals(source)) {
                                finishWithAnimation();
                            } else {
                                ActivityCompat.finishAfterTransition(MultiImagePreviewActivity.this);
                            }

                        }
                    } else {
                        finish();
                    }

                }
            });
            // A tap on the GIF view calls the activity's finishAfterTransition directly, without
            // the hideDot or source checks.
            gifView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAfterTransition();
                    } else {
                        finish();
                    }
                }
            });
            // Opens the share dialog for the large URL, or for the small one when the large URL is
            // empty. Returning false leaves the long press unconsumed.
            gifView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ImageModel bean = images.get(position);
                    buildShareDialog(TextUtils.isEmpty(bean.iconImgLarge) ? bean.iconImg : bean.iconImgLarge).show(getSupportFragmentManager(), "share_emoji multi image");
                    return false;
                }
            });
            // ////////////// 长按 ////////////////////
            pv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ImageModel bean = images.get(position);
                    buildShareDialog(TextUtils.isEmpty(bean.iconImgLarge) ? bean.iconImg : bean.iconImgLarge).show(getSupportFragmentManager(), "share_emoji multi image");
                    return false;
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ImageModel bean = images.get(position);
                    buildShareDialog(TextUtils.isEmpty(bean.iconImgLarge) ? bean.iconImg : bean.iconImgLarge).show(getSupportFragmentManager(), "share_emoji multi image");
                    return false;
                }
            });

            // The more icon opens the same dialog with a normal tap.
            moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageModel bean = images.get(position);
                    buildShareDialog(TextUtils.isEmpty(bean.iconImgLarge) ? bean.iconImg : bean.iconImgLarge)
                            .show(getSupportFragmentManager(), "share_emoji multi image");
                }
            });

            // The inflated view is also the page key that isViewFromObject compares.
            container.addView(itemView);
            return itemView;
        }

        private void loadImage(int width, int height, final int position, BigImageView pv, PhotoView photoView, ProgressBar pb, PhotoView gifView, boolean isGif) {

            // Decides between a plain view and BigImageView. Both sides times 3 must fit in size,
            // and the height scaled to screen width must be under 1.5 screen heights. With a
            // 1080x1920 screen and size 4096, a 400x600 image passes (1200, 1800, 1620 < 2880),
            // while 1000x3000 fails since 9000 > 4096.
            int size;
            int screenWidth = ScreenUtil.getScreenWidth(context);
            int screenHeight = ScreenUtil.getScreenHeight(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                size = GLESTextureUtil.getMaxTextureSize();
            } else {
                size = GLESTextureUtil.getMaxTextureSizeLegacy();
            }

            // 尺寸在纹理上限内且不是长图时直接显示，否则交给 BigImageView
            if ((height * 3) <= size && (width * 3) <= size && !((((float) screenWidth / width) * height) >= (screenHeight * 1.5))) {
                pv.setVisibility(View.GONE);
                // A GIF is loaded from iconImgLarge into gifView, with only the fetched data kept
                // in the disk cache.
                if (isGif) {
                    photoView.setVisibility(View.GONE);
                    gifView.setVisibility(View.VISIBLE);
                    Glide.with(MultiImagePreviewActivity.this).asGif().load(images.get(position).iconImgLarge).diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(gifView);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String transitionName = context.getString(com.zalvotec.business.base.R.string.m_feed_str_image_anim, clickPosition, position);
                        gifView.setTransitionName(transitionName);
                        if (position == initialPosition) {
                            waitForViewDraw(gifView);
                        }
                    }
                    // Here the progress bar is hidden as soon as the GIF request starts, not when
                    // it completes.
                    pb.setVisibility(View.GONE);

                } else {
                    gifView.setVisibility(View.GONE);
                    // A still image replaces the thumbnail in photoView with the large drawable,
                    // without Glide's crossfade.
                    Glide.with(MultiImagePreviewActivity.this).load(images.get(position).iconImgLarge).dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            photoView.setVisibility(View.VISIBLE);
                            photoView.setImageDrawable(null);
                            photoView.setImageDrawable(resource);
                            pb.setVisibility(View.GONE);

                            // The name and tag are applied again after the swap, and the initial
                            // page releases the transition once more.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                String transitionName = context.getString(com.zalvotec.business.base.R.string.m_feed_str_image_anim, clickPosition, position);
                                photoView.setTransitionName(transitionName);
                                photoView.setTag(transitionName);
                                if (position == initialPosition) {
                                    waitForViewDraw(photoView);
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            pb.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                        }
                    });
                }
            } else {
                // Oversized or tall images go to BigImageView, with the small URL as its thumbnail
                // and the large URL as the full image; the other two views are hidden.
                photoView.setVisibility(View.GONE);
                gifView.setVisibility(View.GONE);
                pv.setVisibility(View.VISIBLE);
                pv.setInitScaleType(5);
                pv.showImage(Uri.parse(images.get(position).iconImg)
                        , Uri.parse(images.get(position).iconImgLarge));
                pv.setImageLoaderCallback(new ImageLoader.Callback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File image) {
                        // Both success and failure hide the progress bar; on success pv takes over
                        // the transition name and tag for the exit lookup.
                        pb.setVisibility(View.GONE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            String transitionName = context.getString(com.zalvotec.business.base.R.string.m_feed_str_image_anim, clickPosition, position);
                            pv.setTransitionName(transitionName);
                            pv.setTag(transitionName);
                            if (position == initialPosition) {
                                waitForViewDraw(pv);
                            }
                        }
                    }

                    @Override
                    public void onCacheHit(File image) {

                    }

                    @Override
                    public void onCacheMiss(File image) {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFail(Exception e) {
                        pb.setVisibility(View.GONE);
                    }

                });

            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed from the container.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports POSITION_NONE while the current page is the initial one, so a data-set
            // change would rebuild pages; otherwise the default unchanged position is used.
            if (initialPosition == mViewPager.getCurrentItem()) {
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Builds nine share entries that all share one image content object, in the order of the calls
     * below. The callback passes the chosen entry to onSharePlatformSelected, always dismisses the
     * dialog and returns that method's result.
     */
    private ShareDialogFragment buildShareDialog(String imageUrl) {
        ArrayList<ShareModel> list = new ArrayList<>();
        ShareModel.ShareContent shareContent = ShareModel.getImageContent(imageUrl, "");

        addShareModel(list, shareContent, 2);
        addShareModel(list, shareContent, 1);
        addShareModel(list, shareContent, 4);
        addShareModel(list, shareContent, 5);
        addShareModel(list, shareContent, 3);
        addShareModel(list, shareContent, 6);
        addShareModel(list, shareContent, 102);
        addShareModel(list, shareContent, 103);
        addShareModel(list, shareContent, 104);
        return new ShareBuilder(list)
                .setTitle(getString(com.zalvotec.business.base.R.string.share_to))
                .setCallback(new ShareCallback() {
                    @Override
                    public boolean checkShareData(ShareModel share, DialogFragment dialogFragment) {
                        boolean consumed = onSharePlatformSelected(share);
                        dialogFragment.dismiss();
                        return consumed;
                    }

                    @Override
                    public void onShareSuccess(ShareModel shareModel, DialogFragment dialogFragment) {
                        ToastManager.show(getString(com.zalvotec.business.base.R.string.biz_common_share_success));
                        // Success and failure both show a toast and record the outcome for the
                        // chosen entry.
                        ShareBuilder.recordShareResult(shareModel, "", 10, true);
                    }

                    @Override
                    public boolean onShareFailed(int i, String s, ShareModel shareModel, DialogFragment dialogFragment) {
                        ToastManager.show(getString(com.zalvotec.business.base.R.string.biz_common_share_fail));
                        ShareBuilder.recordShareResult(shareModel, "", 10, false);
                        return true;
                    }
                })
                .createFragment();
    }

    /**
     * Sends the report request with the user id, the app id and an empty string. The request is
     * subscribed on the IO scheduler and observed on the main thread, so the toasts and records
     * run on the UI thread.
     */
    private void reportImage(final ShareModel shareModel) {
        HttpBaseApiServiceProvider.getApiService().reportUserAbuse(UserInfoSPManager.getInstance().getUserId(), WBBuildConfig.getAppId(), "")
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new V2ApiResultCallBack() {
                    @Override
                    protected void onFail(int code, String msg, Object data) {
                        showFailure(code, msg, (JsonElement) data);
                    }

                    @Override
                    protected void onSuccess(Object data, String responseTime) {
                        // The second value from onSuccess is shown as the toast when it is not
                        // empty; otherwise the report_message string is used.
                        showSuccess((JsonElement) data, responseTime);
                    }

                    protected void showSuccess(JsonElement data, String message) {
                        ToastManager.showMessage(TextUtils.isEmpty(message) ?
                                getResources().getString(com.zalvotec.business.base.R.string.report_message) : message);
                        ShareBuilder.recordShareResult(shareModel, "", 10, true);
                    }

                    protected void showFailure(int errCode, String errMessage, JsonElement data) {
                        ToastManager.showMessage(errMessage);
                        ShareBuilder.recordShareResult(shareModel, "", 10, false);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        ToastManager.showMessage(e.getMessage());
                        ShareBuilder.recordShareResult(shareModel, "", 10, false);
                    }
                });
    }

    /**
     * Stores the entry for later result recording. The four in-app platforms are handled here and
     * return false; any other platform returns true to checkShareData.
     */
    private boolean onSharePlatformSelected(ShareModel shareModel) {
        this.shareModel = shareModel;
        ShareModel.Platform platform = shareModel.getPlatform();
        switch (platform) {
            case WANBA_CIRCLE:
                saveImageForPublish(shareModel);
                return false;
            case WANBA_SAVE: // 保存图片
                saveImageToAlbum(shareModel);
                return false;
            case WANBA_ADD_EMOJI: // 添加表情
                addFavoriteEmoji(shareModel);
                return false;
            case WANBA_REPORT: // 举报图片
                reportImage(shareModel);
                return false;
            default:
                return true;
        }
    }

    /**
     * 发帖回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 9057 is the request code publishImage passes to navigation; a missing is_success
            // extra counts as success, and results other than OK record nothing.
            if (requestCode == 9057 && data != null) {
                boolean isSuccess = data.getBooleanExtra("is_success", true);
                ShareBuilder.recordShareResult(shareModel, "", 10, isSuccess);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存图片，并且跳转到发帖页面
     */
    public void saveImageForPublish(final ShareModel shareModel) {
        // The image is saved to the album first, and the saved file's path is what gets published;
        // a save error shows a toast and records a failed share.
        WBStoragePhotoAlbumManager.saveUrlToAlbum(shareModel.content.imageUrl, new SavePhotoAlbumCallback() {
            @Override
            public void onError(Throwable tr) {
                ToastManager.show(MultiImagePreviewActivity.this, com.zalvotec.business.base.R.string.publish_failed);
                ShareBuilder.recordShareResult(shareModel, "", 10, false);
            }

            @Override
            public void onSaved(File savedFile, Uri uri) {
                publishImage(uri.getPath());
            }
        });
    }

    /**
     * 跳转编辑页面
     */
    public void publishImage(String url) {
        // Relies on the shareModel field set by onSharePlatformSelected, which is serialized into
        // the bundle for the publish screen opened for result 9057.
        Bundle bundle = new Bundle();
        bundle.putInt("key_post_type", 3);
        bundle.putString("key_image_url", url);
        bundle.putSerializable("share_model", shareModel);
        ARouter.getInstance().build("/feed/publish")
                .with(bundle)
                .navigation(this, 9057);
    }

    /**
     * 保存图片到相册
     */
    public void saveImageToAlbum(final ShareModel shareModel) {
        // A successful save shows the saved path and records success; an error only prints the
        // stack trace and records failure, with no toast.
        WBStoragePhotoAlbumManager.saveUrlToAlbum(shareModel.content.imageUrl, new SavePhotoAlbumCallback() {

            @Override
            public void onError(Throwable tr) {
                tr.printStackTrace();
                ShareBuilder.recordShareResult(shareModel, "", 10, false);
            }

            @Override
            public void onSaved(File savedFile, Uri uri) {
                ToastManager.showMessage(WBContext.getAppContext().getString(com.zalvotec.business.base.R.string.biz_common_saved_path) + uri.getPath());
                ShareBuilder.recordShareResult(shareModel, "", 10, true);
            }
        });
    }

    /**
     * 加入到 favoriate emoji
     */
    public void addFavoriteEmoji(ShareModel shareModel) {
        // The image URL serves as the favourite id, the URL and the large URL. Success is shown
        // and recorded right after saveEmojis returns, without checking any result.
        FavoriateEmoji favoriateEmoji = new FavoriateEmoji();
        favoriateEmoji.setFavoriateId(shareModel.content.imageUrl);
        favoriateEmoji.setUrl(shareModel.content.imageUrl);
        favoriateEmoji.setUrlLarge(shareModel.content.imageUrl);
        List<FavoriateEmoji> favoriateEmojis = new ArrayList<>();
        favoriateEmojis.add(favoriateEmoji);
        FavoriateEmojiModel.getInstance().saveEmojis(favoriateEmojis);
        ToastManager.showMessage(getResources().getString(com.zalvotec.business.base.R.string.str_add_emoji_success));
        ShareBuilder.recordShareResult(shareModel, "", 10, true);
    }

    /**
     * Each entry gets its own ShareModel but references the same content object passed in.
     */
    private void addShareModel(ArrayList<ShareModel> list, ShareModel.ShareContent shareContent, int type) {
        ShareModel model = new ShareModel();
        model.shareToType = type;
        model.setContent(shareContent);
        list.add(model);
    }
}
