/*
 * Composes a forward of an existing feed, or a link share, with text, mentions, picked images or
 * one voice recording, and posts it through PostFeedPresenter. An album grid sits inside a
 * collapsing app bar, and its bottom margin is changed to raise or lower the grid. Album and media
 * cursors flow from AlbumCollection and AlbumMediaCollection into their adapters. The chosen
 * images are mirrored between selectedCollection on the picker side and selectedItems and
 * selectedPaths on the composer side. Each change to selectedItems restarts compressImages, which
 * refills selectedPaths asynchronously, and publishing waits for it through publishPending.
 * Arguments are read in onCreate, views are bound and wired in onViewCreated, and the picker is
 * set up once the storage permission check reaches openAlbumGranted.
 */
package com.zalvotec.who.feed.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.play.CloudAudioPlayImp;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoder;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderImp;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderManager;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderStatus;
import com.zalvotec.sdk.psm.media.audio.utils.CheckAudioStatus;
import com.zalvotec.sdk.psm.picture.crop.UCrop;
import com.zalvotec.sdk.psm.picture.imagecompress.ImageCompressImpl;
import com.zalvotec.sdk.psm.voice.recordpanel.FeedFloatServiceUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.sdk.widget.pickerimage.Matisse;
import com.zalvotec.sdk.widget.pickerimage.MimeType;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;
import com.zalvotec.sdk.widget.pickerimage.engine.impl.GlideEngine;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.Album;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.CaptureStrategy;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.Item;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.SelectionSpec;
import com.zalvotec.sdk.widget.pickerimage.internal.model.AlbumCollection;
import com.zalvotec.sdk.widget.pickerimage.internal.model.AlbumMediaCollection;
import com.zalvotec.sdk.widget.pickerimage.internal.model.SelectedItemCollection;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.WanbaAlbumPreviewActivity;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.WanbaBasePreviewActivity;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.WanbaPreviewActivity;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.adapter.AlbumMediaAdapter;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.adapter.AlbumsAdapter;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.widget.AlbumsSpinner;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.widget.CheckRadioView;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.widget.IncapableDialog;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.widget.MediaGridInset;
import com.zalvotec.sdk.widget.pickerimage.internal.utils.MediaStoreCompat;
import com.zalvotec.sdk.widget.pickerimage.internal.utils.PhotoMetadataUtils;
import com.zalvotec.sdk.widget.pickerimage.internal.utils.UIUtils;
import com.zalvotec.sdk.widget.pickerimage.listener.OnCheckedListener;
import com.zalvotec.sdk.widget.pickerimage.listener.OnSelectedListener;
import com.zalvotec.sdk.widget.recycler.OnRecyclerItemClickListener;
import com.zalvotec.sdk.widget.voice.RecoderPanelView;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.util.PermissionFitUtils;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.adapter.ImagePickerAdapter;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.TextCard;
import com.zalvotec.who.feed.event.DismissTipsEvent;
import com.zalvotec.who.feed.mvp.PostFeedPresenter;
import com.zalvotec.who.feed.mvp.model.PostFeedModel;
import com.zalvotec.who.feed.util.FeedPublishConfig;
import com.zalvotec.who.feed.util.TimeUtil;
import com.zalvotec.who.feed.widget.BaseTextCardView;
import com.zalvotec.who.feed.widget.EditTextCard;
import com.zalvotec.who.feed.widget.FixRelativeLayout;
import com.zalvotec.who.feed.widget.FixScrollView;
import com.zalvotec.who.feed.widget.recycler.FeedImageGridLayoutManager;
import com.zalvotec.who.feed.widget.recycler.ItemTouchMoveHelper;
import com.zalvotec.who.feed.widget.voice.RecorderEditStatusView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@RuntimePermissions
public class ForwardFeedFragment extends BaseFeedFragment implements ImagePickerAdapter.OnclickListener,
        AlbumCollection.AlbumCallbacks, AdapterView.OnItemSelectedListener, AlbumMediaAdapter.CheckStateListener,
        AlbumMediaAdapter.OnMediaClickListener, AlbumMediaAdapter.OnPhotoCapture,
        AlbumMediaCollection.AlbumMediaCallbacks {

    private static final int REQUEST_CODE_CAMERA = 24;

    /**
     * Request code handed to UCrop in onMediaClick when a tap in single-select crop mode starts
     * cropping.
     */
    private static final int REQUEST_CODE_CROP = 25;

    /**
     * Request code shared by WanbaPreviewActivity and WanbaAlbumPreviewActivity. onActivityResult
     * reads the returned selection only under this code and only with RESULT_OK.
     */
    private static final int REQUEST_PREVIEW = 32;

    /**
     * Bundle key under which onSaveInstanceState stores originalChecked and initAlbumPicker reads
     * it back from savedState.
     */
    public static final String STATE_CHECK_STATE = "checkState";

    /**
     * Request code for the page that openPublishPage opens, whichever of the two configured URLs
     * it uses.
     */
    public static final int REQUEST_PUBLISH_CONFIG = 113;
    /**
     * Cap enforced by the LengthFilter in initEditText. afterTextChanged subtracts the current
     * length from it to get the remaining count, and getMaxLength reports it to the base class.
     */
    private static final int MAX_TEXT_LENGTH = 200;

    /**
     * Grid of the images chosen for the post, backed by imagePickerAdapter. It is GONE when the
     * adapter is empty and VISIBLE otherwise.
     */
    @BindView(R2.id.add_image_content)
    RecyclerView addImageContent;
    /**
     * Album button. Its selected state means locked: canSwitchAlbum refuses the tap and shows a
     * reason while it is selected.
     */
    @BindView(R2.id.album)
    ImageView album;
    /**
     * Audio button. As with the album button, a selected state blocks it, and audio() then shows a
     * reason instead of opening the recorder.
     */
    @BindView(R2.id.audio)
    ImageView audio;
    @BindView(R2.id.btn_publish)
    TextView btnPublish;
    @BindView(R2.id.edit_text)
    EditText editText;
    @BindView(R2.id.error_tip)
    TextView errorTip;
    @BindView(R2.id.forward_check_layout)
    LinearLayout forwardCheckLayout;
    /**
     * Checked state is passed to every forward post. initEditText lets mCheckTv toggle it, and
     * share posts uncheck and hide it.
     */
    @BindView(R2.id.forward_checkbox)
    AppCompatCheckBox forwardCheckbox;
    @BindView(R2.id.forward_image)
    ImageView forwardImage;
    @BindView(R2.id.forward_message)
    TextView forwardMessage;
    @BindView(R2.id.forward_msg_root)
    TextView forwardMsgRoot;
    /**
     * Shows a finished recording. Its listeners reopen the record panel or delete the voice, and
     * resetRecordState hides and resets it.
     */
    @BindView(R2.id.m_feed_add_record)
    RecorderEditStatusView mFeedAddRecord;
    /**
     * Recording panel. Its VISIBLE state is what isRecorderPanelShowing tests, and its status
     * listener drives isRecording.
     */
    @BindView(R2.id.recoder_panel)
    RecoderPanelView recoderPanel;
    @BindView(R2.id.scrollview)
    FixScrollView scrollView;
    /**
     * Inflated at most once, into editTextCard, by showTextCard.
     */
    @BindView(R2.id.text_card)
    ViewStub textCardStub;
    /**
     * Inflated at most once, into tipView, by showTextCardTip.
     */
    @BindView(R2.id.tip_view)
    ViewStub textCardTipStub;
    /**
     * Remaining-character counter. afterTextChanged shows it only when 25 or fewer characters
     * remain.
     */
    @BindView(R2.id.text_count_down)
    TextView textCountDown;
    @BindView(R2.id.title)
    TextView tvTitle;
    @BindView(R2.id.urlTitle)
    TextView urlTitleTv;
    /**
     * Overlay shown with a text card in showTextCard and hidden again by resetRecordState.
     */
    @BindView(R2.id.text_card_white)
    View mTextcardWhite;
    @BindView(R2.id.line1)
    View line1;
    /**
     * Bottom tab bar. It swaps with mFakeTabLayout as the app bar scrolls, and hideAlbumView and
     * onKeyboardShown restore it.
     */
    @BindView(R2.id.tab_parent)
    LinearLayout mTabParent;
    @BindView(R2.id.photo_toolbar)
    Toolbar mToolbarPhoto;
    /**
     * setAppBarBottomMargin changes this bar's bottom margin. That margin decides how far the
     * album grid below it rises on screen.
     */
    @BindView(R2.id.appbar)
    AppBarLayout mAppBarLayout;
    @BindView(R2.id.main_collapsing)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * Container of the album panel. Its visibility is what isAlbumVisible tests, and its swipe
     * callbacks expand or collapse the app bar.
     */
    @BindView(R2.id.fix_relative_layout)
    FixRelativeLayout mFixRelativeLayout;
    /**
     * Media grid of the current album, rebuilt by onAlbumSelected for every album switch.
     */
    @BindView(R2.id.rv)
    RecyclerView mRecyclerViewPhoto;
    @BindView(R2.id.empty_view)
    FrameLayout mEmptyView;
    @BindView(R2.id.text_view_empty)
    TextView mTextViewEmpty;
    @BindView(R2.id.toolbar_back)
    TextView mToolbarBack;
    @BindView(R2.id.text_view_title)
    TextView mTextViewTitle;
    @BindView(R2.id.button_preview)
    TextView mButtonPreview;
    @BindView(R2.id.button_apply)
    TextView mButtonApply;
    @BindView(R2.id.original_layout)
    LinearLayout mOriginalLayout;
    @BindView(R2.id.original)
    CheckRadioView mOriginal;
    /**
     * Label next to forwardCheckbox. Tapping it toggles the box, and onViewCreated hides it for
     * any postType other than 2.
     */
    @BindView(R2.id.token_view)
    TextView mCheckTv;
    @BindView(R2.id.fake_tab_layout)
    LinearLayout mFakeTabLayout;
    /**
     * Preview and apply bar. It is hidden when maxSelectable is 1 and shown again when the app bar
     * reaches its full scroll range.
     */
    @BindView(R2.id.bottom_toolbar)
    FrameLayout mBottomToolbar;

    private ImagePickerAdapter imagePickerAdapter;

    /**
     * The finished recording, stored by setRecorder on the FINISH status and cleared by
     * resetRecordState. A non-null value makes hasAudio true.
     */
    private AudioRecoder audioRecoder;

    /**
     * Created on the first showRecordingPopup call and reused after that. Only its content view is
     * replaced on each call.
     */
    private PopupWindow recordPopup;

    private String mentionsJson;

    private String imageUrl;

    private FeedModel forwardFeed;

    /**
     * False until openAlbumPanel has run once. It chooses between the first-time margin animation
     * and the direct jump used on later openings.
     */
    private boolean panelOpened = false;

    /**
     * True from the RECODERING status until FINISH, onRecordClosed, resetRecordState or onStop.
     * While true, most buttons show a toast instead of acting.
     */
    private boolean isRecording;

    /**
     * Cached grid cell size in pixels. Zero means getImageItemSize has not computed it yet.
     */
    private int imageItemSize;

    /**
     * Second audio source tested by hasAudio and read by doPublish when audioRecoder is null.
     * resetRecordState sets it to null.
     */
    private String audioPath;

    private String audioName;

    private String stateText;

    private String forwardHint;

    /**
     * Duration paired with audioPath in doPublish when no recorder object is held.
     */
    private int audioDuration;

    /**
     * Read from the key_post_type argument. The switch in doPublish handles 2 (forward) and 5
     * (share), and any other value locks both media buttons in onViewCreated.
     */
    private int postType;

    private String urlDesc;

    private String forwardContent;

    /**
     * Nested bundle of per-input lock flags, read once by applyEditableFlags.
     */
    private Bundle editableArgs;

    /**
     * Set by onKeyboardShown and onKeyboardHidden. Expanding the text card opens the record panel
     * only when this is false.
     */
    private boolean keyboardShown = false;

    private String forwardName;

    /**
     * Analytics label for the kind of post. It starts as text, and doPublish changes it to pic or
     * voice before reporting.
     */
    private String publishType = "text";

    private String forwardSource;

    private String forwardTag;

    private String urlTitle;

    private String url;

    private String shareSource;

    private String shareMisc;

    private String errorMsg;
    private String forwardLabel;
    private String forwardTitle;
    private String forwardSubtitle;
    private String forwardExtra;
    private String forwardRemark;
    private String forwardNote;
    private int spareCount;
    private boolean contentChecked;
    /**
     * Callback handed to every presenter post call in doPublish. The host sets it through
     * setPostCallback.
     */
    private PostFeedModel.PostCallback postCallback2;
    private String shareTitle;
    /**
     * Mentions JSON from the at_list argument, returned unchanged by getMentionsJson.
     */
    private String atList;
    private ArrayList<String> pathList;

    private PostFeedPresenter presenter = new PostFeedPresenter();

    /**
     * Picker-side selection. It is created in initAlbumPicker, so methods that use it assume the
     * picker was set up first.
     */
    private SelectedItemCollection selectedCollection;
    /**
     * Composer-side list of chosen images. The same instance is passed to ItemTouchMoveHelper and
     * imagePickerAdapter, and onDestroy clears it and sets it to null.
     */
    private List<Item> selectedItems = new ArrayList<>(0);
    /**
     * Compressed file paths for selectedItems, in the same order. compressImages refills it, and
     * doPublish posts its first entry.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>(0);
    /**
     * Incremented on each compressImages call. A compression result is applied only when its
     * captured generation still equals this value.
     */
    private int compressGeneration;
    /**
     * Set by doPublish when images are chosen but selectedPaths is still empty. The compression
     * callback clears it and runs doPublish again.
     */
    private boolean publishPending;
    private SelectionSpec selectionSpec;
    /**
     * Replaced by a new instance each time initAlbumPicker runs, so the loader callbacks belong to
     * the latest setup.
     */
    private AlbumCollection albumCollection = new AlbumCollection();
    private AlbumMediaCollection mediaCollection;
    /**
     * Compared with "5" in canSwitchAlbum and audio(). When it is equal, those methods stay silent
     * instead of showing a lock reason.
     */
    private String mediaType = "0";
    private int albumPosition = -1;
    private int selectMode = 1;
    /**
     * State of the original-size toggle. updateOriginalCheck resets it to false when an over-size
     * image is selected, and it is saved under STATE_CHECK_STATE.
     */
    private boolean originalChecked;

    /**
     * Created only when selectionSpec.capture holds, with the capture strategy set in
     * initAlbumPicker.
     */
    private MediaStoreCompat mediaStoreCompat;

    /**
     * Tip view inflated by showTextCardTip. It hides itself after 3 seconds or on the next
     * finger-up in dispatchTouchEvent.
     */
    View tipView;
    /**
     * True while the app bar is scrolled to its full range, which raises the media grid.
     * expandAppBar, collapseAppBar and the offset listener keep it current.
     */
    private boolean appBarExpandedFlag = false;
    /**
     * Last album passed to onAlbumSelected. onMediaClick uses it when the adapter reports a null
     * album.
     */
    private Album currentAlbum;
    /**
     * Null until showTextCard inflates the stub. Later code checks both this field and getData()
     * to tell whether a card is showing.
     */
    EditTextCard editTextCard;
    private AlbumsAdapter albumsAdapter;
    private AlbumMediaAdapter mediaAdapter;
    private AlbumsSpinner albumsSpinner;
    /**
     * Bundle captured in onViewCreated. It is kept because initAlbumPicker, which restores the
     * selection and album state from it, runs later from a permission callback.
     */
    private Bundle savedState;

    /**
     * Since && binds tighter than ||, each null check guards only its own list's size call. The
     * result is true when either list has at least one entry.
     */
    private boolean hasSelectedMedia() {
        return selectedItems != null && selectedItems.size() > 0 || selectedPaths != null && selectedPaths.size() > 0;
    }

    /**
     * True for a held recorder object or a non-empty audioPath, even when no file has been posted
     * yet.
     */
    private boolean hasAudio() {
        return audioRecoder != null || !TextUtils.isEmpty(audioPath);
    }

    /**
     * Tests only the panel's visibility, so the panel counts as showing during the time it is
     * VISIBLE but still animating.
     */
    private boolean isRecorderPanelShowing() {
        return recoderPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * When not recording, this restores the audio icon and hides the panel. While recording it
     * leaves the panel open and shows a toast only when tryAcquireThrottle() returns false.
     */
    private void updateAudioButton() {
        if (isRecording) {
            if (!tryAcquireThrottle()) {
                ToastManager.show(getString(R.string.m_biz_feed_str_auto_1743));
            }
        } else {
            audio.setImageResource(R.drawable.m_feed_ic_publish_audio);
            recoderPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Every branch clears the album button's selected state. The audio button ends selected
     * (locked) whenever the adapter holds any item. For example, a count of 0 leaves both buttons
     * unlocked, while a count of 3 or 9 locks audio.
     */
    private void updateAlbumButtons() {
        int size = imagePickerAdapter.getItemCount();
        if (size == 9) {
            album.setSelected(false);
            audio.setSelected(true);
        } else if (size == 0) {
            album.setSelected(false);
            audio.setSelected(false);
        } else {
            album.setSelected(false);
            audio.setSelected(true);
        }
    }

    /**
     * Builds the chosen-image grid with three columns and a 7 dp inset. setItems must come after
     * setLayoutManager, because getImageItemSize reads the span count from the layout manager on
     * its first call.
     */
    private void setupImageRecycler() {
        FragmentActivity activity = getActivity();
        FeedImageGridLayoutManager manager = new FeedImageGridLayoutManager(activity, 3);
        addImageContent.setLayoutManager(manager);
        imagePickerAdapter = new ImagePickerAdapter(this);
        imagePickerAdapter.setDeleteListener(this);
        imagePickerAdapter.setItems(selectedItems, getImageItemSize(activity));
        addImageContent.addItemDecoration(new MediaGridInset(3, DisplayUtil.dp2px(activity, 7.0f), false));
        addImageContent.setAdapter(imagePickerAdapter);
        // The helper receives both selection lists and the adapter. When a drag finishes, the
        // picker-side selection is overwritten in the adapter's new order and the media grid is
        // redrawn, so its check marks follow the reorder.
        final ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchMoveHelper(selectedItems, selectedPaths, imagePickerAdapter, new ItemTouchMoveHelper.OnMoveFinshListener() {
            @Override
            public void onMoveFinish(final List<Item> items) {
                if (items != null) {
                    selectedCollection.overwrite(getSelectedItems());
                    notifyAdapterChanged();
                }
            }
        }));
        touchHelper.attachToRecyclerView(addImageContent);
        addImageContent.addOnItemTouchListener(new OnRecyclerItemClickListener(addImageContent) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // With 9 images every cell can be dragged. Below 9, the cell at index
                // selectedItems.size(), the one after the last image, cannot. For example, with 4
                // images positions 0 to 3 drag and position 4 does not.
                if (selectedItems.size() == 9) {
                    touchHelper.startDrag(vh);
                } else if (selectedItems.size() < 9 && vh.getAdapterPosition() != selectedItems.size()) {
                    touchHelper.startDrag(vh);
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }
        });
        // Only a non-empty adapter makes the grid visible here. refreshSelectedImages manages
        // visibility after this.
        if (imagePickerAdapter.getItemCount() > 0) {
            addImageContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Accepts the item when its content URI matches any MimeType in the shared SelectionSpec's
     * set. A null context or an empty set gives false, and onMediaClick then shows the file-type
     * error.
     */
    private static boolean isValidMediaType(Context context, Item item) {
        if (context == null) return false;
        ContentResolver resolver = context.getContentResolver();
        for (MimeType type : SelectionSpec.getInstance().mimeTypeSet) {
            if (type.checkType(resolver, item.getContentUri())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches the grid to the given album. When both album.isAll() and album.isEmpty() hold, only the empty
     * view is shown and no media is loaded. currentAlbum is updated in both cases.
     */
    private void onAlbumSelected(Album album) {
        if (album.isAll() && album.isEmpty()) {
            mRecyclerViewPhoto.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            // The previous loader is destroyed and the old adapter's cursor released before a new
            // collection is built, so the old loader does not feed cursors into the grid.
            if (mediaAdapter != null && mediaCollection != null) {
                mediaCollection.onDestroy();
                onAlbumMediaReset();
            }
            mediaCollection = new AlbumMediaCollection();
            mRecyclerViewPhoto.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            // With maxSelectable 1 the adapter hides its selection radio, because a tap selects
            // and acts at once.
            boolean singleTypeSelectMode = selectionSpec.maxSelectable == 1;
            if (getContext() != null) {
                mediaAdapter = new AlbumMediaAdapter(getContext(), selectedCollection, mRecyclerViewPhoto);
            }
            //设置监听回调
            mediaAdapter.setCheckStateListener(this);
            mediaAdapter.setOnMediaClickListener(this);
            mediaAdapter.setOnPhotoCaptureListener(this);
            //是不是单选
            mediaAdapter.setRadioHidden(singleTypeSelectMode);
            mRecyclerViewPhoto.setHasFixedSize(true);
            // This local selectionSpec reads the singleton again and shadows the field for the
            // rest of the block.
            SelectionSpec selectionSpec = SelectionSpec.getInstance();
            int spanCount;
            //设置显示几列
            if (selectionSpec.gridExpectedSize > 0) {
                spanCount = UIUtils.spanCount(getContext(), selectionSpec.gridExpectedSize);
            } else {
                spanCount = 4;
            }
            mRecyclerViewPhoto.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            int spacing = getResources().getDimensionPixelSize(R.dimen.media_grid_spacing);
            RecyclerView.ItemDecoration itemDecoration;
            // Only one MediaGridInset is ever added. Later album switches keep the first
            // decoration, with the span count and spacing it was built with.
            if (mRecyclerViewPhoto.getItemDecorationCount() > 0) {
                itemDecoration = mRecyclerViewPhoto.getItemDecorationAt(0);
            } else {
                itemDecoration = null;
            }
            if (itemDecoration == null) {
                mRecyclerViewPhoto.addItemDecoration(new MediaGridInset(spanCount, spacing, false));
            }
            mRecyclerViewPhoto.setAdapter(mediaAdapter);
            //加载相册媒体信息
            if (getActivity() != null) {
                // onCreate must run before load, so the collection knows its host and callbacks
                // before it starts loading.
                mediaCollection.onCreate(getActivity(), this);
            }
            mediaCollection.load(album, selectionSpec.capture);
        }
        currentAlbum = album;
    }

    /**
     * Bundle.getInt returns 0 for a missing key. A key that is present but set to 0 locks that
     * input. Only text is disabled outright. For photos and audio the button is selected, which
     * blocks it.
     */
    private void applyEditableFlags() {
        if (editableArgs != null) {
            if (editableArgs.getInt("textEditable") == 0) {
                editText.setEnabled(false);
            }
            // For example, a bundle holding textEditable=1 and no photosEditable key leaves text
            // editable but locks photos, since the missing key reads as 0.
            if (editableArgs.getInt("photosEditable") == 0) {
                album.setSelected(true);
            }
            if (editableArgs.getInt("audioEditable") == 0) {
                audio.setSelected(true);
            }
        }
    }

    /**
     * Posts the composed feed according to postType, then reports the share to analytics. With
     * images chosen but not yet compressed it returns early without reporting, and compressImages
     * calls it again.
     */
    private void doPublish() {
        // The formatted text and the sorted mentions come from the base class and are sent with
        // every kind of post.
        String content = getFormattedText();
        ArrayList<ArrayMap<String, String>> mentions = sortMentions();
        switch (postType) {
            case 2://普通转发
                // Empty content stays empty in either checkbox state. Non-empty content is saved
                // as the forward draft, which initEditText restores the next time the page opens.
                if (TextUtils.isEmpty(content)) {
                    if (forwardCheckbox.isChecked()) {
                        content = "";
                    } else {
                        content = "";
                    }
                } else {
                    UserInfoSPManager.getInstance().setKeyForwardContent(content);
                }
                // Images take priority over audio, so a post carries either the first image or the
                // voice, never both.
                if (hasSelectedMedia()) {

                    ArrayList<String> result = new ArrayList<>();
                    // selectedPaths is filled by compressImages when compression completes. If it
                    // is still empty, the publish runs again when compression completes.
                    if (selectedPaths.size() > 0) {
                        result.addAll(selectedPaths);
                    } else {
                        publishPending = true;
                        return;
                    }
                    String url = "";
                    int height = 0;
                    int width = 0;
                    // Only the first compressed path is posted, together with its pixel size. For
                    // example, a selection of [a.jpg, b.jpg] posts a.jpg alone.
                    if (result.size() > 0) {
                        url = result.get(0);
                        if (TextUtils.isEmpty(url)) {
                            ToastManager.show(getContext().getResources().getString(R.string.m_feed_photo_error));
                            return;
                        }
                        // inJustDecodeBounds reads only the image header, so outWidth and
                        // outHeight are filled without allocating pixels. On a decode failure
                        // BitmapFactory reports -1 for both.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(url, options); // 此时返回的bitmap为null

                        width = options.outWidth;
                        height = options.outHeight;
                        presenter.postForwardFeed(forwardFeed, content, forwardCheckbox.isChecked(), mentions,
                                url, width, height, "", 0, postCallback2);
                    }
                    // The label is set after posting but before the analytics call at the end,
                    // which reads it.
                    publishType = "pic";
                } else if (hasAudio()) {
                    String voiceUrl = "";
                    int voiceDuration = 0;
                    // For a held recorder, the duration is its end time minus its start time in
                    // milliseconds, formatted by TimeUtil.formatMillisToSeconds and parsed back to
                    // an int.
                    if (audioRecoder != null) {
                        voiceUrl = audioRecoder.getFilePath();
                        voiceDuration = Integer.parseInt(TimeUtil.formatMillisToSeconds(audioRecoder.getEndTime() - audioRecoder.getStartTime()));
                    } else {
                        voiceUrl = audioPath;
                        voiceDuration = audioDuration;
                    }
                    // The MD5 of the recorded file as it is now is compared with the digest the
                    // recorder stored. A mismatch shows an error toast and posts nothing.
                    String voiceFileMd5 = audioRecoder.getFileMd5();
                    if (!TextUtils.equals(FileUtil.getFileMd5(new File(audioRecoder.getFilePath())), voiceFileMd5)) {
                        ToastManager.show(getContext().getResources().getString(R.string.m_feed_publish_audio_file_error));
                        return;
                    }
                    publishType = "voice";
                    presenter.postForwardFeed(forwardFeed, content, forwardCheckbox.isChecked(), mentions,
                            "", 0, 0, voiceUrl, voiceDuration, postCallback2);
                } else {
                    presenter.postForwardFeed(forwardFeed, content, forwardCheckbox.isChecked(), mentions,
                            "", 0, 0, "", 0, postCallback2);
                }

                break;
            // Share posts send the link title, description, image and URL from the arguments, with
            // "-1" and an empty string passed literally in the last two slots.
            case 5://分享
                presenter.postLinkFeed(content, urlTitle, urlDesc, imageUrl,
                        url, mentions, "-1", "", postCallback2);
                break;
        }
        // Analytics run after either post kind, but only when a forwarded feed exists. sceneType 1
        // is sent as true, and the mention count is the number of distinct uids.
        if (forwardFeed != null) {
            SensorsAnalyticsUitl.shareInAppCard(getContext(), shareMisc, feedTypeToString(forwardFeed.getFeedType()),
                    "direct_forward", publishType, forwardFeed.id, forwardFeed.uid, getRootUid(forwardFeed),
                    content, countForwardUsers(mentions), forwardFeed.sceneType == 1, shareSource,
                    shareMisc, "inapp", "");
        }
    }

    /**
     * Called from onDestroy. The listener fields on the singleton SelectionSpec are set to null so
     * it keeps no references to this fragment's listeners after destroy.
     */
    private void releaseCollections() {
        if (albumCollection != null) {
            albumCollection.onDestroy();
        }
        if (selectionSpec != null) {
            selectionSpec.onCheckedListener = null;
            selectionSpec.onSelectedListener = null;
        }
        if (mediaCollection != null) {
            mediaCollection.onDestroy();
        }
    }

    /**
     * On Android Q and later the check asks for both read and write storage through
     * onStoragePermissionGranted. Earlier versions ask for read only through openAlbumGranted.
     * Both paths end in initAlbumPicker.
     */
    private void checkStoragePermission() {
        if (PermissionFitUtils.IS_ANDROID_Q_OR_LATER) {
            ForwardFeedFragmentPermissionsDispatcher.onStoragePermissionGrantedWithPermissionCheck(this);
        } else {
            ForwardFeedFragmentPermissionsDispatcher.openAlbumGrantedWithPermissionCheck(this);
        }
    }


    /**
     * Prefers the new page URL, passing isFirst through WebViewArgumentsManager. Otherwise it
     * appends it to the old URL as a query string, for example ?isFirst=true. With neither URL set
     * nothing opens and the first-tip flag stays as it was.
     */
    private void openPublishPage(boolean isFirst) {
        if (!TextUtils.isEmpty(FeedPublishConfig.getOptUrlNew())) {
            Map<String, Object> feedParams = new HashMap<>();
            feedParams.put("isFirst", isFirst);
            WebViewArgumentsManager.getInstance().setParams(feedParams);
            WBRouter.navigateForResult(getActivity(), FeedPublishConfig.getOptUrlNew(), REQUEST_PUBLISH_CONFIG);
            FeedPublishConfig.setFirstPublishTipFlag(false);
        } else if (!TextUtils.isEmpty(FeedPublishConfig.getOptUrl())) {
            String url = FeedPublishConfig.getOptUrl() + "?isFirst=" + isFirst;
            WBRouter.navigateForResult(getActivity(), url, REQUEST_PUBLISH_CONFIG);
            FeedPublishConfig.setFirstPublishTipFlag(false);
        }

    }
    /**
     * The LengthFilter truncates typing or pasting beyond MAX_TEXT_LENGTH. The fragment itself is
     * the TextWatcher, which makes afterTextChanged run on every edit.
     */
    private void initEditText() {
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_TEXT_LENGTH)
        });
        editText.addTextChangedListener(this);
        // A saved forward draft is restored with its mention spans rebuilt, and the cursor is
        // placed at the end of the text.
        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getKeyForwardContent())) {
            editText.setText(UserInfoSPManager.getInstance().getKeyForwardContent());
            restoreMentionSpans();
            editText.setSelection(editText.length());
        }
        // Tapping the label flips forwardCheckbox, so the label works like part of the box.
        if (mCheckTv != null) {
            mCheckTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (forwardCheckbox.isChecked()) {
                        forwardCheckbox.setChecked(false);
                    } else {
                        forwardCheckbox.setChecked(true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * When the panel shows, the keyboard comes back and updateAudioButton hides the panel, unless
     * a recording is running. Otherwise the keyboard is hidden and showRecordPanel opens the panel
     * after its delay.
     */
    private void toggleAudioPanel() {
        if (isRecorderPanelShowing()) {
            showSoftInput(editText);
            updateAudioButton();
        } else {
            hideSoftInput(editText);
            showRecordPanel();
        }
    }

    /**
     * Covers the screen above its bottom 260 dp with a transparent popup whose full-size view
     * takes taps, so the page cannot be used while recording. For example, a 2000 px tall screen
     * at density 3 gives a height of 2000 - 780 = 1220 px.
     */
    private void showRecordingPopup(boolean visible) {
        FragmentActivity activity = getActivity();
        View contentView = new View(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        contentView.setLayoutParams(params);
        if (recordPopup == null) {
            recordPopup = new PopupWindow(activity);
        }
        // Taps on the cover do nothing but may show the recording toast, which appears only when
        // tryAcquireThrottle() returns false.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!tryAcquireThrottle()) {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        recordPopup.setWidth(DisplayUtil.getScreenWidth(activity));
        recordPopup.setHeight(DisplayUtil.getScreenHeight(activity) - DisplayUtil.dp2px(activity, 260));
        recordPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        recordPopup.setContentView(contentView);
        if (visible) {
            CrashLogUtil.logCallInfo("ForwardFeedFragment-1");
            // Shown at window offset 0,0 through editText's window. A hide request dismisses the
            // popup only when it is showing.
            recordPopup.showAtLocation(editText, LayoutUtils.mirrorGravity(Gravity.NO_GRAVITY), 0, 0);
        } else {
            if (recordPopup.isShowing()) {
                recordPopup.dismiss();
            }
        }
    }

    /**
     * A selected button counts as locked. The toast reason is chosen in order: recording, one
     * image in the grid, a postType other than 2, then a general message. mediaType "5" suppresses
     * the toast. The method returns false for any selected button and true otherwise.
     */
    private boolean canSwitchAlbum(View v) {
        if (v.isSelected()) {
            if(!TextUtils.equals(mediaType, "5")){
                String info;

                if (isRecording) {
                    info = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666);
                } else if(imagePickerAdapter != null && imagePickerAdapter.getItemCount() == 1){
                    info = getString(R.string.m_biz_feed_str_auto_1757);
                } else if (postType != 2) {
                    info = getString(R.string.m_biz_feed_str_auto_1758);
                } else {
                    info = getString(R.string.m_biz_feed_str_auto_1654);
                }
                ToastManager.show(info);
            }
            return false;
        }
        return true;
    }

    /**
     * setExpanded(true) returns the app bar to its resting offset, the reverse of expandAppBar,
     * and the flag is cleared to match.
     */
    private void collapseAppBar() {
        mAppBarLayout.setExpanded(true, true);
        appBarExpandedFlag = false;
    }


    /**
     * The keyboard icon appears at once, and the panel appears 200 ms later, after callers such as
     * toggleAudioPanel have asked the keyboard to hide.
     */
    private void showRecordPanel() {
        audio.setImageResource(R.drawable.m_feed_ic_publish_keyboard);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recoderPanel.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * Counts selected items that pass item.isImage() and whose PhotoMetadataUtils.getSizeInMB(item.getSize()) value is
     * above selectionSpec.originalMaxSize. The same originalMaxSize is shown as the limit in both "over original" dialogs.
     */
    private int countOriginalOverSize() {
        int count = 0;
        int selectedCount = selectedCollection.count();
        for (int i = 0; i < selectedCount; i++) {
            Item item = selectedCollection.asList().get(i);
            if (item.isImage() && PhotoMetadataUtils.getSizeInMB(item.getSize()) > selectionSpec.originalMaxSize) {
                count++;
            }
        }
        return count;
    }

    /**
     * Compresses every chosen image off the main thread. An item's content URI is used when
     * present, otherwise its path. Items with neither are skipped, so selectedPaths can end up
     * shorter than selectedItems.
     */
    private void compressImages() {
        List pathList = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i).getContentUri() != null) {
                pathList.add(selectedItems.get(i).getContentUri());
            } else if (selectedItems.get(i).getPath() != null) {
                pathList.add(selectedItems.get(i).getPath());
            }
        }
        // The generation guards against overlapping runs. For example, if calls 3 and 4 overlap, a
        // late result from call 3 finds compressGeneration equal to 4 and is dropped.
        final int generation = ++compressGeneration;
        compositeSubscription.add(new ImageCompressImpl(getContext()).compress(pathList).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> resultList) {
                        if (generation != compressGeneration) {
                            return;
                        }
                        // The results replace selectedPaths wholesale, in the order
                        // ImageCompressImpl returns them.
                        selectedPaths.clear();
                        selectedPaths.addAll(resultList);
                        // A publish that waited for compression now runs with the fresh paths, and
                        // the loading dialog is left open for the publish flow.
                        if (publishPending) {
                            publishPending = false;
                            doPublish();
                            return;
                        }

                        dismissLoadingDialog();
                    }
                }));
    }


    /**
     * The first-publish flag is cleared each time this runs. The tip itself is inflated only once
     * and hides itself after 3 seconds.
     */
    private void showTextCardTip() {
        FeedPublishConfig.setFirstPublishFlag(false);
        if (tipView == null) {
            tipView = textCardTipStub.inflate();
            tipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipView.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * Returns the page to the no-audio state. The record panel and view are reset, the recorder
     * and audio path are dropped, the album button is unlocked, the stored text card is cleared
     * and the card overlay is hidden.
     */
    private void resetRecordState() {
        recoderPanel.resetPanel();
        recoderPanel.setShowBottomBar(false);
        mFeedAddRecord.setVisibility(View.GONE);
        mFeedAddRecord.reset();
        isRecording = false;
        setRecorder(null);
        audioPath = null;
        album.setSelected(false);
        UserInfoSPManager.getInstance().clearFeedCard();
        mTextcardWhite.setVisibility(View.GONE);
    }

    /**
     * Returns true only when nothing is recording and the composer holds no text, images or audio.
     * systemButton true means the caller lets the system close the page, so finishHostActivity
     * runs only for the toolbar button.
     */
    private boolean handleBackPressed(boolean systemButton) {
        boolean handled = false;
        if (isRecording) {
            ToastManager.show(getString(R.string.m_biz_feed_str_auto_1746));
        } else {
            hideSoftInput(editText);
            if (hasTextInput() || hasSelectedMedia() || hasAudio()) {
                // With content present a confirm dialog opens and false is returned, so canExit
                // blocks the exit. Confirming finishes the activity, clears the forward draft and
                // the text card data, and posts DismissTipsEvent.
                showSimpleDialog(getString(R.string.m_biz_feed_str_auto_1443), WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1680), WBContext.getAppContext().getString(R.string.basic_base_cancel), WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1681), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        UserInfoSPManager.getInstance().setKeyForwardContent("");
                        UserInfoSPManager.getInstance().clearFeedCardDraft();
                        UserInfoSPManager.getInstance().clearFeedCard();
                        EventBus.getDefault().post(new DismissTipsEvent());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

            } else {
                if (!systemButton) {
                    finishHostActivity();
                }
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Stops playback only when it is a CloudAudioPlayImp player, the floating service is not
     * running and no audio room is active. Other playback keeps going.
     */
    private void stopAudioPlayback() {
        if (AudioPlayManager.getInstance().isPlaying() &&
                !FeedFloatServiceUtils.isServiceRunning(getContext(), FeedFloatServiceUtils.SERVICE_NAME) &&
                !CheckAudioStatus.isAudioRoomActive()) {
            if (AudioPlayManager.getInstance().getPlayer() instanceof CloudAudioPlayImp) {
                AudioPlayManager.getInstance().stop();
            }
        }
    }

    /**
     * getString needs an attached fragment, so this returns early when the fragment is not added.
     * A positive selectionSpec.singleApplyTextRes or selectionSpec.applyTextRes is a string resource that replaces the default
     * apply label. It is formatted with the selected count.
     */
    private void updateBottomButtons() {
        if (!isAdded()) {
            return;
        }
        int selectedCount = selectedCollection.count();
        // With nothing selected both buttons are disabled, and the apply label shows
        // singleApplyTextRes formatted with 0 or the default text.
        if (selectedCount == 0) {
            mButtonPreview.setEnabled(false);
            mButtonApply.setEnabled(false);
            if (selectionSpec.singleApplyTextRes > 0) {
                mButtonApply.setText(getString(selectionSpec.singleApplyTextRes, selectedCount));
            } else {
                mButtonApply.setText(getString(R.string.button_sure_default));
            }
        } else if (selectedCount == 1 && selectionSpec.singleSelectionModeEnabled()) {
            mButtonPreview.setEnabled(true);
            if (selectionSpec.singleApplyTextRes > 0) {
                mButtonApply.setText(getString(selectionSpec.singleApplyTextRes, selectedCount));
            } else {
                mButtonApply.setText(R.string.button_sure_default);
            }
            mButtonApply.setEnabled(true);
        } else {
            mButtonPreview.setEnabled(true);
            mButtonApply.setEnabled(true);
            if (selectionSpec.applyTextRes > 0) {
                mButtonApply.setText(getString(selectionSpec.applyTextRes, selectedCount));
            } else {
                mButtonApply.setText(getString(R.string.button_sure, selectedCount));
            }
        }

        // The "original" toggle is VISIBLE only when selectionSpec.originalable holds. Otherwise it is
        // INVISIBLE and keeps its layout space.
        if (selectionSpec.originalable) {
            mOriginalLayout.setVisibility(View.VISIBLE);
            updateOriginalCheck();
        } else {
            mOriginalLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Scrolls the grid to its top and then scrolls the app bar away so the grid rises. The second
     * scrollToPosition 50 ms later catches any shift caused by the app bar animation.
     */
    private void expandAppBar() {
        mRecyclerViewPhoto.scrollToPosition(0);
        mAppBarLayout.setExpanded(false, true);
        appBarExpandedFlag = true;
        mRecyclerViewPhoto.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerViewPhoto.scrollToPosition(0);
            }
        }, 50);
    }

    /**
     * Stores the finished recording. Passing null, as resetRecordState does, makes hasAudio depend
     * on audioPath alone.
     */
    public void setRecorder(AudioRecoder recoder) {
        audioRecoder = recoder;
    }

    /**
     * Compression restarts first, because callers have just cleared selectedPaths. Then the grid
     * is rebound and the button locks recomputed. Images and a text card exclude each other, so
     * any card data is removed once images exist.
     */
    private void refreshSelectedImages() {
        compressImages();
        imagePickerAdapter.setItems(selectedItems, getImageItemSize(getActivity()));
        updateAlbumButtons();
        if (imagePickerAdapter.getItemCount() == 0) {
            addImageContent.setVisibility(View.GONE);
        } else {
            addImageContent.setVisibility(View.VISIBLE);
            // 有图片
            // 判断是否含有文本卡片，如果有，删除
            if (editTextCard != null && editTextCard.getData() != null) {
                editTextCard.setData(null);
                editTextCard.setVisibility(View.GONE);
            }
        }
        // 将文本卡片收起
        if (editTextCard != null) {
            editTextCard.setPackUp(true);
        }
        if(getContext() != null){
            HashMap<String, Object> sensorsMap = new HashMap<>();
            sensorsMap.put("event_type", "click");
            sensorsMap.put("page_name", "feed_forward_edit");
            sensorsMap.put("button_name", "pic_add");
            sensorsMap.put("module_name", "forward");
            SensorsAnalyticsUitl.trackMap(getContext(), sensorsMap);
        }
    }

    /**
     * Counts distinct uid values among the mentions and returns the count as text. For example,
     * uids a, b, a give "2". A missing uid is counted once as null.
     */
    private String countForwardUsers(ArrayList<ArrayMap<String, String>> mentions) {
        List<String> userList = new ArrayList<>(mentions.size());
        for (ArrayMap<String, String> mention : mentions) {
            String uid = mention.get("uid");
            if (!userList.contains(uid)) {
                userList.add(uid);
            }
        }
        return String.valueOf(userList.size());
    }
    /**
     * Shows the saved toggle, then forces it off with a dialog when it is on and any selected
     * image exceeds originalMaxSize.
     */
    private void updateOriginalCheck() {
        mOriginal.setChecked(originalChecked);
        if (countOriginalOverSize() > 0 && originalChecked) {
            DialogFragment incapableDialog = IncapableDialog.newInstance("",
                    getString(R.string.error_over_original_size, selectionSpec.originalMaxSize));
            if (getActivity() != null) {
                incapableDialog.show(getActivity().getSupportFragmentManager(),
                        IncapableDialog.class.getName());
            }
            mOriginal.setChecked(false);
            originalChecked = false;
        }
    }

    /**
     * Keeps "null" out of the quoted feed lines built in onViewCreated.
     */
    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Uses the author of the root feed for a forward chain, and the feed's own author otherwise.
     */
    private String getRootUid(FeedModel feed) {
        if (feed.rootFeed != null) {
            return feed.rootFeed.uid;
        } else {
            return feed.uid;
        }
    }

    /**
     * Computed once and cached: screen width minus 42 dp, divided by the span count. For example,
     * 1080 px at density 3 gives (1080 - 126) / 3 = 318 px. The layout manager must already be a
     * GridLayoutManager when it runs.
     */
    private int getImageItemSize(Context context) {
        if (imageItemSize == 0) {
            RecyclerView.LayoutManager layoutManager = addImageContent.getLayoutManager();
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            int availableWidth = context.getResources().getDisplayMetrics().widthPixels -
                    DensityUtil.dip2px(getActivity(), 42);
            imageItemSize = availableWidth / spanCount;
        }
        return imageItemSize;
    }

    /**
     * A content URI is queried for its id, MIME type and size, and the first row builds the Item.
     * The cursor is closed on both outcomes. A non-content string, a null cursor or an empty
     * result falls back to a path-based Item.
     */
    private Item createItemFromUri(String filePath) {
        if (filePath.startsWith("content") && getContext() != null) {
            ContentResolver resolver = getContext().getContentResolver();
            Cursor cursor = resolver.query(Uri.parse(filePath),
                    new String[]{MediaStore.Images.ImageColumns._ID,
                            "mime_type",
                            MediaStore.Images.ImageColumns.SIZE}, null, null,
                    null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    Item item = new Item(cursor);
                    cursor.close();
                    return item;
                } else {
                    cursor.close();
                }
            }
        }
        return new Item(filePath);
    }

    /**
     * Casts the adapter's list, so the adapter must hold an ArrayList. The order matches the
     * on-screen grid after drags.
     */
    private ArrayList<Item> getSelectedItems() {
        return (ArrayList<Item>) imagePickerAdapter.getItems();
    }

    /**
     * Maps the forwarded feed type to the analytics label sent by doPublish. PAINT and NEW_PAINT
     * share one label, and any other type gives an empty string.
     */
    private String feedTypeToString(FeedModelShare.FEEDTYPE feedType) {
        if (feedType == FeedModelShare.FEEDTYPE.STATE) {
            return "text";
        } else if (feedType == FeedModelShare.FEEDTYPE.IMAGE) {
            return "one_pic";
        } else if (feedType == FeedModelShare.FEEDTYPE.WEB) {
            return "url";
        } else if (feedType == FeedModelShare.FEEDTYPE.MULTIIMAGE) {
            return "more_pic";
        } else if (feedType == FeedModelShare.FEEDTYPE.PAINT || FeedModelShare.FEEDTYPE.NEW_PAINT == feedType) {
            return "paint";
        } else if (feedType == FeedModelShare.FEEDTYPE.VOICE) {
            return "voice";
        }
        return "";
    }

    /**
     * Stored for doPublish, so it must be set before the first publish to receive the post result.
     */
    @Override
    public void setPostCallback(PostFeedModel.PostCallback callback) {
        postCallback2 = callback;
    }

    /**
     * Trims before testing, so whitespace-only input counts as empty and back leaves without
     * asking.
     */
    private boolean hasTextInput() {
        String content = editText.getText().toString().trim();
        return !TextUtils.isEmpty(content);
    }

    /**
     * 输入框文本变化
     */
    @Override
    public void afterTextChanged(final Editable s) {
        super.afterTextChanged(s);
        // For example, 180 typed characters leave 20, and the counter shows 20. At 170 characters
        // 30 remain, and the counter becomes INVISIBLE while keeping its layout space.
        int remain = MAX_TEXT_LENGTH - s.length();
        if (remain > 25) {
            textCountDown.setVisibility(View.INVISIBLE);
        } else {
            //剩余不超过25时显示
            textCountDown.setVisibility(View.VISIBLE);
            textCountDown.setText(String.valueOf(remain));
        }
    }

    /**
     * Called by the media adapter after each check change. The bottom buttons are refreshed, the
     * spec listener is notified, and the composer list is rebuilt from the picker selection, with
     * paths cleared so compression runs again.
     */
    @Override
    public void onCheckStateChanged() {
        updateBottomButtons();
        // selectionSpec.onSelectedListener receives the values of selectedCollection.asListOfUri() and asListOfString() after each change.
        if (selectionSpec.onSelectedListener != null) {
            selectionSpec.onSelectedListener.onSelected(selectedCollection.asListOfUri(), selectedCollection.asListOfString());
        }
        if(selectedCollection != null && selectedCollection.asListOfString() != null){
            List<Item> selected = selectedCollection.asList();
            if (selected != null) {
                selectedItems.clear();
                selectedPaths.clear();
                selectedItems.addAll(selected);
                refreshSelectedImages();
            }
        }
    }

    /**
     * The cursor reaches the adapter at once, while choosing the default album is posted to the
     * main looper and runs only if the fragment is still attached. A saved selection past the last
     * row falls back to 0. For example, a saved 5 with 3 albums becomes 0.
     */
    @Override
    public void onAlbumLoad(final Cursor cursor) {
        albumsAdapter.swapCursor(cursor);
        // select default album.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && getContext() != null) {
                    if (albumCollection.getCurrentSelection() > cursor.getCount() - 1) {
                        albumCollection.setStateCurrentSelection(0);
                    }
                    cursor.moveToPosition(albumCollection.getCurrentSelection());
                    albumsSpinner.setSelection(getContext(), albumCollection.getCurrentSelection());
                    Album album = new Album(cursor);
                    // The same adjustment as in onItemSelected. When album.isAll() holds and
                    // SelectionSpec.getInstance().capture is true, album.addCaptureCount() runs before the album is shown.
                    if (album.isAll() && SelectionSpec.getInstance().capture) {
                        album.addCaptureCount();
                    }
                    onAlbumSelected(album);
                }
            }
        });
    }

    /**
     * Releases the album cursor when the loader resets, so the adapter holds no closed cursor.
     */
    @Override
    public void onAlbumReset() {
        albumsAdapter.swapCursor(null);
    }


    /**
     * Lowers the grid by collapsing the app bar and zeroing its margin, hides the panel, and
     * restores the album icon and the tab bar.
     */
    public void hideAlbumView() {
        collapseAppBar();
        album.setImageResource(R.drawable.m_feed_ic_publish_album);
        setAppBarBottomMargin(0);
        mFixRelativeLayout.setVisibility(View.GONE);
        if (mTabParent.getVisibility() != View.VISIBLE) {
            mTabParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Configures the shared SelectionSpec through the Matisse builder: images only, camera capture
     * through the app's file provider, one selectable item, autoType 1 and no original toggle. The
     * current grid images are passed as pre-selected items. Both spec listeners are empty here.
     */
    public void initAlbumPicker(boolean changeTab) {
        albumCollection = new AlbumCollection();
        Matisse.from(ForwardFeedFragment.this)
                .choose(MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .countable(false)
                .capture(true)
                .captureStrategy(new CaptureStrategy(WBBuildConfig.getPackageName() + ".fileprovider"))
                .maxSelectable(1)
                .restrictOrientation(4)
                .gridExpectedSize(0)
                .setPreSelectedItems(getSelectedItems())
                .autoType(1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .originalEnable(false)
                .setOnCheckedListener(new OnCheckedListener() {
                    @Override
                    public void onCheck(boolean isChecked) {
                    }
                })
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                    }
                });
        // The selection, album adapter and spinner are created only with a context. The calls that
        // follow assume they exist.
        if (getContext() != null) {
            selectedCollection = new SelectedItemCollection(getContext());
            albumsAdapter = new AlbumsAdapter(getContext(), null, false);
            albumsSpinner = new AlbumsSpinner(getContext());
        }
        selectionSpec = SelectionSpec.getInstance();
        if (selectionSpec.capture) {
            mediaStoreCompat = new MediaStoreCompat(getActivity());
            mediaStoreCompat.setCaptureStrategy(selectionSpec.captureStrategy);
        }
        // The selection is restored before updateBottomButtons reads its count, and
        // originalChecked is restored from the same bundle.
        selectedCollection.onCreate(savedState);
        if (savedState != null) {
            originalChecked = savedState.getBoolean(STATE_CHECK_STATE);
        }
        updateBottomButtons();
        //相册列表
        albumsSpinner.setOnItemSelectedListener(this);
        albumsSpinner.setSelectedTextView(mTextViewTitle);
        albumsSpinner.setPopupAnchorView(mToolbarPhoto);
        albumsSpinner.setAdapter(albumsAdapter);
        // The loader callbacks are registered, the saved album position is restored, and only then
        // are the albums loaded. onAlbumLoad later selects that position.
        albumCollection.onCreate(getActivity(), this);
        albumCollection.onRestoreInstanceState(savedState);
        albumCollection.loadAlbums();
        if (selectionSpec.maxSelectable == 1) {
            mBottomToolbar.setVisibility(View.GONE);
        }
        // Items from selectionSpec.preSelectedItems are pre-selected with mode 1, which matches the current
        // images when the picker is reopened.
        if (selectionSpec.preSelectedItems != null) {
            ArrayList<Item> itemList = selectionSpec.preSelectedItems;
            selectedCollection.setDefaultSelection(itemList, 1);
        }

        // Preview opens the current picker selection together with the original flag, and the
        // result comes back under REQUEST_PREVIEW.
        mButtonPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WanbaPreviewActivity.class);
                intent.putExtra("extra_default_bundle", selectedCollection.getDataWithBundle());
                intent.putExtra("extra_result_original_enable", originalChecked);
                startActivityForResult(intent, REQUEST_PREVIEW);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        //选择按钮
        mButtonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (selectedItems.size() > 0) {
                    hideAlbumView();
                    mTabParent.setVisibility(View.VISIBLE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //原图
        mOriginalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int count = countOriginalOverSize();
                if (count > 0) {
                    DialogFragment incapableDialog = IncapableDialog.newInstance("",
                            getString(R.string.error_over_original_count, count, selectionSpec.originalMaxSize));
                    if (getActivity() != null) {
                        incapableDialog.show(getActivity().getSupportFragmentManager(),
                                IncapableDialog.class.getName());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                originalChecked = !originalChecked;
                mOriginal.setChecked(originalChecked);
                if (selectionSpec.onCheckedListener != null) {
                    selectionSpec.onCheckedListener.onCheck(originalChecked);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                collapseAppBar();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mToolbarPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                collapseAppBar();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Scrolling the text area hides the album once an image is chosen and the scroll position
        // passes a threshold: 20 px on screens 1080 px wide or less, 2 px on wider ones.
        scrollView.setOnScrollListener(new FixScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (getContext() != null) {
                    int offset = ScreenUtil.getScreenWidth(getContext()) <= 1080 ? 20 : 2;
                    if (selectedItems.size() > 0 && Math.abs(t) > offset) {
                        hideAlbumView();
                    }
                }

            }
        });
        // Three states of the app bar while the album is visible. At the full scroll range the
        // grid is raised and the toolbars shown. At offset 0 the real tab bar returns with a 260
        // dp margin. Between the two, the toolbars hide and the fake tabs show with a 308 dp
        // margin. For example, with a range of 600, an offset of -300 is the middle state.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (isAlbumVisible()) {
                    if (appBarLayout.getTotalScrollRange() == Math.abs(verticalOffset)) {
                        appBarExpandedFlag = true;
                        if (mBottomToolbar.getVisibility() == View.GONE) {
                            mBottomToolbar.setVisibility(View.VISIBLE);
                            mToolbarPhoto.setVisibility(View.VISIBLE);
                        }
                        if (mFakeTabLayout.getVisibility() == View.VISIBLE) {
                            mFakeTabLayout.setVisibility(View.GONE);
                        }
                    } else if (verticalOffset == 0) {
                        appBarExpandedFlag = false;
                        if (mFakeTabLayout.getVisibility() == View.VISIBLE) {
                            mFakeTabLayout.setVisibility(View.GONE);
                            if (getActivity() != null) {
                                int offset = DensityUtil.dip2px(getActivity(), 260);
                                setAppBarBottomMargin(offset);
                            }
                            mTabParent.setVisibility(View.VISIBLE);
                        }
                    } else {
                        appBarExpandedFlag = false;
                        if (mBottomToolbar.getVisibility() == View.VISIBLE) {
                            mBottomToolbar.setVisibility(View.GONE);
                            mToolbarPhoto.setVisibility(View.GONE);
                        }
                        if (mFakeTabLayout.getVisibility() == View.GONE) {
                            mFakeTabLayout.setVisibility(View.VISIBLE);
                            mTabParent.setVisibility(View.GONE);
                            if (getActivity() != null) {
                                int offset = DensityUtil.dip2px(getActivity(), 308);
                                setAppBarBottomMargin(offset);
                            }
                        }
                    }
                }
            }
        });
        // Swiping up on the panel raises the grid, and swiping down lowers it.
        mFixRelativeLayout.setOnTouchMoveListener(new FixRelativeLayout.OnTouchMoveListener() {
            @Override
            public void onSwipeUp() {
                expandAppBar();
            }

            @Override
            public void onSwipeDown() {
                collapseAppBar();
            }
        });
    }

    /**
     * Skipped when the fragment is detached. Otherwise it expects mediaAdapter to exist, which
     * holds only after onAlbumSelected has loaded an album.
     */
    public void notifyAdapterChanged() {
        if (isAdded()) {
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The camera opens only when tryAcquireThrottle() returns false. A single captured photo
     * replaces the whole selection and closes the album panel.
     */
    @Override
    public void onCapture() {
        SensorsAnalyticsUitl.clickPageButton(getActivity(), "publisher", "take_photo");
        if (tryAcquireThrottle()) {
            return;
        }

        WanbaPickerImage.from(this)
                .setSelectType(2)
                .setCapture(true)
                .setCropOptions(false, false)
                .setOriginResultListener(new WanbaPickerImage.OnOriginResultListener() {
                    @Override
                    public void onOriginResults(List<Uri> paths) {

                    }

                    @Override
                    public void onOriginResult(final Uri uri) {
                        selectedItems.clear();
                        selectedPaths.clear();
                        selectedItems.add(createItemFromUri(uri.toString()));
                        refreshSelectedImages();
                        hideAlbumView();
                        // 400 ms later the albums are reloaded so the new photo can appear, and
                        // the picker selection and buttons are synced to the composer list.
                        editText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (albumCollection != null) {
                                    albumCollection.loadAlbums();
                                    selectedCollection.overwrite(getSelectedItems());
                                    notifyAdapterChanged();
                                    updateBottomButtons();
                                }
                            }
                        }, 400);
                    }
                })
                .build().start();
    }

    /**
     * Asks the media adapter to refresh its visible cells without replacing its cursor.
     */
    public void resetMediaSelection() {
        mediaAdapter.updateVisibleItems();
    }

    @Override
    public void onMediaClick(Album album, Item item, int adapterPosition) {
        // An item whose type fails the spec's MIME set is refused with a toast before anything
        // opens.
        if (!isValidMediaType(getContext(), item)) {
            ToastManager.show(getContext().getString(com.zalvotec.business.base.R.string.error_file_type));
            return;
        }
        if (album == null) {
            if (currentAlbum != null) {
                album = currentAlbum;
            }
        }
        // With selectionSpec.autoType == 1 in single-select mode, the tap opens UCrop. The output goes to
        // a new file named crop plus the current millis, with a .jpg suffix, in the crop
        // directory, which is created if missing. Any exception is printed and the tap is ignored.
        if (selectionSpec.autoType == 1 && selectionSpec.maxSelectable == 1) {
            try {
                String name = "crop" + System.currentTimeMillis() + ".jpg";
                String filePath = WBStorageDirectoryManager.getCropDir();
                File file = new File(filePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                Uri destination = Uri.fromFile(new File(filePath, name));
                if (item == null || destination == null || getActivity() == null) {
                    return;
                }
                Uri sourceUri = item.getContentUri();
                if (sourceUri == null) {
                    File sourceFile = new File(item.getPath());
                    sourceUri = Uri.fromFile(sourceFile);
                }
                UCrop uCrop = UCrop.of(sourceUri, destination);
                uCrop.freeStyleCropEnabled(true).hideBottomControls(true).start(getActivity(), REQUEST_CODE_CROP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An item already in the composer opens the editable preview at its position, for
            // example index 1 when B is tapped with [A, B] chosen. Any other item opens the album
            // preview starting at that item.
            int index = -1;
            ArrayList<Item> selected = getSelectedItems();
            if (selected != null && selected.size() > 0) {
                for (int i = 0; i < selected.size(); i++) {
                    if (item.equals(selected.get(i))) {
                        index = i;
                        break;
                    }
                }
            }
            if (index != -1) {
                //找到了，进入预览界面
                Intent intent = new Intent(getContext(), WanbaPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(WanbaBasePreviewActivity.PREVIEW_POSITION, index);
                bundle.putString("form", "imagePicker");
                bundle.putParcelableArrayList("state_selection", selected);
                bundle.putString("priviewType", "editView");
                intent.putExtra("extra_default_bundle", bundle);
                startActivityForResult(intent, REQUEST_PREVIEW);
            } else {
                //没找到，进入专辑预览界面
                Intent intent = new Intent(getContext(), WanbaAlbumPreviewActivity.class);
                intent.putExtra("extra_album", album);
                intent.putExtra("extra_item", item);
                intent.putExtra("extra_default_bundle", selectedCollection.getDataWithBundle());
                intent.putExtra("extra_result_original_enable", originalChecked);
                intent.putExtra("is_single", selectionSpec.maxSelectable == 1);
                intent.putExtra("auto_type", selectionSpec.autoType);
                startActivityForResult(intent, REQUEST_PREVIEW);
            }
        }
    }


    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStoragePermissionGranted() {
        openAlbumGranted();
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioGranted() {
        toggleAudioPanel();
        SensorsAnalyticsUitl.permission(getActivity(), "mic", "normal", "allow", "");

    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void openAlbumGranted() {
        initAlbumPicker(true);
        SensorsAnalyticsUitl.permission(getActivity(), "storage", "critical", "allow", "");
    }

    /**
     * Removes the same position from the composer list and the picker selection, then refreshes
     * the grid and buttons. Paths are removed in a separate step, since selectedPaths can be
     * shorter than selectedItems.
     */
    @Override
    public void onItemDelete(int position) {
        if (selectedItems != null && position < selectedItems.size()) {
            selectedItems.remove(position);
            selectedCollection.remove(position);
            selectedCollection.refresh();
            notifyAdapterChanged();
            updateBottomButtons();
        }
        if (selectedPaths != null && position < selectedPaths.size()) {
            selectedPaths.remove(position);
        }
        updateAlbumButtons();
    }

    /**
     * Any finger-up anywhere on the page hides the text-card tip once it is visible.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
                tipView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();


        if (resultCode == Activity.RESULT_OK) {
            // A preview result with a non-empty selection replaces the composer list, restarts
            // compression and syncs the picker. An empty or missing selection leaves everything
            // unchanged.
            if (requestCode == REQUEST_PREVIEW) {
                if (data != null) {
                    Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
                    ArrayList<Item> selected = resultBundle.getParcelableArrayList("state_selection");
                    if (selected != null && selected.size() > 0) {
                        selectedItems.clear();
                        selectedPaths.clear();
                        selectedItems.addAll(selected);
                        refreshSelectedImages();
                        selectedCollection.overwrite(getSelectedItems());
                        updateBottomButtons();
                    }
                    if (selected != null && selected.size() > 0) {
                        // When the preview closed through its apply action, the album panel closes
                        // too.
                        if (data.getBooleanExtra("clickApply", false)) {
                            hideAlbumView();
                        }
                    }
                }
            }
        } else if (resultCode == 8195) {
            showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1735));
        } else if (requestCode == 8192 || requestCode == 8193) {
            if (editTextCard != null && !editTextCard.isPackUp()) {
                editTextCard.setPackUp(true);
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. ButterKnife binds the views in onViewCreated.
        return inflater.inflate(R.layout.m_feed_fragment_feed_forward, null);
    }

    /**
     * Supplies the at_list argument to the base class as the initial mentions.
     */
    @Override
    protected String getMentionsJson() {
        return atList;
    }

    @Override
    protected EditText getInputView() {
        return editText;
    }

    /**
     * Supplies the key_forward_content argument to the base class as the initial input text.
     */
    @Override
    protected String getInputText() {
        return forwardContent;
    }

    /**
     * Shows the storage guide with the select-photo description before the system dialog. The
     * read-and-write variant delegates here.
     */
    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showReadStorageRationale(final PermissionRequest request) {
        List<PermissionGroup> permissionGroups = new ArrayList<>();
        permissionGroups.add(new PermissionGroup(R.drawable.icon_permission_storage, getResources().getString(R.string.str_permission_storage), getResources().getString(R.string.str_permission_storage_selectphoto_desc)));
        PermissionGuardDialogUtil.showRationaleGuide(getActivity(), request, permissionGroups);
    }


    /**
     * The read-and-write variant reuses the read-only handler, so both request paths show the same
     * settings guide and report the same rejection.
     */
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageNeverAskAgain() {
        onReadStorageNeverAskAgain();
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    void onReadStorageNeverAskAgain() {
        List<PermissionGroup> permissionGroups = new ArrayList<>();
        permissionGroups.add(new PermissionGroup(R.drawable.icon_permission_storage, getResources().getString(R.string.str_permission_storage), getResources().getString(R.string.str_permission_storage_selectphoto_desc)));
        PermissionGuardDialogUtil.showSettingsGuide(getActivity(), permissionGroups);
        SensorsAnalyticsUitl.permission(getActivity(), "storage", "critical", "reject", "yes");
    }

    /**
     * The read-and-write variant delegates to the read-only handler below.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageDenied() {
        onReadStorageDenied();
    }

    /**
     * A denial of storage access is only reported. The album asks again when it is tapped.
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    void onReadStorageDenied() {
        SensorsAnalyticsUitl.permission(getActivity(), "storage", "critical", "reject", "");
    }

    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showStorageRationale(final PermissionRequest request) {
        showReadStorageRationale(request);
    }

    /**
     * Shows the microphone guide before the system dialog for RECORD_AUDIO.
     */
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRecordAudioRationale(final PermissionRequest request) {
        List<PermissionGroup> permissionGroups = new ArrayList<>();
        permissionGroups.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc)));
        PermissionGuardDialogUtil.showRationaleGuide(getActivity(), request, permissionGroups);
    }


    /**
     * A denial of the microphone is only reported. audio() asks again on the next tap.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioDenied() {
        SensorsAnalyticsUitl.permission(getActivity(), "mic", "normal", "reject", "");

    }

    /**
     * After a permanent microphone denial the settings guide is shown and the rejection is
     * reported with "yes".
     */
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioNeverAskAgain() {
        List<PermissionGroup> permissionGroups = new ArrayList<>();
        permissionGroups.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc)));
        PermissionGuardDialogUtil.showSettingsGuide(getActivity(), permissionGroups);
        SensorsAnalyticsUitl.permission(getActivity(), "mic", "normal", "reject", "yes");
    }

    /**
     * The album panel closes first, even when the click is then dropped by tryAcquireThrottle(). A
     * locked audio button shows a reason that depends on postType, unless mediaType is "5".
     * Otherwise the permission check leads to onRecordAudioGranted.
     */
    @OnClick(R2.id.audio)
    public void audio(View v) {
        SensorsAnalyticsUitl.clickPageButton(getActivity(), "publisher", "voice");
        hideAlbumView();

        if(tryAcquireThrottle()){
            return;
        }

        if (isRecording) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
        } else if (audio.isSelected()) {
            if(!TextUtils.equals(mediaType, "5")){
                String audiotip;
                if(postType != 2){
                    audiotip = getString(R.string.m_biz_feed_str_auto_1754);
                } else {
                    audiotip = getString(R.string.m_biz_feed_str_auto_1654);
                }
                ToastManager.show(audiotip);
            }
        } else {
            ForwardFeedFragmentPermissionsDispatcher.onRecordAudioGrantedWithPermissionCheck(this);
        }
    }


    /**
     * 文本卡片
     *
     * @param textCardJson
     */
    public void showTextCard(String textCardJson) {
        if (TextUtils.isEmpty(textCardJson)) {
            return;
        }
        // The card JSON is stored before the view is built. The stub is inflated only once, and
        // each call parses the card with the base class's gson.
        UserInfoSPManager.getInstance().setTextCard(textCardJson);

        if (editTextCard == null) {
            editTextCard = (EditTextCard) textCardStub.inflate();
        }
        if (editTextCard != null) {
            TextCard card = gson.fromJson(textCardJson, TextCard.class);
            editTextCard.setData(card);
            editTextCard.setPackUp(false);
            // While recording, any attempt to collapse the card is undone with a toast. Expanding
            // it while the keyboard is hidden opens the record panel directly.
            editTextCard.setOnPackUpListener(new BaseTextCardView.OnPackUpListener() {
                @Override
                public void onPackUpChanged(boolean isPackUp) {
                    if (isRecording) {
                        editTextCard.setPackUp(false);
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
                        return;
                    }
                    if (!isPackUp) {
                        // 展开
                        // 如果键盘隐藏，直接弹录音面板
                        if (!keyboardShown) {
                            showRecordPanel();
                        }
                    }
                }
            });
            // Deleting the card while recording is refused. With audio present a confirm dialog
            // also deletes the recording. Without audio the card is removed and the record state
            // reset at once.
            editTextCard.setDeleteListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (isRecording) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
                    } else {
                        if (hasAudio()) {
                            showAlertDialog(
                                    getString(R.string.m_biz_feed_str_auto_1751),
                                    getString(R.string.m_biz_feed_str_auto_1752),
                                    getString(R.string.m_biz_feed_str_auto_1753),
                                    WBContext.getAppContext().getString(R.string.basic_base_cancel),
                                    new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            editTextCard.setData(null);
                                            editTextCard.setVisibility(View.GONE);
                                            recoderPanel.deleteRecord();
                                            resetRecordState();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    }, null
                            );
                        } else {
                            editTextCard.setData(null);
                            editTextCard.setVisibility(View.GONE);
                            resetRecordState();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            if (editTextCard.getVisibility() == View.GONE) {
                editTextCard.setVisibility(View.VISIBLE);
            }
            if (mFeedAddRecord != null) {
                // The recording view shows the card's content as lyrics for reading aloud.
                mFeedAddRecord.setLrc(card.content);
            }
            mTextcardWhite.setVisibility(View.VISIBLE);
        }
    }

    /**
     * updateAudioButton runs first, so the record panel closes unless a recording is running. Then
     * throttle and lock checks may stop the click. A visible album closes with the keyboard after
     * 100 ms, and a hidden one opens directly when storage is granted or goes through the
     * permission request otherwise.
     */
    @OnClick(R2.id.album)
    public void album(View v) {
        SensorsAnalyticsUitl.clickPageButton(getActivity(), "publisher", "photos");
        updateAudioButton();


        if (tryAcquireThrottle()) {
            return;
        }

        if (!canSwitchAlbum(album)) {
            return;
        }
        if (isAlbumVisible()) {
            editText.requestFocus();
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput(editText);
                    hideAlbumView();
                }
            }, 100);

        } else {
            if (PermissionFitUtils.hasStoragePermission(getActivity())) {
                openAlbumPanel();
            } else {
                checkStoragePermission();
            }
        }
        if(getContext() != null){
            HashMap<String, Object> sensorsMap = new HashMap<>();
            sensorsMap.put("event_type", "click");
            sensorsMap.put("page_name", "feed_forward_edit");
            sensorsMap.put("button_name", "pic");
            sensorsMap.put("module_name", "forward");
            SensorsAnalyticsUitl.trackMap(getContext(), sensorsMap);
        }
    }


    /**
     * The album closes first, and then the mention picker opens unless a recording is running.
     */
    @OnClick(R2.id.at)
    public void onAt(View v) {
        hideAlbumView();

        if(tryAcquireThrottle()){
            return;
        }


        if (isRecording) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
        } else {
            openFriendPicker();
        }
    }

    public boolean isAlbumVisible() {
        return mFixRelativeLayout.getVisibility() == View.VISIBLE;
    }


    /**
     * The keyboard is hidden, and hidden again after 50 ms, before the panel work runs 50 ms after
     * that. On the first opening the margin animates linearly from 0 to 260 dp over 200 ms. For
     * example, at density 3 that is 0 to 780 px.
     */
    public void openAlbumPanel() {
        hideSoftInput(editText);
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftInput(editText);
                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        album.setImageResource(R.drawable.m_feed_ic_publish_keyboard);

                        // Later openings jump straight to the 308 dp raised state and clear
                        // selectionSpec.countable.
                        if (panelOpened) { // 已经弹开过
                            selectionSpec.countable = false;
                            expandAppBar();
                            if (getActivity() != null) {
                                int offset = DensityUtil.dip2px(getActivity(), 308);
                                setAppBarBottomMargin(offset);
                                mFixRelativeLayout.setVisibility(View.VISIBLE);
                            }
                        } else { // 第一次弹开动画
                            if (getActivity() != null) {
                                ValueAnimator animator = ValueAnimator.ofInt(0, DensityUtil.dip2px(getActivity(), 260));
                                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        int value = (int) animation.getAnimatedValue();
                                        setAppBarBottomMargin(value);
                                    }
                                });
                                animator.setDuration(200);
                                animator.setInterpolator(new LinearInterpolator());
                                animator.start();
                                mFixRelativeLayout.setVisibility(View.VISIBLE);


                            }
                        }
                        panelOpened = true;
                    }
                }, 50);
            }
        }, 50);
    }

    /**
     * The app bar's layout params must be CoordinatorLayout params. Setting them again makes the
     * new margin take effect.
     */
    public void setAppBarBottomMargin(int value) {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        layoutParams.bottomMargin = value;
        mAppBarLayout.setLayoutParams(layoutParams);
    }



    /**
     * A click dropped by tryAcquireThrottle() blocks the exit. Otherwise exit is allowed only when
     * handleBackPressed finds nothing to confirm.
     */
    @Override
    public boolean canExit() {
        if (tryAcquireThrottle()) {
            return false;
        }
        return handleBackPressed(true);
    }

    @Override
    protected int getMaxLength() {
        return MAX_TEXT_LENGTH;
    }

    /**
     * Toolbar back. Recording blocks it with a toast, and otherwise handleBackPressed either
     * confirms or finishes the host.
     */
    @OnClick(R2.id.btn_back)
    public void onBack(View v) {
        if (tryAcquireThrottle()) {
            return;
        }
        if (isRecording) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
        } else {
            handleBackPressed(false);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every field comes from the arguments bundle, and missing keys leave nulls, false or 0. A
        // missing key_post_type reads as 0, which matches neither case in doPublish.
        Bundle args = getArguments();
        if (args != null) {
            imageUrl = args.getString("key_image_url");
            forwardFeed = (FeedModel) args.getSerializable("key_forward_feed");
            postType = args.getInt("key_post_type");
            urlDesc = args.getString("key_url_desc");
            forwardContent = args.getString("key_forward_content");
            forwardName = args.getString("key_forward_name");
            urlTitle = args.getString("key_url_title");
            url = args.getString("key_url");
            shareSource = args.getString("key_share_source");
            shareMisc = args.getString("key_share_misc");
            errorMsg = args.getString("feed_error_msg");
            atList = args.getString("at_list");
            contentChecked = args.getBoolean("feed_content_is_checked");
            editableArgs = args.getBundle("key_editable");
        }
    }

    /**
     * Returns false to keep the keyboard up when the touch lands inside the EditText or the text
     * card. Bounds are strict, so a touch exactly on an edge counts as outside. Any view other
     * than an EditText returns true.
     */
    @Override
    public boolean shouldHideKeyboard(View v, MotionEvent ev) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击事件
                if (recoderPanel != null) {
                    if (isRecorderPanelShowing()) {
                        if (editTextCard == null || editTextCard.isPackUp()) {
                            updateAudioButton();
                        }
                    }
                }
                WBLogger.d("editText text 1");
                return false;
            } else {
                // 文本卡片
                if (editTextCard != null) {
                    editTextCard.getLocationInWindow(location);
                    int leftCard = location[0];
                    int topCard = location[1];
                    int bottomCard = topCard + editTextCard.getHeight();
                    int rightCard = leftCard + editTextCard.getWidth();
                    if (ev.getX() > leftCard && ev.getX() < rightCard && ev.getY() > topCard && ev.getY() < bottomCard) {
                        return false;
                    }

                }
                WBLogger.d("editText text 0");
                return true;
            }
        }
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before anything below touches them. savedInstanceState is kept for
        // initAlbumPicker, which runs later.
        ButterKnife.bind(this, view);
        savedState = savedInstanceState;
        tvTitle.setText(getString(R.string.app_name) + getString(R.string.m_biz_feed_str_auto_1727));
        if (!TextUtils.isEmpty(errorMsg)) {
            errorTip.setText(errorMsg);
            errorTip.setVisibility(View.VISIBLE);
        }
        // The panel gets its recorder implementation before any recording can start.
        recoderPanel.setIAudioRecoed(new AudioRecoderImp());
        // Without an image URL, voice feeds show a fixed icon and other feeds hide the image.
        // Otherwise the image is loaded with no disk or memory cache, so it is fetched again each
        // time.
        if (TextUtils.isEmpty(imageUrl)) {
            if (forwardFeed != null && forwardFeed.getFeedType() == FeedModelShare.FEEDTYPE.VOICE) {
                forwardImage.setImageResource(R.drawable.feed_forward_icon);
            } else {
                forwardImage.setVisibility(View.GONE);
            }
        } else {
            Glide.with(this)
                    .load(imageUrl)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(BaseApplication.defaultImage)
                    .into(forwardImage);
        }

        // initEditText restores the draft before applyEditableFlags may disable the field, so a
        // locked field still shows the draft. The image grid is set up after both.
        initEditText();
        applyEditableFlags();
        setupImageRecycler();

        // The recording view can reopen the panel, hiding the keyboard and setting its add button
        // to status 1.
        mFeedAddRecord.setOnShowRecordePanleListener(new RecorderEditStatusView.OnShowRecordePanleListener() {
            @Override
            public void onShowRecordPanel() {
                hideSoftInput(editText);
                recoderPanel.setVisibility(View.VISIBLE);
                mFeedAddRecord.setAddBtStatus(1);
            }
        });
        // Deleting the voice resets the record state. When a card is present it is re-expanded and
        // the panel reopened, so the card can be recorded again.
        mFeedAddRecord.setOnDeleteVoiceListener(new RecorderEditStatusView.OnDeleteVoiceListener() {
            @Override
            public void onDeleteVoice() {
                resetRecordState();
                if (editTextCard != null && editTextCard.getData() != null) {
                    editTextCard.setPackUp(false);
                    hideSoftInput(editText);
                    showRecordPanel();
                }
            }
        });


        // The text-card tip and button are set up only when
        // FeedPublishConfig.getOpValue() is 1.
        if (FeedPublishConfig.getOpValue() == 1) {

            if (FeedPublishConfig.isConfigFlagY()) {
                showTextCardTip();
            }
            // The card button appears only under the config value 1. A recording running blocks
            // its click, and existing audio needs confirmation, in either of two dialogs, before
            // it is discarded and the publish page opens.
            recoderPanel.setSelectCardEnable(FeedPublishConfig.getPubIcon(),true);
            recoderPanel.setSelectCardClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    //防抖
                    if (tryAcquireThrottle()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    SensorsAnalyticsUitl.feedPublisherWordCard(getContext());
                    if (isRecording) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
                    } else if (hasAudio()) {
                        if (editTextCard != null && editTextCard.getData() != null) {
                            showAlertDialog(getString(R.string.m_biz_feed_str_auto_1736),
                                    getString(R.string.m_biz_feed_str_auto_1737),
                                    getString(R.string.m_biz_feed_str_auto_1738),
                                    WBContext.getAppContext().getString(R.string.basic_base_cancel),
                                    new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            editTextCard.setData(null);
                                            recoderPanel.deleteRecord();
                                            resetRecordState();
                                            openPublishPage(FeedPublishConfig.isConfigFlagZ());
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    }, null);
                        } else {
                            showAlertDialog(null,
                                    getString(R.string.m_biz_feed_str_auto_1739),
                                    getString(R.string.m_biz_feed_str_auto_1740),
                                    WBContext.getAppContext().getString(R.string.basic_base_cancel),
                                    new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            if (editTextCard != null) {
                                                editTextCard.setData(null);
                                            }
                                            recoderPanel.deleteRecord();
                                            resetRecordState();
                                            openPublishPage(FeedPublishConfig.isConfigFlagZ());
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);

                                        }
                                    }, null);
                        }
                    } else {
                        openPublishPage(FeedPublishConfig.isConfigFlagZ());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Refreshes the panel's feed button with a null argument after the card button is
        // configured.
        recoderPanel.refreshShowFeedButton(null);

        recoderPanel.setRecorderStatusListener(new RecoderPanelView.RecorderStatusListener() {
            @Override
            public void onRecordClosed() {
                resetRecordState();
                if (editTextCard != null && editTextCard.getData() != null) {
                    editTextCard.setPackUp(false);
                }
                if (recordPopup != null && recordPopup.isShowing()) {
                    recordPopup.dismiss();
                }
            }

            @Override
            public void onStatusChanged(AudioRecoderStatus status, AudioRecoder recoder) {
                // Starting to record locks the album button and sets isRecording. The blocking
                // popup appears only when no card data is shown, and an existing card is expanded.
                if (status == AudioRecoderStatus.RECODERING) {
                    album.setSelected(true);
                    isRecording = true;
                    if (editTextCard == null || editTextCard.getData() == null) {
                        showRecordingPopup(true);
                    }
                    if (editTextCard != null && editTextCard.getData() != null) {
                        editTextCard.setPackUp(false);
                    }
                } else if (status == AudioRecoderStatus.FINISH) {
                    album.setSelected(true);
                    setRecorder(recoder);
                    isRecording = false;
                    showRecordingPopup(false);
                    mFeedAddRecord.setVisibility(View.VISIBLE);
                    if (editTextCard != null) {
                        editTextCard.setPackUp(true);
                        if (editTextCard.getData() != null) {
                            mFeedAddRecord.setLrc((editTextCard.getData().content));
                        }
                    }

                }
                // For every status the keyboard is hidden and the recording view mirrors the
                // status.
                hideSoftInput(editText);
                mFeedAddRecord.setRecorderEditStatus(status, recoder);

            }
        });


        // Share posts show the link title and description and hide the forward checkbox. INVISIBLE
        // keeps its space, and unchecking it means the share is never also sent as a comment.
        if (postType == 5) {
            urlTitleTv.setVisibility(View.VISIBLE);
            forwardCheckbox.setChecked(false);
            forwardCheckbox.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(urlTitle)) {
                urlTitleTv.setText(urlTitle);
            }
            if (!TextUtils.isEmpty(urlDesc)) {
                forwardMessage.setText(urlDesc);
            }
        } else {
            forwardMsgRoot.setVisibility(View.VISIBLE);
            urlTitleTv.setVisibility(View.GONE);
            // An empty forwardName falls back to the forwarded feed's username.
            if (TextUtils.isEmpty(forwardName)) {
                if (forwardFeed != null) {
                    forwardName = forwardFeed.username;
                }
            }
            if (forwardFeed != null) {
                if (forwardFeed.rootFeed != null) {
                    forwardMessage.setVisibility(View.VISIBLE);
                    // Builds the chain as //@name:content segments, first for this feed and then
                    // for each entry of forwardClientFeedList. For example, two entries give
                    // //@a:x//@b:y//@c:z.
                    StringBuilder msgBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(forwardFeed.getContent())) {
                        msgBuilder.append("//@" + forwardFeed.username + ":" + forwardFeed.getContent());
                    }
                    if (forwardFeed.forwardClientFeedList != null && forwardFeed.forwardClientFeedList.size() > 0) {
                        for (int i = 0; i < forwardFeed.forwardClientFeedList.size(); i++) {
                            msgBuilder.append("//@" + forwardFeed.forwardClientFeedList.get(i).username + ":" + forwardFeed.forwardClientFeedList.get(i).message);
                        }
                    }
                    String msg = msgBuilder.toString();
                    // Placeholders such as [{#audio_12}] and [{#image_3}] are replaced by string
                    // resources 1755 and 1756.
                    msg = msg.replaceAll("\\[\\{\\#((audio)\\_(\\d+))\\}\\]", getString(R.string.m_biz_feed_str_auto_1755));
                    msg = msg.replaceAll("\\[\\{\\#((image)\\_(\\d+))\\}\\]", getString(R.string.m_biz_feed_str_auto_1756));
                    forwardMessage.setText(msg);
                    // A null username or null content is shown as empty text.
                    String msgRoot = "@" + nullToEmpty(forwardFeed.rootFeed.username) + ":" + nullToEmpty(forwardFeed.rootFeed.getContent());
                    switch (forwardFeed.rootFeed.getFeedType()) {
                        case MULTIIMAGE:
                        case IMAGE:
                            msgRoot = msgRoot + getString(R.string.m_biz_feed_str_auto_1756);
                            break;
                        case VOICE:
                            msgRoot = msgRoot + getString(R.string.m_biz_feed_str_auto_1755);
                            break;
                    }
                    forwardMsgRoot.setText(msgRoot);
                } else {
                    forwardMessage.setVisibility(View.GONE);
                    String msgRoot = "@" + nullToEmpty(forwardFeed.username) + ":" + nullToEmpty(forwardFeed.getContent());
                    switch (forwardFeed.getFeedType()) {
                        case MULTIIMAGE:
                        case IMAGE:
                            msgRoot = msgRoot + getString(R.string.m_biz_feed_str_auto_1756);
                            break;
                        case VOICE:
                            msgRoot = msgRoot + getString(R.string.m_biz_feed_str_auto_1755);
                            break;
                    }
                    forwardMsgRoot.setText(msgRoot);
                }
            }
            // The checkbox starts from the feed_content_is_checked argument.
            forwardCheckbox.setChecked(contentChecked);
        }

        showSoftInput(editText);
        setLinkTextColor(btnPublish, true);
        // The storage check runs on every view creation, so the picker can be set up before the
        // album button is first tapped.
        checkStoragePermission();
        // Post types other than 2 lock both media buttons and hide the checkbox label.
        if (postType != 2) {
            album.setSelected(true);
            audio.setSelected(true);
            mCheckTv.setVisibility(View.GONE);
        }

        // throttleFirst lets only the first publish click through in each 2000 ms window.
        // onPublishClick then applies tryAcquireThrottle() as well.
        RxView.clicks(btnPublish)
                .throttleFirst(2000L, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        onPublishClick();
                    }
                });
    }


    /**
     * A running recording blocks publishing with a toast. Otherwise a progress dialog opens, cloud
     * playback stops, and doPublish runs.
     */
    public void onPublishClick() {
        //防抖
        if (tryAcquireThrottle()) {
            return;
        }

        if (isRecording) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
        } else {
            showProgressDialog(10000, getString(R.string.m_biz_feed_str_auto_1748));
            //停止播放
            stopAudioPlayback();
            // 执行发布
            doPublish();
        }
    }


    /**
     * Hands the media cursor for the current album to the grid adapter.
     */
    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        mediaAdapter.swapCursor(cursor);
    }

    /**
     * Releases the media cursor when the loader resets or onAlbumSelected switches albums.
     */
    @Override
    public void onAlbumMediaReset() {
        mediaAdapter.swapCursor(null);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The chosen position is stored in albumCollection, which saves it in onSaveInstanceState.
        // The album is built from that cursor row.
        albumCollection.setStateCurrentSelection(position);
        albumsAdapter.getCursor().moveToPosition(position);
        Album album = new Album(albumsAdapter.getCursor());
        if (album.isAll() && SelectionSpec.getInstance().capture) {
            album.addCaptureCount();
        }
        onAlbumSelected(album);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to the generated dispatcher, which calls the matching granted,
        // denied or never-ask method.
        ForwardFeedFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Saves the picker selection, the current album position and the original toggle, which
     * initAlbumPicker and onAlbumLoad read back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectedCollection != null) {
            selectedCollection.onSaveInstanceState(outState);
        }
        if (albumCollection != null) {
            albumCollection.onSaveInstanceState(outState);
        }
        outState.putBoolean(STATE_CHECK_STATE, originalChecked);
    }

    /**
     * A rising keyboard closes the record panel unless a recording is running, closes the album
     * panel and makes sure the tab bar shows.
     */
    @Override
    public void onKeyboardShown(int height) {
        keyboardShown = true;
        if (isRecorderPanelShowing()) {
            updateAudioButton();
        }
        if (isAlbumVisible()) {
            hideAlbumView();
            if (mTabParent.getVisibility() != View.VISIBLE) {
                mTabParent.setVisibility(View.VISIBLE);
            }
        }
        editText.setCursorVisible(true);
    }

    /**
     * The cursor is hidden while the keyboard is down, and keyboardShown tells the card listener
     * to open the record panel instead.
     */
    @Override
    public void onKeyboardHidden(int height) {
        keyboardShown = false;
        editText.setCursorVisible(false);
    }

    /**
     * selectedItems is cleared and set to null, the loaders and spec listeners are released, and
     * cloud playback stops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }
        releaseCollections();
        stopAudioPlayback();
    }

    /**
     * Leaving the screen while recording stops the recorder, discards the recording state and
     * removes the blocking popup.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isRecording) {
            isRecording = false;
            AudioRecoderManager.getInstance().stopRecord(getActivity());
            resetRecordState();
            if (recordPopup != null && recordPopup.isShowing()) {
                recordPopup.dismiss();
            }
        }

    }
}
