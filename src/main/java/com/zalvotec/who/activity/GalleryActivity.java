/*
 * Shows a swipeable full-screen pager of images passed in by intent, one ImageFragment per
 * GalleryItem, with a share sheet for each image opened from the more button or by a long press.
 * For chat and group conversations a placeholder page is put at the front. Selecting that page
 * queries the message store from the time of the item next to it, and the image messages found are
 * inserted right after the placeholder. The activity's galleryItems list is the same object the
 * adapter reads, so each insertion is followed by notifyDataSetChanged. A share choice stores the
 * chosen ShareModel in a field, which the report request, the publish page result and the result
 * recording read later.
 */
package com.zalvotec.who.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.JsonElement;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.common.util.ThemeUtil;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyImage;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.db.service.FavoriateEmojiModel;
import com.zalvotec.sdk.core.storage.db.service.MessageService;
import com.zalvotec.sdk.core.storage.file.WBStoragePhotoAlbumManager;
import com.zalvotec.sdk.core.storage.file.callback.SavePhotoAlbumCallback;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.sdk.support.share.fragment.ShareDialogFragment;
import com.zalvotec.sdk.support.share.fragment.ShareFavorateDialogFragment;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.BigImageViewer;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.loader.glide.GlideImageLoader;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.view.BigImageView;
import com.zalvotec.who.R;
import com.zalvotec.who.friend.fragment.MessageListFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 查看大图页面
 */

public class GalleryActivity extends BaseActivity {
    /**
     * Keys shared by the launching intent and by ImageFragment's arguments; itemKey and userIdKey
     * are reused for the fragment bundle.
     */
    public static final String galleryItemListKey = "gallery_item_list";
    public static final String currentIndexKey = "current_index";
    public static final String itemKey = "item";
    public static final String userIdKey = "user_id";
    public static final String messageTypeKey = "message_type";
    /**
     * Public so each ImageFragment can hand this activity-level bar to its BigImageView.
     */
    public ProgressBar progressBar;
    /**
     * Static, so one value is shared by every instance of this activity; each onCreate overwrites
     * it from the intent, and initViews shifts it by one when a placeholder is inserted.
     */
    static int currentIndex;
    private ImageView moreButton;
    private String userId;
    private MessageListFragment.MsgType msgType;
    ViewPager viewPager;
    /**
     * Guards loadMessageImages so only one store query runs at a time; every callback of that
     * query resets it.
     */
    private boolean loadingMessages;
    /**
     * After loadIntentExtras this holds the list from the intent, and the pager adapter keeps the
     * same reference, so changes made here are what the pager shows.
     */
    List<GalleryItem> galleryItems = new ArrayList<>();
    ImageViewPagerAdapter pagerAdapter;
    /**
     * Scroll states collected during one gesture; the list is emptied whenever the pager returns
     * to idle.
     */
    List<Integer> pageScrollStates = new ArrayList<>();
    Subscription subscription;

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    /**
     * Applies full-screen and immersive flags; onCreate calls this again after the layout is set.
     */
    @Override
    protected void configTheme() {
        super.configTheme();
        com.zalvotec.sdk.psm.common.util.BaseThemeUtil.applyFullScreen(this);
        ThemeUtil.setImmersiveMode(this);
        ThemeUtil.keepImmersiveMode(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // The big-image viewer is given a Glide-backed loader here, because every ImageFragment
        // loads its picture through BigImageView.
        BigImageViewer.initialize(GlideImageLoader.with(this));
        loadIntentExtras();
        initViews();

        configTheme();
    }

    @Override
    public void onBackPressed() {
        // The animation is set after super so it replaces the default close transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.galler_in_anim, R.anim.galler_out_anim);
    }

    private void loadIntentExtras() {
        // Replaces the empty default list with the intent's list through an unchecked cast; the
        // list keeps whatever order the caller sent.
        galleryItems = (List<GalleryItem>) getIntent().getSerializableExtra(galleryItemListKey);
        // Falls back to the first page when no index is given.
        currentIndex = getIntent().getIntExtra(currentIndexKey, 0);
        // userId and msgType stay null when absent, which later turns off placeholder paging and
        // history loading.
        if (getIntent().hasExtra(userIdKey)) {
            userId = getIntent().getStringExtra(userIdKey);
        }
        if (getIntent().hasExtra(messageTypeKey)) {
            msgType = (MessageListFragment.MsgType) getIntent().getSerializableExtra(messageTypeKey);
        }
    }

    private void initViews() {
        moreButton = (ImageView) findViewById(R.id.iv_more);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter receives the same list object, so it must be created after loadIntentExtras
        // has set galleryItems.
        pagerAdapter = new ImageViewPagerAdapter(getSupportFragmentManager(), galleryItems, userId);
        viewPager.setAdapter(pagerAdapter);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Timber.d("==xxx==onPageSelected  " + position);
                // There is nothing to page back into without a conversation type, a user id and at
                // least one item besides the first.
                if (msgType == null || galleryItems == null || TextUtils.isEmpty(userId) || galleryItems.size() <= 1) {
                    return;
                }
                // Position 0 is treated as the placeholder page. The more button hides because
                // there is no image to share, and the load starts from the time of the item right
                // after it, at index 1.
                if (position == 0) {
                    moreButton.setVisibility(View.GONE);
                    loadMessageImages(galleryItems.get(1).time);
                } else {
                    moreButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Timber.d("==xxx==onPageScrollStateChanged  " + state);
                // For example, a swipe yields dragging, settling and idle; the list holds these
                // three until the idle state clears it.
                pageScrollStates.add(state);
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (pageScrollStates.size() == 2) {
                        pageScrollStates.contains(ViewPager.SCROLL_STATE_SETTLING);
                    }
                    pageScrollStates.clear();
                }
            }
        });
        // throttleFirst passes the first tap in each 500 ms window and drops the rest, so a fast
        // double tap opens only one share dialog.
        RxView.clicks(moreButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onMoreClicked(aVoid);
            }

            public void onMoreClicked(Void aVoid) {
                // Checks the current page index against the list size before reading from the
                // list.
                if (viewPager != null && galleryItems != null && galleryItems.size() > viewPager.getCurrentItem()) {
                    GalleryItem galleryItem = galleryItems.get(viewPager.getCurrentItem());
                    if (!isFinishing()) {
                        // Shares the large image URL, falling back to the thumbnail when the large
                        // one is empty; no dialog is shown once the activity is finishing.
                        createShareDialog(TextUtils.isEmpty(galleryItem.largeUrl) ? galleryItem.thumbnailUrl : galleryItem.largeUrl).show(getSupportFragmentManager(), "share_emoji child");
                    }
                }
            }
        });
        // Inserting the placeholder at index 0 shifts every image up by one, so currentIndex is
        // raised to keep the same image selected. With three images and index 1, the list becomes
        // the placeholder plus three images and the index becomes 2, still the second image.
        if (msgType != null && (msgType == MessageListFragment.MsgType.CHAT || msgType == MessageListFragment.MsgType.GROUP)) {
            GalleryItem item = new GalleryItem();
            item.type = 1;
            galleryItems.add(0, item);
            currentIndex++;
            pagerAdapter.notifyDataSetChanged();
        }

        // Runs after the possible insert so the pager opens on the adjusted index.
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * The share item last chosen; onShareItemSelected sets it, and it is read when results come
     * back from the report request or the publish page.
     */
    ShareModel shareModel;

    private ShareFavorateDialogFragment shareFavorateDialog;

    /**
     * Builds the share sheet for one URL: three share types always, plus a fourth only when the
     * viewed user id matches the signed-in user's id. All the models share one content object
     * built from the URL.
     */
    private ShareDialogFragment createShareDialog(final String url) {
        ArrayList<ShareModel> shareModelList = new ArrayList<>();
        ShareModel.ShareContent shareContent = ShareModel.getImageContent(url, "");
        addShareItem(shareModelList, shareContent, 6);
        addShareItem(shareModelList, shareContent, 102);
        addShareItem(shareModelList, shareContent, 103);
        if (!TextUtils.isEmpty(userId) && userId.equals(UserInfoSPManager.getInstance().getUserId())) {
            addShareItem(shareModelList, shareContent, 104);
        }
        ShareBuilder shareBuilder = new ShareBuilder(shareModelList)
                .setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_2193))
                .setCallback(new ShareCallback() {
                    @Override
                    public boolean checkShareData(ShareModel shareModel, DialogFragment dialogFragment) {
                        // The dialog is dismissed on every selection. The return value is false
                        // for the four platforms this activity handles itself and true for any
                        // other, and it is passed back to ShareBuilder.
                        boolean mustHide = onShareItemSelected(shareModel);
                        dialogFragment.dismiss();
                        return mustHide;
                    }

                    @Override
                    public void onShareSuccess(ShareModel shareModel, DialogFragment dialogFragment) {
                        // Success and failure are both recorded with the empty string and the
                        // value 10 used throughout this class.
                        ShareBuilder.recordShareResult(shareModel, "", 10, true);
                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1422));
                    }

                    @Override
                    public boolean onShareFailed(int platformId, String errorMsg, ShareModel shareModel, DialogFragment dialogFragment) {
                        ShareBuilder.recordShareResult(shareModel, "", 10, false);
                        ToastManager.show(errorMsg);
                        return true;
                    }
                });
        // Returns an unshown fragment; each caller chooses which fragment manager shows it.
        return shareBuilder.createFragment();
    }

    /**
     * Sends the report on the io scheduler and delivers callbacks on the main thread, then toasts
     * and records the outcome against the shareModel field, so onShareItemSelected must have set
     * that field first.
     */
    private void reportContent() {
        HttpBaseApiServiceProvider.getApiService().reportUserAbuse(UserInfoSPManager.getInstance().getUserId(), com.zalvotec.sdk.core.base.WBBuildConfig.getAppId(), "")
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onSuccess(JsonElement originResult, String originResponseString) {
                // Prefers the server's raw response text and falls back to the report_message
                // string when it is empty.
                showToast(TextUtils.isEmpty(originResponseString) ? getResources().getString(R.string.report_message) : originResponseString);
                ShareBuilder.recordShareResult(shareModel, "", 10, true);
            }

            @Override
            protected void onFail(int requestCode, String errorMsg, JsonElement object) {
                showToast(errorMsg);
                ShareBuilder.recordShareResult(shareModel, "", 10, false);
            }

            @Override
            protected void onException(Throwable ex) {
                showToast(ex.getMessage());
                ShareBuilder.recordShareResult(shareModel, "", 10, false);
            }
        });
    }

    /**
     * Stores the model before dispatching, so the asynchronous handlers below can record results
     * against it.
     */
    private boolean onShareItemSelected(ShareModel shareModel) {
        this.shareModel = shareModel;
        ShareModel.Platform platform = shareModel.getPlatform();
        switch (platform) {
            case WANBA_CIRCLE:
                publishToCircle(shareModel);
                return false;
            case WANBA_SAVE:
                saveToAlbum(shareModel);
                return false;
            case WANBA_ADD_EMOJI:
                addToFavoriteEmoji(shareModel);
                return false;
            case WANBA_REPORT:
                reportContent();
                return false;
        }
        // Any other platform is left to the share library.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9057 is the request code openPublishFeed starts the publish page with; cancelled results
        // and results without data are not recorded.
        if (resultCode == RESULT_OK && requestCode == 9057) {
            if (data != null) {
                // A missing is_success extra counts as success.
                boolean isSuccess = data.getBooleanExtra("is_success", true);
                ShareBuilder.recordShareResult(shareModel, "", 10, isSuccess);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 分享图片到动态
    public void publishToCircle(final ShareModel model) {
        // Loads the image as a Bitmap with Glide, saves it to the album asynchronously and opens
        // the publish page with the saved file's path. A null bitmap or a failed save records a
        // failure, but only the null bitmap also shows a toast.
        Glide.with(this)
                .asBitmap()
                .load(model.content.imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            WBStoragePhotoAlbumManager.saveBitmapAsync(resource,
                                    new SavePhotoAlbumCallback() {
                                        @Override
                                        public void onError(Throwable throwable) {
                                            ShareBuilder.recordShareResult(model, "", 10, false);
                                        }

                                        @Override
                                        public void onSaved(java.io.File savedFile, Uri uri) {
                                            // The path part of the saved Uri is what the publish
                                            // page receives as key_image_url.
                                            openPublishFeed(uri.getPath());
                                        }
                                    });
                        } else {
                            ShareBuilder.recordShareResult(model, "", 10, false);
                            ToastManager.show((Context) GalleryActivity.this, R.string.publish_failed);
                        }

                    }
                });
    }

    /**
     * Starts the publish route for a result with request code 9057 so onActivityResult can record
     * the outcome; the shareModel field travels along in the bundle.
     */
    public void openPublishFeed(String path) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_post_type", 3);
        bundle.putString("key_image_url", path);
        bundle.putSerializable("share_model", shareModel);
        ARouter.getInstance().build("/feed/publish").with(bundle).navigation(this, 9057);
    }

    /**
     * Downloads and saves the URL through the album manager; on success the toast shows the saved
     * Uri's path.
     */
    public void saveToAlbum(final ShareModel model) {
        WBStoragePhotoAlbumManager.saveUrlToAlbum(model.content.imageUrl,
                new SavePhotoAlbumCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        ShareBuilder.recordShareResult(model, "", 10, false);
                    }

                    @Override
                    public void onSaved(java.io.File savedFile, Uri uri) {
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2194) + uri.getPath());
                        ShareBuilder.recordShareResult(model, "", 10, true);

                    }
                });
    }

    /**
     * The image URL serves as the favourite id and as both URLs, so adding the same image again
     * produces an emoji with the same id, and saveEmojis decides how that repeat is handled.
     * Success is shown and recorded as soon as the save call returns.
     */
    public void addToFavoriteEmoji(ShareModel model) {

        FavoriateEmoji emoji = new FavoriateEmoji();
        emoji.setFavoriateId(model.content.imageUrl);
        emoji.setUrl(model.content.imageUrl);
        emoji.setUrlLarge(model.content.imageUrl);
        List<FavoriateEmoji> emojiList = new ArrayList<>();
        emojiList.add(emoji);
        FavoriateEmojiModel.getInstance().saveEmojis(emojiList);
        showToast(getResources().getString(R.string.str_add_emoji_success));
        ShareBuilder.recordShareResult(model, "", 10, true);
    }

    /**
     * Each share type gets its own ShareModel, while the content object is shared among them.
     */
    private void addShareItem(ArrayList<ShareModel> shareModelList, ShareModel.ShareContent shareContent, int shareToType) {
        ShareModel shareModel = new ShareModel();
        shareModel.shareToType = shareToType;
        shareModel.setContent(shareContent);
        shareModelList.add(shareModel);
    }

    // 加载更早的聊天图片，插入到占位页之后
    private void loadMessageImages(long time) {
        // Returns at once while a query is in flight, so selecting the placeholder again does not
        // start a parallel load.
        if (loadingMessages) {
            return;
        }
        loadingMessages = true;
        if (msgType == MessageListFragment.MsgType.CHAT) {
            // Queries the personal conversation of userId from the given time, with a count of 10.
            MessageService.getInstance().loadPersonalFormatMessages(userId, time, 10, new DBResultCallback<List<MsgItem>>() {
                @Override
                public void onNext(List<MsgItem> response) {
                    super.onNext(response);
                    if (response != null && response.size() > 0) {
                        List<GalleryItem> result = new ArrayList<>();
                        for (MsgItem item : response) {
                            // Only messages whose body is present and parses as an image become
                            // gallery items, so result can be shorter than the response, or empty.
                            if (item.getBody() != null && item.getMsgBody() instanceof MsgBodyImage) {
                                MsgBodyImage imageBody = (MsgBodyImage) item.getMsgBody();
                                GalleryItem galleryItem = new GalleryItem();
                                galleryItem.largeUrl = imageBody.getUrlLarge();
                                galleryItem.thumbnailUrl = imageBody.getThumbnailUrl();
                                galleryItem.time = item.getTime();
                                result.add(galleryItem);
                            }
                        }
                        // New items go right after the placeholder, so the placeholder stays at
                        // index 0.
                        galleryItems.addAll(1, result);
                        pagerAdapter.notifyDataSetChanged();
                        moreButton.setVisibility(View.VISIBLE);
                        // Jumps without animation to the last inserted item, the one just before
                        // the previously first image. With placeholder, x, y and three new items,
                        // the list becomes placeholder, n1, n2, n3, x, y, and the pager lands on
                        // index 3.
                        viewPager.setCurrentItem(result.size(), false);
                    } else if (pagerAdapter.getCurrentFragment() != null) {
                        pagerAdapter.getCurrentFragment().showErrorTip();
                    }
                    // Cleared here as well as in the terminal callbacks, so each callback path
                    // releases the guard.
                    loadingMessages = false;
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    loadingMessages = false;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    loadingMessages = false;
                }

                @Override
                public void onFailure(int resultCode, String resultMsg) {
                    super.onFailure(resultCode, resultMsg);
                    loadingMessages = false;
                }
            });
        } else if (msgType == MessageListFragment.MsgType.GROUP) {
            // Works like the personal branch but queries the group conversation identified by
            // userId.
            MessageService.getInstance().loadGroupFormatMessages(userId, time, 10, new DBResultCallback<List<MsgItem>>() {
                @Override
                public void onNext(List<MsgItem> response) {
                    super.onNext(response);
                    if (response != null && response.size() > 0) {
                        List<GalleryItem> result = new ArrayList<>();
                        for (MsgItem item : response) {
                            if (item.getBody() != null && item.getMsgBody() instanceof MsgBodyImage) {
                                MsgBodyImage imageBody = (MsgBodyImage) item.getMsgBody();
                                GalleryItem galleryItem = new GalleryItem();
                                galleryItem.largeUrl = imageBody.getUrlLarge();
                                galleryItem.thumbnailUrl = imageBody.getThumbnailUrl();
                                galleryItem.time = item.getTime();
                                result.add(galleryItem);
                            }
                        }
                        // Inserted after the placeholder and selected the same way as in the
                        // personal branch.
                        galleryItems.addAll(1, result);
                        pagerAdapter.notifyDataSetChanged();
                        moreButton.setVisibility(View.VISIBLE);
                        viewPager.setCurrentItem(result.size(), false);
                    } else if (pagerAdapter.getCurrentFragment() != null) {
                        pagerAdapter.getCurrentFragment().showErrorTip();
                    }
                    loadingMessages = false;
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    loadingMessages = false;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    loadingMessages = false;
                }

                @Override
                public void onFailure(int resultCode, String resultMsg) {
                    super.onFailure(resultCode, resultMsg);
                    loadingMessages = false;
                }
            });
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is applied again on every change of window focus.
        ThemeUtil.setImmersiveMode(this);
    }

    /**
     * Fragment pager over the shared gallery list; because the list can grow at the front, its
     * pages are rebuilt from the list each time it changes.
     */
    public static class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

        List<GalleryItem> items;
        ImageFragment currentFragment;
        String userId;

        public ImageViewPagerAdapter(FragmentManager fm, List<GalleryItem> items, String userId) {
            super(fm);
            this.items = items;
            this.userId = userId;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Keeps a reference only to the fragment built for position 0, so
                // getCurrentFragment returns the placeholder page in conversation mode, not the
                // page currently selected.
                currentFragment = ImageFragment.newInstance(items.get(position), userId);
                return currentFragment;
            } else
                return ImageFragment.newInstance(items.get(position), userId);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so after an insert at the front no page keeps showing the item of its old index.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Reads the shared list, so it sees the insertions the activity makes.
            return items.size();
        }

        public ImageFragment getCurrentFragment() {
            return currentFragment;
        }
    }

    /**
     * Serializable so the list can travel as an intent extra and each item as a fragment argument.
     * type defaults to 0, an image, and only the placeholder built in initViews sets it to 1.
     */
    public static class GalleryItem implements Serializable {
        public static final int TYPE_IMAGE = 0;
        public static final int TYPE_PLACEHOLDER = 1;
        public String largeUrl;
        public String thumbnailUrl;
        /**
         * Message time, used as the starting point of the next history query.
         */
        public long time;
        public int type;
    }

    /**
     * One page: it shows the item's large image in a BigImageView, closes the gallery on a tap and
     * opens the share sheet on a long press.
     */
    public static class ImageFragment extends BaseFragment implements View.OnLongClickListener {
        ShareFavorateDialogFragment shareDialog;
        private GalleryItem item;
        private String userId;
        private BigImageView imageView;
        private TextView tipView;
        private ProgressBar progressBar;

        /**
         * Packs the item and user id into arguments so the system can rebuild the fragment from
         * them.
         */
        public static ImageFragment newInstance(GalleryItem item, String userId) {
            Bundle args = new Bundle();
            args.putSerializable(itemKey, item);
            args.putString(userIdKey, userId);
            ImageFragment fragment = new ImageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments, item stays null.
            if (getArguments() != null) {
                item = (GalleryItem) getArguments().getSerializable(itemKey);
                if (getArguments().containsKey(userIdKey)) {
                    userId = getArguments().getString(userIdKey);
                }
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_image, container, false);
            imageView = (BigImageView) view.findViewById(R.id.image);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            tipView = (TextView) view.findViewById(R.id.text_tip);
            if (item != null) {
                // A placeholder shows its own spinner while history loads; pages of both kinds
                // start with the tip hidden.
                if (item.type == GalleryItem.TYPE_PLACEHOLDER) {
                    progressBar.setVisibility(View.VISIBLE);
                    tipView.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    tipView.setVisibility(View.GONE);
                }
            }
            GalleryActivity activity = (GalleryActivity) getActivity();
            // The BigImageView reports loading progress on the activity's bar, not on this
            // fragment's own progressBar.
            imageView.setProgressBar(activity.progressBar);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnLongClickListener(this);
            // Tapping the image or anywhere else on the page closes the gallery with the same
            // animation as the back key.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.galler_in_anim, R.anim.galler_out_anim);
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.galler_in_anim, R.anim.galler_out_anim);
                    }
                }
            });
            view.setOnLongClickListener(this);
            // Only largeUrl is loaded here; an image item with just a thumbnail shows a toast
            // instead, and a placeholder shows nothing.
            if (!TextUtils.isEmpty(item.largeUrl)) {
                imageView.showImage(Uri.parse(item.largeUrl));
            } else if (item.type != GalleryItem.TYPE_PLACEHOLDER) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2195));
            }
            return view;
        }

        /**
         * Swaps the spinner for the tip; onCreateView must have run first, since both views are
         * set there.
         */
        public void showErrorTip() {
            progressBar.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The event listener is set once the activity exists, after onCreateView has built the
            // image view.
            imageView.setEventListener();
        }

        @Override
        public boolean onLongClick(View v) {
            if (getActivity() != null) {
                GalleryActivity activity = (GalleryActivity) getActivity();
                // Uses the child fragment manager, so the dialog belongs to this page; the URL is
                // chosen the same way as for the more button.
                activity.createShareDialog(TextUtils.isEmpty(item.largeUrl) ? item.thumbnailUrl : item.largeUrl).show(getChildFragmentManager(), "share_emoji child");
            }
            // Returning true consumes the long press, so the tap listener does not also fire and
            // close the gallery.
            return true;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Clears the Glide request on the image view through the application context, so
            // loading stops when the page is destroyed.
            Glide.with(imageView.getContext().getApplicationContext()).clear(imageView);
        }
    }
}
