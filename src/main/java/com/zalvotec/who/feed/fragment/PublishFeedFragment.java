/*
 * Runs a post composer where the user writes text, attaches up to nine images or one audio
 * recording, picks topic tags and chooses a visibility label, then submits the post through
 * postPresenter. onCreate copies the launch arguments into fields. onViewCreated binds the views,
 * restores draft images, tags and audio, applies share-mode and editability locks, then asks for
 * storage permission, whose grant builds the embedded album panel from album and media loader
 * collections. Image choices live in selectedItems, are mirrored into the picker's
 * selectedItemCollection and are compressed in the background into compressedPaths, and every
 * change goes through refreshImageList. The recorder panel's status callbacks set isRecording,
 * which most handlers check before acting, and typed text feeds a debounced tag-suggestion search.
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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.TextTipDialogFragment;
import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.file.callback.SavePhotoAlbumCallback;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoder;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderImp;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderManager;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderStatus;
import com.zalvotec.sdk.psm.picture.crop.UCrop;
import com.zalvotec.sdk.psm.picture.imagecompress.ImageCompressImpl;
import com.zalvotec.sdk.psm.voice.recordpanel.FeedFloatServiceUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.flowlayout.FlowLayout;
import com.zalvotec.sdk.widget.flowlayout.TagFlowLayout;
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
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.util.PermissionFitUtils;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.activity.PostFeedActivity;
import com.zalvotec.who.feed.activity.SearchTagActivity;
import com.zalvotec.who.feed.adapter.HotTagsAdapter;
import com.zalvotec.who.feed.adapter.ImagePickerAdapter;
import com.zalvotec.who.feed.adapter.SelectedTagsAdapter;
import com.zalvotec.who.feed.bean.TagsModel;
import com.zalvotec.who.feed.bean.TextCard;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.feed.event.DismissTipsEvent;
import com.zalvotec.who.feed.mvp.PostFeedPresenter;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.util.FeedImageUtils;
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
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 说说发布
 */
@RuntimePermissions
public class PublishFeedFragment extends BaseFeedFragment implements ImagePickerAdapter.OnclickListener,
        SelectedTagsAdapter.TagDeletedListener, AlbumCollection.AlbumCallbacks, AdapterView.OnItemSelectedListener, AlbumMediaAdapter.CheckStateListener, AlbumMediaAdapter.OnMediaClickListener, AlbumMediaAdapter.OnPhotoCapture, AlbumMediaCollection.AlbumMediaCallbacks {

    /**
     * Request code for the card page opened by openPublishRouter through the router.
     */
    public static final int REQUEST_CODE_ROUTER = 113;
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    /**
     * Intent extra key for the "original image" checkbox state; it is passed to both preview
     * activities so they open with the same setting.
     */
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";
    private static final String TYPE_CAMERA = "camera";
    /**
     * Both visibility labels are read once, when the class is loaded. getVisibleType and
     * updateVisiblePosIcon compare the text shown in visiblePos with TEXT_PUBLIC_VISIBLE, so the
     * displayed label is what decides the visibility that gets posted.
     */
    private static final String TEXT_PUBLIC_VISIBLE = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1749);
    private static final String TEXT_FRIENDS_VISIBLE = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1747);
    /**
     * Enforced by the LengthFilter in initEditText, and used by afterTextChanged to compute the
     * remaining-character countdown.
     */
    private static final int MAX_TEXT_LENGTH = 1000;
    /**
     * Request codes for preview and picker results. REQUEST_CODE_PREVIEW is the one handled in
     * onActivityResult; REQUEST_CODE_CROP is given to the crop screen in onMediaClick.
     */
    private final static int REQUEST_CODE_PREVIEW = 32;
    private final static int REQUEST_CODE_PICKER = 24;
    private final static int REQUEST_CODE_CROP = 25;
    /**
     * Bundle key under which onSaveInstanceState stores originalChecked; openMediaPicker reads it
     * back from savedState.
     */
    public static final String KEY_CHECK_STATE = "checkState";
    @BindView(4843)
    TagFlowLayout promptTags;
    @BindView(5284)
    TextView visiblePos;
    @BindView(4748)
    TextView errorTip;
    @BindView(3884)
    RecyclerView addImageContent;
    @BindView(4977)
    TagFlowLayout tagFlowLayout;
    @BindView(4269)
    LinearLayout focusLayout;
    @BindView(5120)
    ImageView takePicture;
    @BindView(3888)
    ImageView album;
    @BindView(3908)
    ImageView audio;
    @BindView(4852)
    TextView btnPublish;
    @BindView(4925)
    FixRelativeLayout mFixRelativeLayout;
    @BindView(4862)
    RecoderPanelView recoderPanel;
    @BindView(4213)
    RecorderEditStatusView mFeedAddRecord;
    @BindView(4277)
    EditText editText;
    @BindView(3886)
    TextView addTopic;
    @BindView(3885)
    LinearLayout addTagParent;
    @BindView(4535)
    View line1;
    @BindView(4202)
    LinearLayout mFakeTabLayout;
    @BindView(5097)
    LinearLayout mTabParent;
    @BindView(3901)
    AppBarLayout mAppBarLayout;
    @BindView(4955)
    FixScrollView scrollView;
    @BindView(4048)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(4812)
    Toolbar mToolbarPhoto;
    @BindView(5296)
    TextView mToolbarBack;
    @BindView(5298)
    TextView mTextViewTitle;
    @BindView(3988)
    TextView mButtonPreview;
    @BindView(3983)
    TextView mButtonApply;
    @BindView(4769)
    LinearLayout mOriginalLayout;
    @BindView(4768)
    CheckRadioView mOriginal;
    @BindView(3962)
    FrameLayout mBottomToolbar;
    @BindView(4877)
    RecyclerView mRecyclerViewPhoto;
    @BindView(4186)
    FrameLayout mEmptyView;
    @BindView(4187)
    TextView mTextViewEmpty;
    @BindView(4566)
    LinearLayout mFeedAliAddTag;
    @BindView(5133)
    ViewStub textCardStub;
    @BindView(5134)
    ViewStub textCardTipStub;
    @BindView(5135)
    TextView textCountDown;
    /**
     * Inflated at most once from textCardTipStub by showTextCardTip; stays null if no tip was ever
     * shown.
     */
    View textCardTipView;
    /**
     * Inflated from textCardStub the first time showTextCard runs. Until then it is null, so every
     * user checks for null; getData() being null means no card is attached.
     */
    EditTextCard textCard;
    /**
     * Audio handed in by the caller. sendAudioPost uses audioUrl and audioLength only when no
     * recorder result is held in audioRecoder.
     */
    private String audioUrl;
    private int audioLength;
    /**
     * Set true by the recorder status listener on RECODERING and false on FINISH, on reset and in
     * onStop. Most click handlers refuse to act while it is true.
     */
    private boolean isRecording;
    private SelectionSpec selectionSpec;
    private MediaStoreCompat mediaStoreCompat;
    private AlbumsAdapter albumsAdapter;
    private AlbumsSpinner albumsSpinner;
    /**
     * Replaced with a new instance each time openMediaPicker runs; releaseCollections destroys
     * whichever one is current.
     */
    private AlbumCollection albumCollection = new AlbumCollection();
    private AlbumMediaCollection albumMediaCollection;
    private SelectedItemCollection selectedItemCollection;
    private Album currentAlbum;
    /**
     * State of the "original image" checkbox. It is saved under KEY_CHECK_STATE and cleared by
     * checkOriginalSize when a selected image is over the size limit.
     */
    private boolean originalChecked;
    /**
     * False until openAlbumPanel has opened the panel once. The first opening animates the bottom
     * margin; later openings jump straight to the scrolled layout. reloadAlbumSelection sets it
     * back to false.
     */
    private boolean albumShown = false;
    private boolean keyboardShown = false;
    /**
     * Set true when the app bar's offset equals its total scroll range, that is when it is fully
     * scrolled up, and false at any other offset or after collapseAppBar.
     */
    private boolean appBarExpanded;
    private AudioRecoder audioRecoder;
    private String defaultInputStyle;
    private String placeholderText;

    /**
     * Builds and sends the text, image and audio post requests and resolves tag names into topics;
     * each result goes to postCallback.
     */
    private PostFeedPresenter postPresenter = new PostFeedPresenter();
    /**
     * Images in display order. onDestroy sets it to null, so async callbacks that may arrive later
     * check it for null before adding to it.
     */
    private List<Item> selectedItems = new ArrayList<>(0);
    /**
     * Compressed file paths produced by compressImages. These, not the originals, are what
     * sendImagePost uploads. onItemDelete and the drag helper keep it index-aligned with
     * selectedItems.
     */
    private ArrayList<String> compressedPaths = new ArrayList<>(0);
    /**
     * Topics attached to the post. setTopicTags replaces the reference rather than copying it, so
     * the list may be shared with the caller or with an activity result.
     */
    private ArrayList<TopicModel> selectedTopics = new ArrayList<>(0);
    /**
     * Scene-specific key/value pairs filled by fillPostParams and serialized to JSON by
     * getExtraParams when no sceneParam was supplied.
     */
    private ArrayMap<String, String> postParams = new ArrayMap<>(2);
    private ArrayList<TopicModel> suggestedTopics = new ArrayList<>();
    /**
     * Suggested topics shown in promptTags. It is used as a deque: new suggestions go in with
     * addFirst and the oldest leaves with removeLast once it holds five.
     */
    private LinkedList<TopicModel> suggestedTagList = new LinkedList<>();
    private String buttonType;
    /**
     * onCreate overwrites this default with the "buttonType" argument, which may be null. Every
     * comparison uses TextUtils.equals, which accepts null.
     */
    private String buttonTypeValue = "0";
    private ImagePickerAdapter imagePickerAdapter;
    private AlbumMediaAdapter albumMediaAdapter;
    private PopupWindow popupWindow;
    private String errorMsg;
    /**
     * -1 means no scene has been chosen yet, and fillPostParams then derives one. When arguments
     * exist, getInt returns 0 for a missing "key_scene_type", so the text-card branch in
     * fillPostParams is reached only without arguments or when the caller passes -1.
     */
    private int sceneTypeValue = -1;
    private String sceneParam;
    private SelectedTagsAdapter selectedTagsAdapter;
    private String gameId;
    private String atList;
    private Bundle savedState;
    /**
     * 1 selects the public label in initVisiblePos. As with sceneTypeValue, getInt yields 0 when
     * arguments exist without "key_is_public".
     */
    private int isPublic = 1;
    private int shareSource;
    private String feedCard;
    private String broadcastId;
    private String roomId;
    private String unifiedJump;
    private String analysisName;
    private String imageUrl;
    private String title;
    private String analysisNameAlt;
    private Bundle editableBundle;
    private ArrayList<String> gameDefTags;
    private String imageInfoJson;
    private String extraInfo;
    private String forwardContent;
    private Uri cameraUri;
    private int postType;
    /**
     * Editable lengths recorded before and after each change. The tag-suggestion watcher compares
     * them to tell deletions from insertions.
     */
    private int lastTextLength;
    private int currentTextLength;
    /**
     * Index, in the mention-free and whitespace-free text built by stripAtMentions, of the last
     * delimiter character that triggered a search; -1 means none. Text after it is the next search
     * keyword.
     */
    private int atSearchStart = -1;
    /**
     * Length of the stripped text at the time of the last suggestion request. A new request is
     * sent only after five more characters have been added.
     */
    private int suggestPos;
    private boolean matchFlag = true;
    /**
     * Becomes true once a delimiter has triggered a search. It makes updateSuggestedTags merge new
     * tags into the existing list instead of replacing it.
     */
    private boolean hasSuggestion = false;
    /**
     * The text inserted by the most recent change, captured in onTextChanged and inspected by
     * handleAtSearch.
     */
    private CharSequence lastChangedText;
    /**
     * Number of compressImages runs that have not delivered their result yet. When postPending is
     * set, submitPost is called again once this reaches zero.
     */
    private int pendingCompressions;
    private boolean postPending;

    /**
     * Reads per-control flags from editableBundle; a value of 0 disables text entry or puts the
     * control in the selected state, which checkActionAllowed treats as locked. Bundle.getInt
     * returns 0 for a missing key, so any flag absent from a non-null bundle locks its control. It
     * runs after loadDraftContent, which writes the camera and photos flags.
     */
    private void applyEditableFlags() {
        if (editableBundle != null) {
            if (editableBundle.getInt("textEditable") == 0) {
                editText.setEnabled(false);
            }
            if (editableBundle.getInt("cameraEditable") == 0) {
                takePicture.setSelected(true);
            }
            if (editableBundle.getInt("photosEditable") == 0) {
                album.setSelected(true);
            }
            if (editableBundle.getInt("audioEditable") == 0) {
                audio.setSelected(true);
            }
            if (editableBundle.getInt("tagEditable") == 0) {
                addTopic.setSelected(true);
            }
            editableBundle.getInt("atEditable");
        }
    }

    /**
     * Fills the draft images from the JSON in imageInfoJson. The sections are processed in order
     * imageUrls, imageDatas, imagePaths, images, and each non-empty one clears selectedItems
     * first, so a later section replaces an earlier one.
     */
    private void loadDraftContent() {
        if (!TextUtils.isEmpty(imageInfoJson)) {
            try {
                JSONObject jSONObject = new JSONObject(imageInfoJson);
                if (jSONObject.has("imageUrls")) {
                    JSONArray jSONArray = jSONObject.getJSONArray("imageUrls");
                    if (jSONArray != null && jSONArray.length() > 0) {
                        // URL images are downloaded and appended asynchronously by
                        // saveImageToAlbum. Their callbacks run after the synchronous sections
                        // below, so they end up appended after whatever those sections put in the
                        // list.
                        selectedItems.clear();
                        for (int i = 0; i < jSONArray.length(); i++) {
                            String url = jSONArray.getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                saveImageToAlbum(url);
                            }
                        }
                    }
                }
                if (jSONObject.has("imageDatas")) {
                    JSONArray jSONArray = jSONObject.getJSONArray("imageDatas");
                    if (jSONArray != null && jSONArray.length() > 0) {
                        selectedItems.clear();
                        for (int i = 0; i < jSONArray.length(); i++) {
                            String base64Str = jSONArray.getString(i);
                            if (!TextUtils.isEmpty(base64Str)) {
                                // Each base64 string is decoded and written as a file in the
                                // picture directory, and the returned path is what the Item is
                                // built from.
                                base64Str = FeedImageUtils.saveBase64Image(getContext(), base64Str, WBStorageDirectoryManager.getPictureDir());
                                selectedItems.add(new Item(base64Str));
                            }
                        }
                        refreshImageList();
                    }
                }
                if (jSONObject.has("imagePaths")) {
                    JSONArray jSONArray = jSONObject.getJSONArray("imagePaths");
                    if (jSONArray != null && jSONArray.length() > 0) {
                        selectedItems.clear();
                        for (int i = 0; i < jSONArray.length(); i++) {
                            String path = jSONArray.getString(i);
                            selectedItems.add(new Item(path));
                        }
                        refreshImageList();
                    }
                }
                if (jSONObject.has("images")) {
                    JSONArray jSONArray = jSONObject.getJSONArray("images");
                    if (jSONArray != null && jSONArray.length() > 0) {
                        selectedItems.clear();
                        for (int i = 0; i < jSONArray.length(); i++) {
                            String path = jSONArray.getString(i);
                            selectedItems.add(new Item(path));
                        }
                        refreshImageList();
                    }
                }
                // Copies the camera and photos editability flags from the JSON. When there is no
                // "editable" object, both are marked editable with 1.
                if (jSONObject.has("editable")) {
                    if (editableBundle == null) {
                        editableBundle = new Bundle();
                    }
                    JSONObject editableJson = jSONObject.getJSONObject("editable");
                    if (editableJson.has("camera")) {
                        int cameraEditable = editableJson.getInt("camera");
                        editableBundle.putInt("cameraEditable", cameraEditable);
                    }
                    if (editableJson.has("photos")) {
                        int photosEditable = editableJson.getInt("photos");
                        editableBundle.putInt("photosEditable", photosEditable);
                    }
                } else {
                    editableBundle.putInt("photosEditable", 1);
                    editableBundle.putInt("cameraEditable", 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            editableBundle.putInt("photosEditable", 1);
            editableBundle.putInt("cameraEditable", 1);
        }
    }

    /**
     * Builds the audio post. fillPostParams runs first so that sceneTypeValue and postParams are
     * set before getExtraParams and the scene value are read.
     */
    private void sendAudioPost(String str) {
        fillPostParams();
        String filePath;
        int duration;
        if (audioRecoder != null) {
            // A fresh recording wins over audio passed in by the caller. Its duration is the end
            // time minus the start time in milliseconds, turned into a seconds string by TimeUtil
            // and parsed back to an int.
            filePath = audioRecoder.getFilePath();
            duration = Integer.parseInt(TimeUtil.formatMillisToSeconds(audioRecoder.getEndTime() - audioRecoder.getStartTime()));
            String fileMD5 = FileUtil.getFileMD5(new File(audioRecoder.getFilePath()));
            // The recording's MD5 is compared with the checksum taken when it was recorded; a
            // mismatch shows an error toast and sends nothing. The return only leaves this method,
            // and submitPost still runs its closing steps afterwards.
            if (!TextUtils.equals(fileMD5, audioRecoder.getFileMd5())) {//文件被修改了
                ToastManager.show(getContext().getResources().getString(R.string.m_feed_publish_audio_file_error));
                return;
            }
        } else {
            filePath = audioUrl;
            duration = audioLength;
        }
        // buildTopicParams(false) yields topic ids only, and buildTopicParams(true) also includes
        // names for known topics; the request carries both lists.
        postPresenter.postAudioFeed(filePath, duration, str, buttonTypeValue, getVisibleType(),
                buildTopicParams(false), buildTopicParams(true), buttonType,
                sortMentions(), sceneTypeValue, getExtraParams(), extraInfo, postCallback);

    }

    /**
     * Uploads the compressed copies rather than the originals. submitPost calls this only when
     * pendingCompressions is zero, so compressedPaths holds the latest result.
     */
    private void sendImagePost(String str) {
        WBLogger.d("postImage======");
        ArrayList<String> arrayList = new ArrayList<>();
        HashMap<String, String> hashMap = new HashMap<>();
        if (compressedPaths.size() > 0) {
            arrayList.addAll(compressedPaths);
        }
        WBLogger.d("postImage======" + compressedPaths.size());
        fillPostParams();
        postPresenter.postImageFeed(hashMap, arrayList, str, getVisibleType(),
                buildTopicParams(false), buildTopicParams(true), buttonType,
                sortMentions(), String.valueOf(sceneTypeValue), getExtraParams(), extraInfo, postCallback);
    }

    /**
     * A view in the selected state counts as locked. The method then returns false and shows one
     * reason, in this order of priority: recording in progress, nine images already attached,
     * share mode, or a generic message. No toast is shown when buttonTypeValue is "5".
     */
    private boolean checkActionAllowed(View view) {
        if (view.isSelected()) {
            if (!TextUtils.equals(buttonTypeValue, "5")) {
                String message;
                if (isRecording) {
                    message = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666);
                } else if (imagePickerAdapter != null && imagePickerAdapter.getItemCount() == 9) {
                    message = getString(R.string.m_biz_feed_str_auto_1741);
                } else if (isShareMode()) {
                    message = getString(R.string.m_biz_feed_str_auto_1742);
                } else {
                    message = getString(R.string.m_biz_feed_str_auto_1654);
                }
                ToastManager.show(message);
            }
            return false;
        }
        return true;
    }

    /**
     * Shows the icon that matches the visibility label currently displayed. It must be called
     * after every change to visiblePos text.
     */
    private void updateVisiblePosIcon() {
        if (TextUtils.equals(visiblePos.getText(), TEXT_PUBLIC_VISIBLE)) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.m_feed_friend_visible);
            visiblePos.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        } else {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.m_feed_ic_visiable_pos);
            visiblePos.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Hooks for the base fragment: the mention JSON passed in, the input field, its initial text
     * and its length limit.
     */
    @Override
    protected String getMentionsJson() {
        return atList;
    }

    @Override
    protected EditText getInputView() {
        return editText;
    }

    @Override
    protected String getInputText() {
        return forwardContent;
    }

    @Override
    protected int getMaxLength() {
        return MAX_TEXT_LENGTH;
    }

    /**
     * Stops both loader collections and removes this fragment's listeners from the shared
     * SelectionSpec instance, so the singleton no longer holds callbacks into this fragment.
     */
    private void releaseCollections() {
        if (albumCollection != null) {
            albumCollection.onDestroy();
        }
        if (selectionSpec != null) {
            selectionSpec.onCheckedListener = null;
            selectionSpec.onSelectedListener = null;
        }
        if (albumMediaCollection != null) {
            albumMediaCollection.onDestroy();
        }
    }

    private String stripAtMentions(String str) {
        for (ArrayMap<String, String> arrayMap : sortMentions()) {
            String str2 = arrayMap.get("userName");
            WBLogger.d("name====" + str2);
            str = str.replace("@" + str2, "");
        }
        WBLogger.d("clearAtInfo=====" + str.trim());
        return str.replaceAll("\\s", "");
    }

    /**
     * From Android Q on, only read access is requested; older versions ask for read and write.
     * Both grants end in onReadStorageGranted, which builds the album panel.
     */
    private void requestStoragePermission() {
        if (PermissionFitUtils.IS_ANDROID_Q_OR_LATER) {
            PublishFeedFragmentPermissionsDispatcher.onReadStorageGrantedWithCheck(this);
        } else {
            PublishFeedFragmentPermissionsDispatcher.grantStoragePermissionWithCheck(this);
        }
    }

    /**
     * Expanding the app bar brings the album grid back to its lower resting position;
     * appBarExpanded is cleared at once rather than waiting for the offset callback.
     */
    private void collapseAppBar() {
        mAppBarLayout.setExpanded(true, true);
        appBarExpanded = false;
    }

    /**
     * Downloads the image at the URL into the device album. On success the item, built from the
     * returned content URI, is appended and the list refreshed. Download errors are ignored and
     * simply add nothing.
     */
    private void saveImageToAlbum(String str) {
        SaveToAlbumUtils.saveImageUrlToAlbum(str, new SavePhotoAlbumCallback() {
            @Override
            public void onSaved(File file, Uri uri) {
                if (selectedItems == null) {
                    return;
                }
                selectedItems.add(toItem(uri.toString()));
                refreshImageList();
                // After 400 ms the albums are reloaded so the new photo appears in the grid, and
                // the picker's selection is overwritten with the adapter's list so both stay in
                // sync.
                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (albumCollection != null) {
                            albumCollection.loadAlbums();
                        }
                        if (selectedItemCollection != null) {
                            selectedItemCollection.overwrite(getSelectedItems());
                        }
                        notifyMediaAdapter();
                        updateSelectionButtons();
                    }
                }, 400);
            }

            @Override
            public void onError(Throwable th) {

            }
        });
    }

    /**
     * Debounces the tag search. Each call cancels the runnable still pending and schedules a new
     * one 500 ms later, so when the user triggers several searches within half a second, only the
     * last keyword is sent.
     */
    private void requestTagSuggestions(final String keyWord) {
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                compositeSubscription.add(FeedApiServiceProvider.createService().searchTags(keyWord, String.valueOf(2))
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<TagsModel>() {
                            // A failed call still passes whatever data came back. An exception
                            // passes null, which updateSuggestedTags treats as nothing to show and
                            // hides the suggestion row.
                            @Override
                            protected void onFail(int code, String msg, TagsModel data) {
                                updateSuggestedTags(data);
                                ToastManager.show(msg);
                            }

                            @Override
                            protected void onSuccess(TagsModel data, String msg) {
                                updateSuggestedTags(data);
                            }

                            @Override
                            protected void onException(Throwable throwable) {
                                if (throwable instanceof IOException) {
                                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1707));
                                } else {
                                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1708));
                                }
                                updateSuggestedTags(null);
                            }
                        }));
            }
        };
        handler.postDelayed(pendingRunnable, 500);
    }

    /**
     * Pre-Q path that needs both storage permissions; it continues exactly as the read-only grant
     * does.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void grantStoragePermission() {
        onReadStorageGranted();
    }

    /**
     * Opens the picker with clickAble true, so the album panel opens unless the post type or input
     * style rules it out.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE})
    void onReadStorageGranted() {
        openMediaPicker(true);
        SensorsAnalyticsUitl.permission(getActivity(), "storage", "critical", "allow", "");
    }

    /**
     * Toggles between the keyboard and the recorder panel.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioGranted() {
        switchToVoicePanel();
        SensorsAnalyticsUitl.permission(getActivity(), "mic", "normal", "allow", "");
    }

    /**
     * Collects one source per image, preferring the content URI over the file path; items with
     * neither are skipped, so the result can be shorter than selectedItems.
     */
    private void compressImages() {
        List files = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i).getContentUri() != null) {
                files.add(selectedItems.get(i).getContentUri());
            } else if (selectedItems.get(i).getPath() != null) {
                files.add(selectedItems.get(i).getPath());
            }
        }
        // The counter is raised before the async work starts, so a post submitted meanwhile sees
        // it and waits. The callback replaces compressedPaths completely, so when runs overlap the
        // list ends up with the result of whichever callback runs last.
        pendingCompressions++;
        compositeSubscription.add(new ImageCompressImpl(getContext())
                .compress(files)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> paths) {
                        compressedPaths.clear();
                        compressedPaths.addAll(paths);
                        dismissLoadingDialog();
                        pendingCompressions--;
                        // A post that submitPost deferred because compression was running is
                        // resumed here, on the main thread, once the last pending run finishes.
                        if (postPending && pendingCompressions == 0) {
                            postPending = false;
                            submitPost();
                        }
                    }
                }));
    }

    /**
     * Prefers the newer card URL and passes isFirst through WebViewArgumentsManager; otherwise it
     * appends "?isFirst=" plus the boolean to the older URL. Either way the first-tip flag is
     * cleared. When both URLs are empty, nothing happens.
     */
    private void openPublishRouter(boolean guideFlag) {
        if (!TextUtils.isEmpty(FeedPublishConfig.getOptUrlNew())) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("isFirst", guideFlag);
            WebViewArgumentsManager.getInstance().setParams(paramsMap);
            WBRouter.navigateForResult(getActivity(), FeedPublishConfig.getOptUrlNew(), REQUEST_CODE_ROUTER);
            FeedPublishConfig.setFirstPublishTipFlag(false);
        } else if (!TextUtils.isEmpty(FeedPublishConfig.getOptUrl())) {
            String optUrl = FeedPublishConfig.getOptUrl() + "?isFirst=" + guideFlag;
            WBRouter.navigateForResult(getActivity(), optUrl, REQUEST_CODE_ROUTER);
            FeedPublishConfig.setFirstPublishTipFlag(false);
        }
    }

    /**
     * Counts selected images whose size in MB exceeds selectionSpec.originalMaxSize;
     * openMediaPicker must have created selectedItemCollection and selectionSpec before this runs.
     */
    private int countOverSizeOriginals() {
        int count = selectedItemCollection.count();
        int overSize = 0;
        for (int i = 0; i < count; i++) {
            Item item = selectedItemCollection.asList().get(i);
            if (item.isImage() && PhotoMetadataUtils.getSizeInMB(item.getSize()) > selectionSpec.originalMaxSize) {
                overSize++;
            }
        }
        return overSize;
    }

    /**
     * Shows a progress dialog, then chooses the request type: audio wins over images, and images
     * over text.
     */
    private void submitPost() {
        showProgressDialog(10000, getString(R.string.m_biz_feed_str_auto_1748));
        String str = getFormattedText();
        // buttonType falls back from the launch argument to the stored preference, then to
        // analysisNameAlt, and stays empty if all three are empty.
        if (TextUtils.isEmpty(buttonType)) {
            buttonType = UserInfoSPManager.getInstance().getFeedButtonType();
        }
        if (TextUtils.isEmpty(buttonType) && !TextUtils.isEmpty(analysisNameAlt)) {
            buttonType = analysisNameAlt;
        }
        if (hasAudioContent()) {
            sendAudioPost(str);
        } else if (hasMediaItems()) {
            WBLogger.d("sendAndForward======2");
            // While compression is still running, the post is only marked pending and the method
            // returns before finishing the host; the compression callback calls submitPost again,
            // which shows the dialog anew.
            if (pendingCompressions > 0) {
                postPending = true;
                return;
            }
            sendImagePost(str);
        } else {
            postPresenter.postTextFeed(str, getVisibleType(), buildTopicParams(false), buildTopicParams(true), buttonType, sortMentions(), String.valueOf(sceneTypeValue), getExtraParams(), extraInfo, postCallback);
        }
        // Except when buttonTypeValue is "5", the host activity is closed right after the request
        // is started, so the outcome is handled by postCallback rather than by this screen.
        if (!TextUtils.equals(buttonTypeValue, "5")) {
            dismissLoadingView();
            finishHostActivity();
        }
    }

    /**
     * Removes every suggestion whose name contains none of the characters in keyWord, and rebuilds
     * the adapter after each removal. For text "cat", a tag "dog" shares no character and is
     * dropped, while "tag" contains 't' and 'a' and stays.
     */
    private void filterTopicsByKeyword(String keyWord) {
        if (suggestedTagList != null && suggestedTagList.size() > 0) {
            Iterator<TopicModel> iterator = suggestedTagList.iterator();
            while (iterator.hasNext()) {
                matchFlag = true;
                TopicModel topicModel = iterator.next();
                char[] keyWordChars = keyWord.toCharArray();
                String tagName = topicModel.name;
                for (int i = 0; i < keyWordChars.length; i++) {
                    if (tagName.contains(String.valueOf(keyWordChars[i]))) {
                        matchFlag = false;
                    }
                }
                if (matchFlag) {
                    iterator.remove();
                    //更新UI
                    promptTags.setAdapter(new HotTagsAdapter(suggestedTagList, suggestedTopics));
                }
            }
        }
    }

    /**
     * Clears the recorder panel, the status view, the stored recorder and audioUrl, and unlocks
     * album and camera. The audio button's selected state is left as it was, and the stored feed
     * draft is cleared.
     */
    private void resetVoiceState() {
        recoderPanel.resetPanel();
        recoderPanel.setShowBottomBar(false);
        mFeedAddRecord.setVisibility(View.GONE);
        mFeedAddRecord.reset();
        isRecording = false;
        setAudioRecoder(null);
        audioUrl = null;
        album.setSelected(false);
        takePicture.setSelected(false);
        UserInfoSPManager.getInstance().clearFeedDraft();
    }

    /**
     * The forwarded text is set before this fragment adds itself as a watcher, so its own
     * afterTextChanged does not run for it. The LengthFilter is installed after setText, so it
     * limits later edits rather than the preset text.
     */
    private void initEditText() {
        if (!TextUtils.isEmpty(forwardContent)) {
            editText.setText(forwardContent);
            restoreMentionSpans();
            editText.setSelection(forwardContent.length(), forwardContent.length());
        }
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT_LENGTH)});
        editText.addTextChangedListener(this);
    }

    /**
     * Returns true only when nothing needs confirming. With isSystemBackKey false, the host is
     * finished here; with true, the caller lets the system close it. While recording, it only
     * shows a toast and returns false.
     */
    private boolean handleBackPressed(boolean isSystemBackKey) {
        boolean z = false;
        if (isRecording) {
            ToastManager.show(getString(R.string.m_biz_feed_str_auto_1746));
        } else {
            hideSoftInput(editText);
            // With any text, image or audio, a confirm dialog is shown and false is returned so
            // the system back press is consumed. Confirming clears all three drafts, stops
            // playback and finishes the activity.
            if (hasMediaItems() || hasTextInput() || hasAudioContent()) {
                showAlertDialog(getString(R.string.m_biz_feed_str_auto_1443),
                        WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1680),
                        WBContext.getAppContext().getString(R.string.basic_base_cancel),
                        WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1681), null, new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                UserInfoSPManager.getInstance().clearFeedImageDraft();
                                UserInfoSPManager.getInstance().clearFeedTextDraft();
                                UserInfoSPManager.getInstance().clearFeedDraft();
                                stopAudioPlayback();
                                EventBus.getDefault().post(new DismissTipsEvent());
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
            } else {
                if (!isSystemBackKey) {
                    finishHostActivity();
                }
                z = true;
            }
        }
        return z;
    }

    /**
     * A null model or one without a tag list, or an empty result while no suggestions are shown,
     * hides the row. An empty result while suggestions exist leaves the row unchanged.
     */
    private void updateSuggestedTags(final TagsModel tagsModel) {
        if (tagsModel != null && tagsModel.tags != null && (tagsModel.tags.size() != 0 || suggestedTagList.size() != 0)) {
            if (tagsModel.tags.size() > 0) {
                mFeedAliAddTag.setVisibility(View.VISIBLE);
                // Without hasSuggestion the list is replaced by the first five results, or by all
                // of them when there are five or fewer.
                if (tagsModel.tags.size() > 5) {
                    // With hasSuggestion, a full list of five or more drops its last entry and
                    // puts the first result in front; an empty list takes up to five results; a
                    // partial list gains the first result at the front. In both non-empty cases
                    // the result is skipped when it is already in the list.
                    if (hasSuggestion) {
                        if (suggestedTagList.size() >= 5) {
                            if (containsSelectedTopic(tagsModel.tags.get(0))) {
                                return;
                            }
                            suggestedTagList.removeLast();
                            suggestedTagList.addFirst(tagsModel.tags.get(0));
                        } else if (suggestedTagList.size() == 0) {
                            suggestedTagList.addAll(tagsModel.tags.subList(0, 5));
                        } else {
                            if (containsSelectedTopic(tagsModel.tags.get(0))) {
                                return;
                            }
                            suggestedTagList.addFirst(tagsModel.tags.get(0));
                        }
                    } else {
                        suggestedTagList.clear();
                        suggestedTagList.addAll(tagsModel.tags.subList(0, 5));
                    }
                } else {
                    if (hasSuggestion) {
                        if (suggestedTagList.size() >= 5) {
                            if (containsSelectedTopic(tagsModel.tags.get(0))) {
                                return;
                            }
                            suggestedTagList.removeLast();
                            suggestedTagList.addFirst(tagsModel.tags.get(0));
                        } else if (suggestedTagList.size() == 0) {
                            suggestedTagList.addAll(tagsModel.tags);
                        } else {
                            if (containsSelectedTopic(tagsModel.tags.get(0))) {
                                return;
                            }
                            suggestedTagList.addFirst(tagsModel.tags.get(0));
                        }
                    } else {
                        suggestedTagList.clear();
                        suggestedTagList.addAll(tagsModel.tags);
                    }
                }
                promptTags.setAdapter(new HotTagsAdapter(suggestedTagList, suggestedTopics));
                // Tapping a chip adds its topic; the chip is disabled only if addTopicTag accepted
                // it, so a duplicate or over-limit tap leaves it tappable.
                promptTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        TopicModel tag = suggestedTagList.get(position);
                        SensorsAnalyticsUitl.feedPublisherTag(getContext());  //点击推荐话题添加
                        View child = view.findViewById(R.id.tag_content);
                        if (child.isEnabled() && addTopicTag(tag)) {
                            child.setEnabled(false);
                        }
                        return false;
                    }
                });
            }
        } else {
            mFeedAliAddTag.setVisibility(View.GONE);
        }
    }

    /**
     * Stops playback before posting, and refuses empty posts with a toast; the publish button's
     * colour alone does not block the click.
     */
    private void tryPost() {
        if (hasMediaItems() || hasAudioContent() || hasTextInput()) {
            stopAudioPlayback();  //播放器先停止播放
            submitPost();
        } else {  //不能提交空内容
            showToast(getString(R.string.m_biz_feed_str_auto_1744));
        }
    }

    /**
     * Toggles the recorder panel. On closing, focusLayout gives up focus so the text field can
     * take it and the keyboard can be raised; on opening, the keyboard is hidden first.
     */
    private void switchToVoicePanel() {
        if (isRecorderPanelVisible()) {
            focusLayout.setFocusable(false);
            focusLayout.setFocusableInTouchMode(false);
            editText.requestFocus();
            showSoftInput(editText);
            hideRecorderPanel();
        } else {
            hideSoftInput(editText);
            showRecorderPanel();
        }
    }

    /**
     * Derives the scene once: with no scene set and a text card attached, it uses scene 1 with the
     * card id and returns early. Otherwise buttonTypeValue "5" gives scene 2 with broadcast and
     * room ids, and a unifiedJump gives scene 3, which also overwrites buttonType with
     * analysisName.
     */
    private void fillPostParams() {
        if (sceneTypeValue == -1) {
            if (textCard != null && textCard.getData() != null) {
                sceneTypeValue = 1;
                postParams.put("cardId", String.valueOf(textCard.getData().id));
                return;
            }
        }
        if (TextUtils.equals(buttonTypeValue, "5")) {
            sceneTypeValue = 2;
            postParams.put("broadcastId", broadcastId);
            postParams.put("roomId", roomId);
        } else if (!TextUtils.isEmpty(unifiedJump)) {
            sceneTypeValue = 3;
            buttonType = analysisName;
            postParams.put("unifiedJump", unifiedJump);
            postParams.put("analysisName", analysisName);
            postParams.put("imageUrl", imageUrl);
            postParams.put("title", title);
        }
    }

    /**
     * Collapsing the app bar slides the album grid up to fill the screen. The grid is scrolled to
     * the top again after 50 ms because the layout change can move its position.
     */
    private void scrollAppBarToTop() {
        mRecyclerViewPhoto.scrollToPosition(0);
        mAppBarLayout.setExpanded(false, true);
        appBarExpanded = true;
        mRecyclerViewPhoto.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerViewPhoto.scrollToPosition(0);
            }
        }, 50);
    }

    /**
     * Rejects a topic already selected, which is checked with equals, and any addition beyond the
     * limit, which is 3 unless the config gives a value above -1; a config value of 0 therefore
     * blocks every tag. Reaching the limit hides the suggestion row. Returns true only when the
     * topic was added.
     */
    private boolean addTopicTag(TopicModel topic) {
        if (selectedTopics == null) {
            selectedTopics = new ArrayList<>();
        }
        if (selectedTopics.contains(topic)) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1726));
            return false;
        }

        int tagCount = 3;
        if (FeedPublishConfig.getMaxTagCount() > -1) {
            tagCount = FeedPublishConfig.getMaxTagCount();
        }
        if (tagCount <= selectedTopics.size()) {
            ToastManager.show(FeedPublishConfig.getTagCountText());
            return false;
        }
        selectedTopics.add(topic);
        if (selectedTopics.size() >= tagCount) {
            mFeedAliAddTag.setVisibility(View.GONE);
        }
        setTopicTags(selectedTopics);
        return true;
    }

    /**
     * Chooses the label from isPublic, where only 1 means public.
     */
    private void initVisiblePos() {
        visiblePos.setText(isPublic == 1 ? TEXT_PUBLIC_VISIBLE : TEXT_FRIENDS_VISIBLE);
        updateVisiblePosIcon();
    }

    /**
     * Media types the game config allows in share mode. onViewCreated treats null as allowing
     * none, and otherwise checks for "text", "image" and "audio".
     */
    private ArrayList<String> getAllowedMediaTypes() {
        return FeedPublishConfig.getEditableTypes(gameId);
    }

    private int imageItemSize;

    /**
     * Computed once and cached: the screen width minus 42 dp of padding, divided by the grid's
     * span count. On a 1080 px wide screen at density 3, 42 dp is about 126 px, giving about (1080
     * − 126) / 3 = 318 px per cell.
     */
    private int getImageItemSize(Context context) {
        if (imageItemSize == 0) {
            int spanCount = ((GridLayoutManager) addImageContent.getLayoutManager()).getSpanCount();
            imageItemSize = (context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(getActivity(), 42)) / spanCount;
        }
        return imageItemSize;
    }

    /**
     * For a content URI, it queries the id, MIME type and size and builds the Item from that
     * cursor row. A plain path, a missing context, a null cursor or an empty result falls back to
     * a path-only Item. The cursor is closed on both cursor paths.
     */
    private Item toItem(String path) {
        if (path.startsWith("content") && getContext() != null) {
            String[] uri = new String[]{MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.MIME_TYPE,
                    MediaStore.MediaColumns.SIZE};
            ContentResolver cr = getContext().getContentResolver();
            Cursor temp = cr.query(Uri.parse(path), uri, null, null, null);
            if (temp != null) {
                if (temp.moveToNext()) {
                    Item item = new Item(temp);
                    temp.close();
                    return item;
                }
                temp.close();
            }
        }
        return new Item(path);
    }

    /**
     * Same limit rule as addTopicTag: the configured count when above -1, otherwise 3.
     */
    private int getMaxTagCount() {
        return FeedPublishConfig.getMaxTagCount() > -1 ? FeedPublishConfig.getMaxTagCount() : 3;
    }

    /**
     * Covers the screen, except the bottom 260 dp where the recorder panel sits, with a
     * transparent popup that swallows taps while recording and shows a throttled toast. needShow
     * false dismisses it. The popup is created once and reused.
     */
    private void showRecordingMask(boolean needShow) {
        FragmentActivity activity = getActivity();
        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (popupWindow == null) {
            popupWindow = new PopupWindow(activity);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (!tryAcquireThrottle()) {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        popupWindow.setWidth(DisplayUtil.getScreenWidth(activity));
        popupWindow.setHeight(DisplayUtil.getScreenHeight(activity) - DisplayUtil.dip2px(activity, 260));
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setContentView(view);
        if (needShow) {
            CrashLogUtil.logCallInfo("PublishFeedFragment-1");
            popupWindow.showAtLocation(editText,
                    LayoutUtils.mirrorGravity(Gravity.NO_GRAVITY), 0, 0);
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * An explicit scene parameter from the caller wins; otherwise postParams, as filled by
     * fillPostParams, is sent as JSON.
     */
    private String getExtraParams() {
        if (!TextUtils.isEmpty(sceneParam)) {
            return sceneParam;
        } else {
            return gson.toJson(postParams);
        }
    }

    /**
     * The adapter's current list, which is also given to the picker as its pre-selection and used
     * to overwrite selectedItemCollection.
     */
    private ArrayList<Item> getSelectedItems() {
        return (ArrayList<Item>) imagePickerAdapter.getSelectedItems();
    }

    /**
     * A topic whose id is the literal "tagName" becomes {"tagName": name}; any other becomes
     * {"tagId": id}, plus "name" when isTagNew. For example, topic id 7 named "cats" gives
     * {tagId=7} or {tagId=7, name=cats}.
     */
    private ArrayList<HashMap<String, String>> buildTopicParams(boolean isTagNew) {
        ArrayList<HashMap<String, String>> mListParams = new ArrayList<>(3);
        if (selectedTopics != null && selectedTopics.size() > 0) {
            for (int j = 0; j < selectedTopics.size(); j++) {
                TopicModel topic = selectedTopics.get(j);
                HashMap<String, String> hashMap = new HashMap<>();
                if (TextUtils.equals(topic.id, "tagName")) {
                    hashMap.put(topic.id, topic.name);
                } else {
                    hashMap.put("tagId", topic.id);
                    if (isTagNew) {
                        hashMap.put("name", topic.name);
                    }
                }
                mListParams.add(hashMap);
            }
        }
        return mListParams;
    }

    /**
     * The audio button shows the keyboard icon at once, and the panel becomes visible 200 ms
     * later, after callers have hidden the soft keyboard.
     */
    private void showRecorderPanel() {
        audio.setImageResource(R.drawable.m_feed_ic_publish_keyboard);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recoderPanel.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * A missing stored level counts as 1; a non-numeric stored value would make Integer.valueOf
     * throw NumberFormatException.
     */
    private int getUserLevel() {
        return Integer.valueOf(UserInfoSPManager.getInstance().getLevel() == null ? "1" : UserInfoSPManager.getInstance().getLevel());
    }

    /**
     * Whitespace-only text counts as no text for posting and for the publish button.
     */
    private boolean hasTextInput() {
        return !TextUtils.isEmpty(editText.getText().toString().trim());
    }

    /**
     * Clears the first-publish flag at once so the tip is shown a single time. The tip hides
     * itself after 3 s, or earlier on any touch release through dispatchTouchEvent.
     */
    private void showTextCardTip() {
        FeedPublishConfig.setFirstPublishFlag(false);//只提醒一次
        if (textCardTipView == null) {
            textCardTipView = textCardTipStub.inflate();
            textCardTipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textCardTipView.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * Counts compressed paths too, so images still count while selectedItems and compressedPaths
     * are briefly out of step.
     */
    private boolean hasMediaItems() {
        return (selectedItems != null && selectedItems.size() > 0) || (compressedPaths != null && compressedPaths.size() > 0);
    }

    private void showTipDialog(String message) {
        TextTipDialogFragment.createBuilder(getActivity(), getFragmentManager())
                .setText(message)
                .show();
    }

    /**
     * Stores the card JSON, inflates the card view on first use and binds the parsed TextCard. An
     * empty string does nothing.
     */
    public void showTextCard(String card) {
        if (TextUtils.isEmpty(card)) {
            return;
        }
        UserInfoSPManager.getInstance().setFeedCard(card);
        if (textCard == null) {
            textCard = (EditTextCard) textCardStub.inflate();
        }
        if (textCard != null) {
            TextCard data = gson.fromJson(card, TextCard.class);
            textCard.setData(data);
            textCard.setPackUp(false);
            // While recording, the card is forced to stay expanded. Expanding it while the
            // keyboard is hidden opens the recorder panel so the user can read the card while
            // recording.
            textCard.setOnPackUpListener(new BaseTextCardView.OnPackUpListener() {
                @Override
                public void onPackUpChanged(boolean fold) {
                    if (isRecording) {
                        textCard.setPackUp(false);
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
                        return;
                    }
                    if (!fold && !keyboardShown) {
                        showRecorderPanel();
                    }
                }
            });
            // Deleting the card while a recording exists asks for confirmation, then deletes the
            // recording as well; without a recording the card is simply cleared. Both paths reset
            // the voice state, and deletion is refused during recording.
            textCard.setDeleteListener(new View.OnClickListener() {
                                           @SensorsDataInstrumented
                                           @Override
                                           public void onClick(View v) {
                                               if (isRecording) {
                                                   ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
                                               } else {
                                                   if (hasAudioContent()) {
                                                       showAlertDialog(getString(R.string.m_biz_feed_str_auto_1751),
                                                               getString(R.string.m_biz_feed_str_auto_1752),
                                                               getString(R.string.m_biz_feed_str_auto_1753),
                                                               WBContext.getAppContext().getString(R.string.basic_base_cancel), new View.OnClickListener() {
                                                                   @SensorsDataInstrumented
                                                                   @Override
                                                                   public void onClick(View v) {
                                                                       textCard.setData(null);
                                                                       textCard.setVisibility(View.GONE);
                                                                       recoderPanel.deleteRecord();
                                                                       resetVoiceState();
                                                                       SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                                   }
                                                               }, null);
                                                   } else {
                                                       textCard.setData(null);
                                                       textCard.setVisibility(View.GONE);
                                                       resetVoiceState();
                                                   }
                                               }
                                               SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                           }
                                       }
            );
            if (textCard.getVisibility() == View.GONE) {
                textCard.setVisibility(View.VISIBLE);
            }

            // Shows the card text alongside the recording status view.
            if (mFeedAddRecord != null) {
                mFeedAddRecord.setLrc(data.content);
            }
        }
    }

    /**
     * Lets the event through first, then hides the card tip on every touch release.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (textCardTipView != null && textCardTipView.getVisibility() == View.VISIBLE) {
                textCardTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Leaving the screen while recording stops the recorder, discards the recording, refreshes the
     * publish button and removes the touch mask.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isRecording) {
            isRecording = false;
            //录音的时候换后台,停止录音，并清除草稿
            AudioRecoderManager.getInstance().stopRecord(getActivity());
            resetVoiceState();
            updatePublishButton();
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Setting selectedItems to null makes late callbacks from downloads or the camera return early
     * instead of adding to a dead screen.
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
     * Returns false when the touch falls strictly inside the text field or the text card, so the
     * keyboard stays; returns true everywhere else, including any view that is not an EditText.
     * Edge pixels count as outside because the comparisons are strict.
     */
    @Override
    public boolean shouldHideKeyboard(View v, MotionEvent ev) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // A tap inside the text field also closes the recorder panel, but only when no card is
            // shown or the card is packed up.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                if (recoderPanel != null && isRecorderPanelVisible()) {
                    if (textCard == null || textCard.isPackUp()) {
                        hideRecorderPanel();
                    }
                }
                WBLogger.d("editText text 1");
                return false;
            } else {
                if (textCard != null) {
                    textCard.getLocationInWindow(l);
                    int left1 = l[0], top1 = l[1], bottom1 = top1 + textCard.getHeight(), right1 = left1 + textCard.getWidth();
                    if (ev.getX() > left1 && ev.getX() < right1 && ev.getY() > top1 && ev.getY() < bottom1) {
                        return false;
                    }
                }
                WBLogger.d("editText text 0");
                return true;
            }
        }
        return true;
    }

    /**
     * Hiding the cursor and clearing focus keep the field from looking active while the keyboard
     * is down.
     */
    @Override
    public void onKeyboardHidden(int keyboardHeight) {
        keyboardShown = false;
        editText.setCursorVisible(false);
        editText.clearFocus();
        WBLogger.d("hide----" + keyboardHeight);
    }

    /**
     * The keyboard and the bottom panels exclude each other: both the recorder and album panels
     * are closed when the keyboard appears, and the tab bar is restored.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        keyboardShown = true;
        if (isRecorderPanelVisible()) {
            hideRecorderPanel();
        }
        if (isAlbumPanelVisible()) {
            hideAlbumPanel();
            if (mTabParent.getVisibility() != View.VISIBLE) {
                mTabParent.setVisibility(View.VISIBLE);
            }
        }
        editText.setCursorVisible(true);
        WBLogger.d("show----" + keyboardHeight);
    }

    /**
     * Blocked in share mode when the config forbids tag edits. After removing the topic at index
     * i, the matching suggestion chip, found by comparing the topic with each chip's tag, is
     * enabled again, the suggestion row is shown if it holds entries, and adding is unlocked below
     * the limit.
     */
    @Override
    public void onTagDeleted(int i) {
        if (isShareMode() && !FeedPublishConfig.isTagEditable(gameId)) {
            ToastManager.show(getString(R.string.m_biz_feed_str_auto_1750));
            return;
        }
        if (selectedTopics.size() <= 0) {
            return;
        }
        TopicModel deletedTag = selectedTopics.remove(i);
        selectedTagsAdapter.notifyDataChanged();
        int childCount = promptTags.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View child = promptTags.getChildAt(j);
            TextView tag = child.findViewById(R.id.tag_content);
            if (deletedTag.equals(tag.getTag())) {
                tag.setEnabled(true);
                break;
            }
        }

        if (suggestedTagList.size() > 0) {
            mFeedAliAddTag.setVisibility(View.VISIBLE);
        }
        if (selectedTopics.size() < getMaxTagCount()) {
            addTopic.setSelected(false);
        }
    }

    /**
     * Registers the text watcher that drives suggestions. A shrinking text rolls back
     * atSearchStart and suggestPos and either clears the suggestions, when the text is empty, or
     * filters them against the remaining text; a growing text goes to handleAtSearch.
     */
    public void initTagSuggestion() {
        setTagSuggestListener(new BaseFeedFragment.TagSuggestListener() {
            @Override
            public void afterTextChanged(Editable s) {
                currentTextLength = s.length();
                if (currentTextLength < lastTextLength) {
                    // Indices are compared with the raw length, so once the text gets shorter than
                    // the last delimiter index, that delimiter is forgotten and searches start
                    // from the beginning again.
                    if (s.length() < atSearchStart) {
                        atSearchStart = -1;
                    }
                    if (s.length() < suggestPos) {
                        suggestPos = s.length();
                    }
                    if (s.length() == 0) {
                        suggestedTagList.clear();
                        mFeedAliAddTag.setVisibility(View.GONE);
                        hasSuggestion = false;
                    } else {
                        filterTopicsByKeyword(s.toString());
                    }
                } else {
                    handleAtSearch(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastTextLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastChangedText = s.subSequence(start, count + start);
            }
        });
    }

    /**
     * A throttled call returns false, so a rapid second back press is ignored.
     */
    @Override
    public boolean canExit() {
        if (tryAcquireThrottle()) {
            return false;
        }
        return handleBackPressed(true);
    }

    /**
     * Builds the album panel and configures the shared picker spec. The panel opens only when the
     * post type is not 6, no audio was passed in, the input style is neither "2" nor "3", and
     * either clickAble is true or the style is "1".
     */
    public void openMediaPicker(boolean clickAble) {
        albumCollection = new AlbumCollection();
        if (postType != 6
                && TextUtils.isEmpty(audioUrl) && !"2".equals(defaultInputStyle)
                && !"3".equals(defaultInputStyle)) {
            if (clickAble || "1".equals(defaultInputStyle)) {
                openAlbumPanel();
            }
        }
        // Style "2" starts with the recorder panel open; style "3" starts with both panels closed
        // and the keyboard raised after 50 ms.
        if (!"1".equals(defaultInputStyle)) {
            if ("2".equals(defaultInputStyle)) {
                hideSoftInput(editText);
                recoderPanel.setVisibility(View.VISIBLE);
                mFeedAddRecord.setVisibility(View.GONE);
                recoderPanel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSoftInput(editText);
                        showRecorderPanel();
                    }
                }, 100);
            } else if ("3".equals(defaultInputStyle)) {
                editText.setVisibility(View.VISIBLE);
                focusLayout.setFocusable(false);
                focusLayout.setFocusableInTouchMode(false);
                hideAlbumPanel();
                hideRecorderPanel();
                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editText.setVisibility(View.VISIBLE);
                        showSoftInput(editText);
                    }
                }, 50);
            }
        }
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setVisibility(View.VISIBLE);
            }
        }, 100);
        // The builder writes its settings into the SelectionSpec singleton, which is read back
        // below: images only, up to nine, camera cell enabled, current images pre-selected, and
        // gridExpectedSize 0 so showAlbumMedia falls back to four columns.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(WBBuildConfig.getPackageName() + ".fileprovider"))
                .maxSelectable(9)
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
                    public void onSelected(@NonNull List<Uri> uri, @NonNull List<String> path) {
                    }
                });
        if (getContext() != null) {
            selectedItemCollection = new SelectedItemCollection(getContext());
            albumsAdapter = new AlbumsAdapter(getContext(), null, false);
            albumsSpinner = new AlbumsSpinner(getContext());
        }
        selectionSpec = SelectionSpec.getInstance();
        if (selectionSpec.capture) {
            mediaStoreCompat = new MediaStoreCompat(getActivity());
            mediaStoreCompat.setCaptureStrategy(selectionSpec.captureStrategy);
        }

        // Restores any saved selection and the original-image flag before the buttons are first
        // updated.
        selectedItemCollection.onCreate(savedState);
        if (savedState != null) {
            originalChecked = savedState.getBoolean(KEY_CHECK_STATE);
        }
        updateSelectionButtons();
        albumsSpinner.setOnItemSelectedListener(this);
        albumsSpinner.setSelectedTextView(mTextViewTitle);
        albumsSpinner.setPopupAnchorView(mToolbarPhoto);
        albumsSpinner.setAdapter(albumsAdapter);
        // Loading the albums calls back into onAlbumLoad, which picks the album to show and fills
        // the grid.
        albumCollection.onCreate(getActivity(), this);
        albumCollection.onRestoreInstanceState(savedState);
        albumCollection.loadAlbums();
        if (selectionSpec.maxSelectable == 1) {//单选
            mBottomToolbar.setVisibility(View.GONE);
        }

        // Pre-selected items are marked in the picker's collection so the grid shows them checked.
        ArrayList<Item> selectedItemsTmp = selectionSpec.preSelectedItems;//预选
        if (selectedItemsTmp != null) {
            selectedItemCollection.setDefaultSelection(selectedItemsTmp, 1);
        }
        mButtonPreview.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WanbaPreviewActivity.class);
                intent.putExtra("extra_default_bundle", selectedItemCollection.getDataWithBundle());
                intent.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, originalChecked);
                startActivityForResult(intent, REQUEST_CODE_PREVIEW);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Apply closes the panel only when at least one image is attached.
        mButtonApply.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (selectedItems.size() > 0) {
                    hideAlbumPanel();
                    mTabParent.setVisibility(View.VISIBLE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // When any selected image is over the original-size limit, a dialog with the count
        // replaces the toggle; otherwise the checkbox flips and the spec's listener is told.
        mOriginalLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                int count = countOverSizeOriginals();
                if (count > 0) {
                    DialogFragment incapableDialog = IncapableDialog.newInstance("",
                            getString(R.string.error_over_original_count, count, selectionSpec.originalMaxSize));
                    if (getActivity() != null) {
                        incapableDialog.show(getActivity().getSupportFragmentManager(),
                                IncapableDialog.class.getName());
                    }
                } else {
                    originalChecked = !originalChecked;
                    mOriginal.setChecked(originalChecked);
                    if (selectionSpec.onCheckedListener != null) {
                        selectionSpec.onCheckedListener.onCheck(originalChecked);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                collapseAppBar();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mToolbarPhoto.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                collapseAppBar();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Scrolling the page closes the album panel once images are attached. The threshold is 2
        // px, or 20 px on screens 1080 px wide or narrower.
        scrollView.setOnScrollListener(new FixScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                if (getContext() != null) {
                    int height = ScreenUtil.getScreenWidth(getContext());
                    int scrollDistance = 2;
                    if (height <= 1080) {
                        scrollDistance = 20;
                    }
                    if (selectedItems.size() > 0 && Math.abs(y) > scrollDistance) {
                        hideAlbumPanel();
                    }
                }
            }
        });
        // Only while the album panel is visible, the offset chooses one of three layouts. Fully
        // scrolled up: the bottom toolbar and photo toolbar are shown and the fake tabs hidden.
        // Offset 0: the fake tabs are hidden, the margin becomes 260 dp and the real tabs return.
        // In between: the toolbars are hidden and the fake tabs shown with a 308 dp margin.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (isAlbumPanelVisible()) {
                    if (appBarLayout.getTotalScrollRange() == Math.abs(i)) {
                        appBarExpanded = true;
                        if (mBottomToolbar.getVisibility() == View.GONE) {
                            mBottomToolbar.setVisibility(View.VISIBLE);
                            mToolbarPhoto.setVisibility(View.VISIBLE);
                        }
                        if (mFakeTabLayout.getVisibility() == View.VISIBLE) {
                            mFakeTabLayout.setVisibility(View.GONE);
                        }
                    } else if (i == 0) {
                        appBarExpanded = false;
                        if (mFakeTabLayout.getVisibility() == View.VISIBLE) {
                            mFakeTabLayout.setVisibility(View.GONE);
                            if (getActivity() != null) {
                                int peekHeight = DensityUtil.dip2px(getActivity(), 260);
                                setAppBarBottomMargin(peekHeight);
                            }
                            mTabParent.setVisibility(View.VISIBLE);
                        }
                    } else {
                        appBarExpanded = false;
                        if (mBottomToolbar.getVisibility() == View.VISIBLE) {
                            mBottomToolbar.setVisibility(View.GONE);
                            mToolbarPhoto.setVisibility(View.GONE);
                        }
                        if (mFakeTabLayout.getVisibility() == View.GONE) {
                            mFakeTabLayout.setVisibility(View.VISIBLE);
                            mTabParent.setVisibility(View.GONE);
                            if (getActivity() != null) {
                                int peekHeight = DensityUtil.dip2px(getActivity(), 308);
                                setAppBarBottomMargin(peekHeight);
                            }
                        }
                    }
                }
            }
        });
        // Swipes on the panel container move the grid between its full-screen and resting
        // positions.
        mFixRelativeLayout.setOnTouchMoveListener(new FixRelativeLayout.OnTouchMoveListener() {
            @Override
            public void onSwipeUp() {
                scrollAppBarToTop();
            }

            @Override
            public void onSwipeDown() {
                collapseAppBar();
            }
        });
    }

    /**
     * Camera cell inside the album grid. The captured photo is appended without cropping and the
     * panel closes. After 400 ms the albums are reloaded so the new photo is listed, and the
     * picker selection is synced.
     */
    @Override
    public void onCapture() {
        SensorsAnalyticsUitl.clickPageButton(getActivity(), "publisher", "take_photo");
        if (tryAcquireThrottle()) {
            return;
        }
        if (!checkActionAllowed(takePicture)) {
            return;
        }
        WanbaPickerImage.from(this)
                .setSelectType(2)
                .setCropOptions(false, false)
                .setOriginResultListener(new WanbaPickerImage.OnOriginResultListener() {
                    @Override
                    public void onOriginResult(final Uri uri) {
                        if (selectedItems == null) {
                            return;
                        }
                        selectedItems.add(toItem(uri.toString()));
                        refreshImageList();
                        hideAlbumPanel();
                        editText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (albumCollection != null) {
                                    albumCollection.loadAlbums();
                                    selectedItemCollection.overwrite(getSelectedItems());
                                    notifyMediaAdapter();
                                    updateSelectionButtons();
                                }
                            }
                        }, 400);
                    }

                    @Override
                    public void onOriginResults(List<Uri> uriList) {
                    }
                })
                .build()
                .start();
    }

    /**
     * Requires the app bar's layout params to be CoordinatorLayout params; the cast throws
     * otherwise.
     */
    public void setAppBarBottomMargin(int margin) {
        ViewGroup.MarginLayoutParams lp = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        lp.bottomMargin = margin;
        mAppBarLayout.setLayoutParams(lp);
    }

    public void refreshAlbumAdapter() {
        albumMediaAdapter.updateVisibleItems();
    }

    public void setAudioRecoder(AudioRecoder audioRecoder) {
        this.audioRecoder = audioRecoder;
    }

    /**
     * A held recorder or an audio URL passed in by the caller both count as audio.
     */
    private boolean hasAudioContent() {
        return audioRecoder != null || !TextUtils.isEmpty(audioUrl);
    }

    /**
     * Despite its name, checks the suggestion list, so updateSuggestedTags skips a result that is
     * already suggested; an empty list never matches.
     */
    private boolean containsSelectedTopic(TopicModel topicModel) {
        if (suggestedTagList != null && suggestedTagList.size() > 0) {
            return suggestedTagList.contains(topicModel);
        }
        return false;
    }

    /**
     * Playback is left running while the floating feed service is active.
     */
    private void stopAudioPlayback() {
        if (AudioPlayManager.getInstance().isPlaying() && !FeedFloatServiceUtils.isServiceRunning(getContext(),
                FeedFloatServiceUtils.FLOAT_SERVICE)) {
            AudioPlayManager.getInstance().stop();
        }
    }

    private boolean isRecorderPanelVisible() {
        return recoderPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Works on the squeezed text from stripAtMentions. If the inserted text is only whitespace or
     * the listed punctuation, the segment since the last delimiter becomes the keyword. For
     * example, with "abc" typed and atSearchStart at -1, typing "," finds it at index 3, searches
     * "abc" and moves atSearchStart to 3.
     */
    private void handleAtSearch(Editable s) {
        String contentWithoutAt = stripAtMentions(s.toString());
        Matcher matcherCharacter = Pattern.compile("^[\\r\\s\\\u3002\\\uff0c\\\uff01\\\uff1f\\.\\,\\!\\?]*$").matcher(lastChangedText);
        if (matcherCharacter.find()) {  //判断新增的是否为symbol字符
            int currentPosition = contentWithoutAt.indexOf(lastChangedText.toString(), atSearchStart + 1);
            // A typed space is never found, because the squeezed text has no whitespace, so only
            // punctuation acts as a delimiter.
            if (currentPosition < 0) {
                // 空白字符已从内容中去掉，找不到分隔符时不截取
                return;
            }
            String searchKey = contentWithoutAt.substring(atSearchStart + 1, currentPosition);
            atSearchStart = currentPosition;
            suggestPos = currentPosition;
            hasSuggestion = true;
            requestTagSuggestions(searchKey);
        } else {
            // Otherwise a search is sent every five added characters. With suggestPos at 0,
            // reaching "hello" (length 5) searches "hello" and sets suggestPos to 5.
            String searchKey = atSearchStart < 0 ? contentWithoutAt : contentWithoutAt.substring(atSearchStart + 1);
            WBLogger.d("searchKey=====" + searchKey + "===suggestPos====" + suggestPos);
            if (contentWithoutAt.length() - suggestPos >= 5) {//5个字符，发起请求
                suggestPos = contentWithoutAt.length();
                requestTagSuggestions(searchKey);
            }
        }
    }

    /**
     * The panel cannot close while a recording is in progress; the user gets a throttled toast
     * instead.
     */
    private void hideRecorderPanel() {
        if (isRecording) {
            //录音没录完 也不能打开其他布局
            if (!tryAcquireThrottle()) {
                ToastManager.show(getString(R.string.m_biz_feed_str_auto_1743));
            }
        } else {
            audio.setImageResource(R.drawable.m_feed_ic_publish_audio);
            recoderPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the preview and apply buttons for zero, a single-selection pick, or several items,
     * using the spec's text resources when set. It also shows the original checkbox when the spec
     * allows it. It does nothing until the picker has been set up.
     */
    private void updateSelectionButtons() {
        if (!isAdded() || selectionSpec == null || selectedItemCollection == null) {
            return;
        }
        int selectedCount = selectedItemCollection.count();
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
        if (selectionSpec.originalable) {
            mOriginalLayout.setVisibility(View.VISIBLE);
            checkOriginalSize();
        } else {
            mOriginalLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Images and audio exclude each other: any image locks audio, and nine images also lock the
     * camera. The album stays unlocked so the selection can still be edited.
     */
    private void updateMediaButtons() {
        int mediaSize = imagePickerAdapter.getItemCount();
        if (mediaSize == 9) {
            album.setSelected(false);
            takePicture.setSelected(true);
            audio.setSelected(true);
        } else if (mediaSize == 0) {
            album.setSelected(false);
            takePicture.setSelected(false);
            audio.setSelected(false);
        } else {
            album.setSelected(false);
            takePicture.setSelected(false);
            audio.setSelected(true);
        }
    }

    /**
     * Every change restarts compression, so compressedPaths always follows the latest selection.
     * When images exist, an attached text card is removed, and the card is packed up in any case.
     */
    private void refreshImageList() {
        compressImages();
        imagePickerAdapter.setItems(selectedItems, getImageItemSize(getActivity()));
        updatePublishButton();
        if (isShareMode()) {
            // In share mode, the media buttons follow the image count only when the config allows
            // images; otherwise the locks set in onViewCreated stay.
            if (getAllowedMediaTypes() != null && getAllowedMediaTypes().contains("image")) {
                updateMediaButtons();
            }
        } else {
            updateMediaButtons();
        }
        if (imagePickerAdapter.getItemCount() == 0) {
            addImageContent.setVisibility(View.GONE);
        } else {
            addImageContent.setVisibility(View.VISIBLE);
            if (textCard != null && textCard.getData() != null) {
                textCard.setData(null);
                textCard.setVisibility(View.GONE);
            }
        }
        if (textCard != null) {
            textCard.setPackUp(true);
        }
    }

    /**
     * Changes only the button colour; tryPost checks again on click.
     */
    private void updatePublishButton() {
        boolean isEnable = hasTextInput() || hasMediaItems() || hasAudioContent();
        setLinkTextColor(btnPublish, isEnable);
    }

    /**
     * Unchecks the original option with a dialog when any selected image exceeds the size limit.
     */
    private void checkOriginalSize() {
        mOriginal.setChecked(originalChecked);
        if (countOverSizeOriginals() > 0 && originalChecked) {
            DialogFragment incapableDialog = IncapableDialog.newInstance("", getString(R.string.error_over_original_size, selectionSpec.originalMaxSize));
            if (getActivity() != null) {
                incapableDialog.show(getActivity().getSupportFragmentManager(), IncapableDialog.class.getName());
            }
            mOriginal.setChecked(false);
            originalChecked = false;
        }
    }

    /**
     * Three-column grid of attached images with 7 dp spacing. A drag helper reorders selectedItems
     * and compressedPaths together, and after a move the picker selection is overwritten so the
     * album grid shows the new order.
     */
    private void initImageRecycler() {
        FragmentActivity activity = getActivity();
        addImageContent.setLayoutManager(new FeedImageGridLayoutManager(activity, 3));
        imagePickerAdapter = new ImagePickerAdapter(this);
        imagePickerAdapter.setDeleteListener(this);
        imagePickerAdapter.setItems(selectedItems, getImageItemSize(activity));
        addImageContent.addItemDecoration(new MediaGridInset(3, DisplayUtil.dip2px(activity, 7f), false));
        addImageContent.setAdapter(imagePickerAdapter);
        ItemTouchHelper.Callback callback = new ItemTouchMoveHelper(selectedItems, compressedPaths,
                imagePickerAdapter, new ItemTouchMoveHelper.OnMoveFinshListener() {
            @Override
            public void onMoveFinish(List<Item> list) {
                if (list != null) {
                    selectedItemCollection.overwrite(getSelectedItems());
                    notifyMediaAdapter();
                }
            }
        });
        final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(addImageContent);
        addImageContent.addOnItemTouchListener(new OnRecyclerItemClickListener(addImageContent) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // With nine images any cell can be dragged; with fewer, the long press is ignored
                // at position selectedItems.size(), one past the last image.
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
        if (imagePickerAdapter.getItemCount() > 0) {
            addImageContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the suggestion row when the count equals the raw configured maximum. In share mode the
     * add button is locked by config alone; otherwise it is locked at getMaxTagCount.
     */
    private void setTopicTags(ArrayList<TopicModel> topicModels) {
        selectedTopics = topicModels;
        if (selectedTopics != null && selectedTopics.size() == FeedPublishConfig.getMaxTagCount()) {
            if (mFeedAliAddTag != null) {
                mFeedAliAddTag.setVisibility(View.GONE);
            }
        }
        if (selectedTopics != null) {
            selectedTagsAdapter = new SelectedTagsAdapter(selectedTopics, this);
            tagFlowLayout.setAdapter(selectedTagsAdapter);
        }
        if (isShareMode()) {
            addTopic.setSelected(!FeedPublishConfig.isTagEditable(gameId));
        } else {
            addTopic.setSelected(selectedTopics != null && selectedTopics.size() >= getMaxTagCount());
        }
    }

    /**
     * Any non-zero shareSource argument counts as share mode.
     */
    private boolean isShareMode() {
        return shareSource != 0;
    }

    /**
     * 1 for public, 0 for friends only, read from the label currently displayed.
     */
    private int getVisibleType() {
        return TextUtils.equals(visiblePos.getText(), TEXT_PUBLIC_VISIBLE) ? 1 : 0;
    }

    /**
     * Tag names passed in by the caller are resolved into topics asynchronously and then replace
     * the selected tags.
     */
    private void loadGameDefTags() {
        if (gameDefTags != null && gameDefTags.size() > 0) {
            postPresenter.loadGameDefTags(gameDefTags, new PostFeedActivity.LoadGameDefTagsCallback() {
                @Override
                public void onDefTagsLoaded(ArrayList<TopicModel> topics) {
                    setTopicTags(topics);
                }
            });
        }
    }

    /**
     * Same as loadGameDefTags, but with the config's default tags for the game; used in share
     * mode.
     */
    private void loadDefaultTags() {
        ArrayList<String> tags = FeedPublishConfig.getDefaultTags(gameId);
        if (tags != null && tags.size() > 0) {
            postPresenter.loadGameDefTags(tags, new PostFeedActivity.LoadGameDefTagsCallback() {
                @Override
                public void onDefTagsLoaded(ArrayList<TopicModel> topics) {
                    setTopicTags(topics);
                }
            });
        }

    }

    /**
     * An empty "all" album shows the empty view. Otherwise the previous media loader is destroyed
     * and its cursor released, then a new adapter and loader are built. The grid decoration is
     * added only once, and loading calls back into onAlbumMediaLoad.
     */
    private void showAlbumMedia(Album album) {
        if (album.isAll() && album.isEmpty()) { // Empty
            mRecyclerViewPhoto.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            if (albumMediaAdapter != null && albumMediaCollection != null) {
                albumMediaCollection.onDestroy();
                onAlbumMediaReset();
            }
            albumMediaCollection = new AlbumMediaCollection();
            mRecyclerViewPhoto.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            boolean singleSelect = selectionSpec.maxSelectable == 1;
            if (getContext() != null) {
                albumMediaAdapter = new AlbumMediaAdapter(getContext(),
                        selectedItemCollection, mRecyclerViewPhoto);
            }
            albumMediaAdapter.setCheckStateListener(this);
            albumMediaAdapter.setOnMediaClickListener(this);
            albumMediaAdapter.setOnPhotoCaptureListener(this);
            albumMediaAdapter.setRadioHidden(singleSelect);
            mRecyclerViewPhoto.setHasFixedSize(true);
            SelectionSpec selectionSpec = SelectionSpec.getInstance();
            int spanCount;
            if (selectionSpec.gridExpectedSize > 0) {
                spanCount = UIUtils.spanCount(getContext(), selectionSpec.gridExpectedSize);
            } else {
                spanCount = 4;
            }
            mRecyclerViewPhoto.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            int spacing = getResources().getDimensionPixelSize(R.dimen.media_grid_spacing);
            RecyclerView.ItemDecoration itemDecoration = mRecyclerViewPhoto.getItemDecorationCount() > 0 ? mRecyclerViewPhoto.getItemDecorationAt(0) : null;
            if (itemDecoration == null) {
                mRecyclerViewPhoto.addItemDecoration(new MediaGridInset(spanCount, spacing, false));
            }
            mRecyclerViewPhoto.setAdapter(albumMediaAdapter);
            if (getActivity() != null) {
                albumMediaCollection.onCreate(getActivity(), this);
            }
            albumMediaCollection.load(album, selectionSpec.capture);
        }
        currentAlbum = album;
    }

    /**
     * The recorder panel is closed before the throttle check. When the album panel is open, the
     * text field takes focus, and 100 ms later the keyboard rises and the panel closes; otherwise
     * the panel opens.
     */
    @OnClick(3888)
    public void album(View view) {
        SensorsAnalyticsUitl.clickPageButton(getActivity(), "publisher", "photos");
        hideRecorderPanel();
        if (tryAcquireThrottle()) {
            return;
        }
        if (!checkActionAllowed(album)) {
            return;
        }
        if (isAlbumPanelVisible()) {
            focusLayout.setFocusable(false);
            focusLayout.setFocusableInTouchMode(false);
            editText.requestFocus();
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput(editText);
                    hideAlbumPanel();
                }
            }, 100);
        } else {
            openAlbumPanel();
        }
    }

    /**
     * Blocked during recording and when the audio button is locked. The toast is suppressed when
     * buttonTypeValue is "5". Otherwise it asks for microphone permission, whose grant toggles the
     * recorder panel.
     */
    @OnClick(3908)
    public void audio(View view) {
        SensorsAnalyticsUitl.clickPageButton(getActivity(), "publisher", "voice");
        hideAlbumPanel();
        if (tryAcquireThrottle()) {
            return;
        }
        if (isRecording) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
            return;
        }
        if (audio.isSelected()) {
            if (!TextUtils.equals(buttonTypeValue, "5")) {
                ToastManager.show(isShareMode() ? getString(R.string.m_biz_feed_str_auto_1745) : getString(R.string.m_biz_feed_str_auto_1654));
            }
            return;
        }
        PublishFeedFragmentPermissionsDispatcher.onRecordAudioGrantedWithCheck(this);
    }

    /**
     * Toolbar camera button: the captured photo is appended and the list refreshed, without the
     * album reload that onCapture does.
     */
    @OnClick(5120)
    public void takePicture(View view) {

        SensorsAnalyticsUitl.clickPageButton(getActivity(), "publisher", "take_photo");
        if (tryAcquireThrottle()) {
            return;
        }
        if (!checkActionAllowed(takePicture)) {
            return;
        }

        WanbaPickerImage.from(PublishFeedFragment.this)
                .setSelectType(2)
                .setOriginResultListener(new WanbaPickerImage.OnOriginResultListener() {
                    @Override
                    public void onOriginResult(Uri uri) {
                        selectedItems.add(toItem(uri.toString()));
                        refreshImageList();
                    }

                    @Override
                    public void onOriginResults(List<Uri> uriList) {
                    }
                })
                .build()
                .start();
    }

    /**
     * Hides the keyboard, tries again after 50 ms and acts 50 ms after that. The first opening
     * animates the bottom margin from 0 to 260 dp over 200 ms; later openings jump the grid to the
     * top with a 308 dp margin.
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
                        if (albumShown) {
                            scrollAppBarToTop();
                            if (getActivity() != null) {
                                int maxHeight = DensityUtil.dip2px(getActivity(), 308);
                                setAppBarBottomMargin(maxHeight);
                                mFixRelativeLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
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
                        albumShown = true;
                    }
                }, 50);
            }
        }, 50);
    }

    public boolean isAlbumPanelVisible() {
        return mFixRelativeLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Restores the app bar, the icon and a zero margin, hides the panel container and shows the
     * tab bar again.
     */
    public void hideAlbumPanel() {
        collapseAppBar();
        album.setImageResource(R.drawable.m_feed_ic_publish_album);
        setAppBarBottomMargin(0);//恢复位置
        mFixRelativeLayout.setVisibility(View.GONE);//收起相册对话框
        if (mTabParent.getVisibility() != View.VISIBLE) {
            mTabParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A preview result replaces the whole selection and clears compressedPaths so it is
     * recompressed, then syncs the picker. The panel closes when the preview was left through its
     * apply action with items selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PREVIEW && data != null) {
                ArrayList<Item> selected = data.getBundleExtra("extra_result_bundle")
                        .getParcelableArrayList("state_selection");
                selectedItems.clear();
                compressedPaths.clear();
                if (selected != null && selected.size() > 0) {
                    selectedItems.addAll(selected);
                }
                refreshImageList();
                selectedItemCollection.overwrite(getSelectedItems());
                notifyMediaAdapter();
                updateSelectionButtons();
                if (selected != null && selected.size() > 0
                        && data.getBooleanExtra("clickApply", false)) {
                    hideAlbumPanel();
                }
            } else if (requestCode == 100 && data != null) {
                setTopicTags((ArrayList<TopicModel>) data.getSerializableExtra("tag_list"));
            }
        } else if (resultCode == 8195) {
            showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1735));
        } else if (requestCode == 8192 || requestCode == 8193) {
            if (textCard != null && !textCard.isPackUp()) {
                textCard.setPackUp(true);
            }
        }
    }

    /**
     * Storage denials call requestStoragePermission again, which starts a new request; the
     * microphone denial is only logged.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioDenied() {
        SensorsAnalyticsUitl.permission(getActivity(), "mic", "normal", "reject", "");
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageDenied() {
        onReadStorageDenied();
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    void onReadStorageDenied() {
        requestStoragePermission();
        SensorsAnalyticsUitl.permission(getActivity(), "storage", "critical", "reject", "");
    }

    /**
     * When the user has chosen never to be asked again, a guide dialog explains the permission
     * with its icon and description.
     */
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioNeverAskAgain() {
        List<PermissionGroup> list = new ArrayList<>();
        list.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc)));
        PermissionGuardDialogUtil.showGuardDialogWithDefaults(getActivity(), list);
        SensorsAnalyticsUitl.permission(getActivity(), "mic", "normal", "reject", "yes");
    }

    /**
     * Rationale callbacks show a guide that lets the user continue or cancel the pending request.
     */
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRecordAudioRationale(PermissionRequest request) {
        List<PermissionGroup> list = new ArrayList<>();
        list.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc)));
        PermissionGuardDialogUtil.showRationaleGuide(getActivity(), request, list);
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    @SuppressLint("NoCorrespondingNeedsPermission")
    void onStorageShowRationale(PermissionRequest request) {
        showStorageRationale(request);
    }

    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    @SuppressLint("NoCorrespondingNeedsPermission")
    void showStorageRationale(PermissionRequest request) {
        List<PermissionGroup> list = new ArrayList<>();
        list.add(new PermissionGroup(R.drawable.icon_permission_storage, getResources().getString(R.string.str_permission_storage), getResources().getString(R.string.str_permission_storage_selectphoto_desc)));
        PermissionGuardDialogUtil.showRationaleGuide(getActivity(), request, list);
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageNeverAskAgain() {
        showStorageNeverAskRationale();
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showStorageNeverAskRationale() {
        List<PermissionGroup> list = new ArrayList<>();
        list.add(new PermissionGroup(R.drawable.icon_permission_storage, getResources().getString(R.string.str_permission_storage), getResources().getString(R.string.str_permission_storage_selectphoto_desc)));
        PermissionGuardDialogUtil.showGuardDialogWithDefaults(getActivity(), list);
        SensorsAnalyticsUitl.permission(getActivity(), "storage", "critical", "reject", "yes");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds the album from the chosen cursor row; the "all" album counts the camera cell when
     * capture is enabled.
     */
    @Override
    @SensorsDataInstrumented
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        albumCollection.setStateCurrentSelection(position);
        albumsAdapter.getCursor().moveToPosition(position);
        Album album = new Album(albumsAdapter.getCursor());
        if (album.isAll() && SelectionSpec.getInstance().capture) {
            album.addCaptureCount();
        }
        showAlbumMedia(album);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * The picker's selection becomes the source of truth: selectedItems is rebuilt from it and
     * compressedPaths cleared so refreshImageList recompresses.
     */
    @Override
    public void onCheckStateChanged() {
        updateSelectionButtons();
        if (selectionSpec.onSelectedListener != null) {
            selectionSpec.onSelectedListener.onSelected(selectedItemCollection.asListOfUri(), selectedItemCollection.asListOfString());
        }
        if (selectedItemCollection != null && selectedItemCollection.asListOfString() != null) {
            selectedItems.clear();
            compressedPaths.clear();
            selectedItems.addAll(selectedItemCollection.asList());
            refreshImageList();
        }
    }

    /**
     * Selects the default album on the main looper. A stored selection beyond the last row falls
     * back to 0, and a cursor closed in the meantime stops the work.
     */
    @Override
    public void onAlbumLoad(final Cursor cursor) {
        albumsAdapter.swapCursor(cursor);

        // select default album.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || getContext() == null) {
                    return;
                }
                if (albumCollection.getCurrentSelection() > cursor.getCount() - 1) {
                    albumCollection.setStateCurrentSelection(0);
                }
                if (cursor.isClosed()) {
                    return;
                }
                cursor.moveToPosition(albumCollection.getCurrentSelection());
                albumsSpinner.setSelection(getContext(), albumCollection.getCurrentSelection());
                Album album = new Album(cursor);
                if (album.isAll() && SelectionSpec.getInstance().capture) {
                    album.addCaptureCount();
                }
                showAlbumMedia(album);
            }
        });
    }

    @Override
    public void onAlbumReset() {
        albumsAdapter.swapCursor(null);
    }

    /**
     * In single-select auto mode the tapped image goes to the crop screen with a timestamped
     * output file. Otherwise an image that is already attached opens the edit preview at its
     * index, and any other image opens the album preview.
     */
    @Override
    public void onMediaClick(Album album, Item item, int adapterPosition) {
        if (album == null && currentAlbum != null) {
            album = currentAlbum;
        }
        boolean checkState = (selectionSpec.autoType == 1) && (selectionSpec.maxSelectable == 1);
        if (checkState) {
            try {
                String cropPath = "crop" + System.currentTimeMillis() + ".jpg";
                String cropDir = WBStorageDirectoryManager.getCropDir();
                File cropFile = new File(cropDir);
                if (!cropFile.exists()) {
                    cropFile.mkdirs();
                }
                Uri destinationUri = Uri.fromFile(new File(cropDir, cropPath));
                if (item != null && destinationUri != null && getActivity() != null) {
                    Uri sourceUrl = item.getContentUri();
                    sourceUrl = sourceUrl == null ? Uri.fromFile(new File(item.getPath())) : sourceUrl;
                    UCrop.of(sourceUrl, destinationUri).freeStyleCropEnabled(true).hideBottomControls(true).start(getActivity(), REQUEST_CODE_CROP);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            ArrayList<Item> items = getSelectedItems();
            int position = -1;
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (item.equals(items.get(i))) {
                        position = i;
                        break;
                    }
                }
            }
            if (position != -1) {
                Intent intent = new Intent(getContext(), WanbaPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(WanbaBasePreviewActivity.PREVIEW_POSITION, position);
                bundle.putString("form", "imagePicker");
                bundle.putParcelableArrayList("state_selection", items);
                bundle.putString("priviewType", "editView");
                intent.putExtra("extra_default_bundle", bundle);
                startActivityForResult(intent, REQUEST_CODE_PREVIEW);
            } else {
                Intent intent = new Intent(getContext(), WanbaAlbumPreviewActivity.class);
                intent.putExtra("extra_album", album);
                intent.putExtra("extra_item", item);
                intent.putExtra("is_single", (selectionSpec.maxSelectable == 1));
                intent.putExtra("auto_type", selectionSpec.autoType);
                intent.putExtra("extra_default_bundle", selectedItemCollection.getDataWithBundle());
                intent.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, originalChecked);
                startActivityForResult(intent, REQUEST_CODE_PREVIEW);
            }
        }

    }

    /**
     * Removes the same index from selectedItems, the picker collection and compressedPaths to keep
     * them aligned. An index beyond a list's size is ignored for that list.
     */
    @Override
    public void onItemDelete(int position) {
        if (selectedItems != null && position < selectedItems.size()) {
            selectedItems.remove(position);
            selectedItemCollection.remove(position);
            selectedItemCollection.refresh();
            notifyMediaAdapter();
            updateSelectionButtons();
        }
        if (compressedPaths != null && position < compressedPaths.size()) {
            compressedPaths.remove(position);
        }
        updateMediaButtons();
        updatePublishButton();
    }

    /**
     * Skipped when the fragment is detached or views are unbound.
     */
    public void notifyMediaAdapter() {
        if (!isAdded() || mRecyclerViewPhoto == null) {
            return;
        }
        if (albumMediaAdapter != null) {
            albumMediaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        albumMediaAdapter.swapCursor(cursor);
    }

    @Override
    public void onAlbumMediaReset() {
        albumMediaAdapter.swapCursor(null);
    }

    /**
     * The countdown appears once 25 or fewer characters remain: 990 characters show 10, while 974
     * leave 26 and keep it hidden.
     */
    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        WBLogger.d("afterTextChanged========" + s.length());
        int countDown = MAX_TEXT_LENGTH - s.length();
        if (countDown > 25) {
            textCountDown.setVisibility(View.INVISIBLE);
        } else {
            textCountDown.setVisibility(View.VISIBLE);
            textCountDown.setText(String.valueOf(countDown));
        }
        updatePublishButton();
    }

    /**
     * 关闭整个面板，重新打开相册布局
     */
    public void reloadAlbumSelection() {
        // Releases the loaders, rebuilds the picker without reopening the panel, and, when images
        // were attached, rebuilds selectedItems from the new picker selection. albumShown is
        // cleared so the next opening animates.
        if (isAlbumPanelVisible()) {
            albumShown = false;
            //相册布局释放，重新拉起
            releaseCollections();
            openMediaPicker(false);
            if (selectedItems != null && selectedItems.size() > 0) {
                selectedItems.clear();
                compressedPaths.clear();
                selectedItems.addAll(selectedItemCollection.asList());
                refreshImageList();
            }
        }
    }

    /**
     * Saves the picker selection, the album selection and the original flag so openMediaPicker can
     * restore them.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectedItemCollection != null) {
            selectedItemCollection.onSaveInstanceState(outState);
        }
        if (albumCollection != null) {
            albumCollection.onSaveInstanceState(outState);
        }
        outState.putBoolean(KEY_CHECK_STATE, originalChecked);
    }

    /**
     * Timestamp-based name down to the second, so two calls within the same second return the same
     * name.
     */
    @SuppressLint("SimpleDateFormat")
    public String newImageFileName() {
        String filename = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date date = new Date(System.currentTimeMillis());
        filename = dateFormat.format(date) + ".png";
        return filename;
    }

    /**
     * Passes results to the generated dispatcher, which calls the annotated grant, denial and
     * never-ask methods.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PublishFeedFragmentPermissionsDispatcher.onRequestPermissionsResult(PublishFeedFragment.this, requestCode, grantResults);
    }

    /**
     * Copies launch arguments into fields. Images passed by path or URI are turned into Items and
     * compressed at once, so the compressed paths may be ready before the user posts.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            postType = arguments.getInt("key_post_type");
            gameId = arguments.getString("game_id");
            shareSource = arguments.getInt("shareSource");
            audioUrl = arguments.getString("key_audio_url");
            audioLength = arguments.getInt("key_audio_len");
            forwardContent = arguments.getString("key_forward_content");
            buttonType = arguments.getString("button_type");
            buttonTypeValue = arguments.getString("buttonType");
            errorMsg = arguments.getString("feed_error_msg");
            atList = arguments.getString("at_list");
            feedCard = arguments.getString("feed_card");
            broadcastId = arguments.getString("voice_broadcast_id");
            roomId = arguments.getString("voice_room_id");
            unifiedJump = arguments.getString("unified_jump");
            analysisName = arguments.getString("analysis_name");
            analysisNameAlt = arguments.getString("analysisName");
            imageUrl = arguments.getString("image_url");
            title = arguments.getString("title");
            editableBundle = arguments.getBundle("key_editable");
            gameDefTags = arguments.getStringArrayList("tag_str_list");
            sceneTypeValue = arguments.getInt("key_scene_type");
            sceneParam = arguments.getString("key_scene_param");
            extraInfo = arguments.getString("extra_info");
            isPublic = arguments.getInt("key_is_public");
            defaultInputStyle = arguments.getString("defaultInputStyle");
            placeholderText = arguments.getString("placeholderText");
            imageInfoJson = arguments.getString("imageInfo");
            ArrayList<String> imageUrls = arguments.getStringArrayList("images_url");
            if (imageUrls != null && imageUrls.size() > 0) {
                for (int i = 0; i < imageUrls.size(); i++) {
                    selectedItems.add(toItem(imageUrls.get(i)));
                }
            }
            selectedTopics = (ArrayList<TopicModel>) arguments.getSerializable("tag_list");
        }
        if (selectedItems.size() > 0) {
            compressImages();
        }
    }

    /**
     * Inflated with no parent; the host attaches the returned view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.m_feed_fragment_feed_publish, null);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds the views first, since everything below uses them. initImageRecycler has to run before
     * the share-mode block, which calls imagePickerAdapter.setCanEdit.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        this.savedState = savedInstanceState;
        if (!TextUtils.isEmpty(placeholderText)) {
            editText.setHint(placeholderText);
        }
        hideSoftInput(editText);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideAlbumPanel();
                }
            }
        });
        if (!TextUtils.isEmpty(errorMsg)) {
            errorTip.setText(errorMsg);
            errorTip.setVisibility(View.VISIBLE);
        }
        recoderPanel.setIAudioRecoed(new AudioRecoderImp());
        loadDraftContent();
        applyEditableFlags();
        initVisiblePos();
        loadGameDefTags();
        setTopicTags(selectedTopics);
        initImageRecycler();
        initEditText();
        if (!FlavorUtils.isKnownFlavor()) {
            initTagSuggestion();
        }
        // Post types 1, 3 and 4 start with the keyboard hidden, and type 3 also locks audio. Type
        // 6 opens the recorder panel after 100 ms.
        if (postType == 1) {
            hideSoftInput(editText);
        } else if (postType == 3) {
            hideSoftInput(editText);
            audio.setSelected(true);
        } else if (postType == 4) {
            hideSoftInput(editText);
        } else if (postType == 6) {
            recoderPanel.setVisibility(View.VISIBLE);
            mFeedAddRecord.setVisibility(View.GONE);
            recoderPanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideSoftInput(editText);
                    showRecorderPanel();
                }
            }, 100);
        }
        // The status view can reopen the recorder; deleting the voice resets the state and, with a
        // card attached, expands it and reopens the recorder.
        mFeedAddRecord.setOnShowRecordePanleListener(new RecorderEditStatusView.OnShowRecordePanleListener() {
            @Override
            public void onShowRecordPanel() {
                hideSoftInput(editText);
                recoderPanel.setVisibility(View.VISIBLE);
                mFeedAddRecord.setAddBtStatus(1);
            }
        });
        mFeedAddRecord.setOnDeleteVoiceListener(new RecorderEditStatusView.OnDeleteVoiceListener() {
            @Override
            public void onDeleteVoice() {
                resetVoiceState();
                updatePublishButton();
                if (textCard != null && textCard.getData() != null) {
                    textCard.setPackUp(false);
                    hideSoftInput(editText);
                    showRecorderPanel();
                }
            }
        });
        recoderPanel.refreshShowFeedButton(null);
        // Audio passed in by the caller is shown as a finished recording, and camera and album are
        // locked.
        if (!TextUtils.isEmpty(audioUrl)) {  //外部传入本地音频文件
            if (recoderPanel != null) {
                recoderPanel.setFilePath(audioUrl);
                recoderPanel.setVoiceLength(audioLength);
                recoderPanel.setPanelVisibleModel(RecoderPanelView.PanelModel.FINISH);
            }
            if (mFeedAddRecord != null) {
                mFeedAddRecord.setVoiceLength(audioLength);
                mFeedAddRecord.setVoicePath(audioUrl);
                mFeedAddRecord.setVisibility(View.VISIBLE);
                mFeedAddRecord.setStatusViewModel(RecorderEditStatusView.StatusViewModel.FINISH);
            }
            audio.setImageResource(R.drawable.m_feed_ic_publish_keyboard);
            takePicture.setSelected(true);
            album.setSelected(true);
        }

        // With op value 1 the recorder panel offers card selection. Picking a card while audio
        // exists asks first and deletes the recording on confirm; picking it otherwise opens the
        // card page directly.
        if (FeedPublishConfig.getOpValue() == 1) {
            if (FeedPublishConfig.isConfigFlagY()) {
                showTextCardTip();
            }
            recoderPanel.setSelectCardEnable(FeedPublishConfig.getPubIcon(), true);
            recoderPanel.setSelectCardClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (tryAcquireThrottle()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    SensorsAnalyticsUitl.feedPublisherWordCard(getContext());// Feed发布页推荐卡片点击数
                    if (isRecording) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
                    } else if (hasAudioContent()) {
                        if (textCard != null && textCard.getData() != null) {
                            showAlertDialog(getString(R.string.m_biz_feed_str_auto_1736),
                                    getString(R.string.m_biz_feed_str_auto_1737),
                                    getString(R.string.m_biz_feed_str_auto_1738),
                                    WBContext.getAppContext().getString(R.string.basic_base_cancel), new View.OnClickListener() {
                                        @SensorsDataInstrumented
                                        @Override
                                        public void onClick(View v) {
                                            textCard.setData(null);
                                            recoderPanel.deleteRecord();
                                            resetVoiceState();
                                            openPublishRouter(FeedPublishConfig.isConfigFlagZ());
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    }, null);
                        } else {
                            showAlertDialog(null,
                                    getString(R.string.m_biz_feed_str_auto_1739),
                                    getString(R.string.m_biz_feed_str_auto_1740),
                                    WBContext.getAppContext().getString(R.string.basic_base_cancel), new View.OnClickListener() {
                                        @SensorsDataInstrumented
                                        @Override
                                        public void onClick(View v) {
                                            if (textCard != null) {
                                                textCard.setData(null);
                                            }
                                            recoderPanel.deleteRecord();
                                            resetVoiceState();
                                            openPublishRouter(FeedPublishConfig.isConfigFlagZ());
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    }, null);
                        }
                    } else {
                        openPublishRouter(FeedPublishConfig.isConfigFlagZ());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // RECODERING locks album and camera and shows the touch mask only when no card is
        // attached. FINISH keeps the recorder for posting, packs up the card and copies its text
        // into the status view. Every status hides the keyboard and is forwarded to the status
        // view.
        recoderPanel.setRecorderStatusListener(new RecoderPanelView.RecorderStatusListener() {
            @Override
            public void onStatusChanged(AudioRecoderStatus status, AudioRecoder audioRecoder) {
                if (status == AudioRecoderStatus.RECODERING) {
                    album.setSelected(true);
                    takePicture.setSelected(true);
                    isRecording = true;
                    if (textCard == null || textCard.getData() == null) {
                        showRecordingMask(true);
                    }
                    if (textCard != null && textCard.getData() != null) {
                        textCard.setPackUp(false);
                    }
                } else if (status == AudioRecoderStatus.FINISH) {
                    album.setSelected(true);
                    takePicture.setSelected(true);
                    setAudioRecoder(audioRecoder);
                    isRecording = false;
                    showRecordingMask(false);
                    mFeedAddRecord.setVisibility(View.VISIBLE);
                    updatePublishButton();
                    if (textCard != null) {
                        textCard.setPackUp(true);
                        if (textCard.getData() != null) {
                            mFeedAddRecord.setLrc(textCard.getData().content);
                        }
                    }
                }
                hideSoftInput(editText);
                mFeedAddRecord.setRecorderEditStatus(status, audioRecoder);
            }

            @Override
            public void onRecordClosed() {
                resetVoiceState();
                updatePublishButton();
                if (textCard != null && textCard.getData() != null) {
                    textCard.setPackUp(false);
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // With no allowed types in the config, all media is locked while text stays enabled.
        // Otherwise each type the config does not list is locked. The config's default text, tags
        // and visibility are then applied.
        if (isShareMode()) {
            if (getAllowedMediaTypes() == null) {
                album.setSelected(true);
                takePicture.setSelected(true);
                audio.setSelected(true);
                imagePickerAdapter.setCanEdit(false);
                editText.setEnabled(true);
            } else {
                if (!getAllowedMediaTypes().contains("text")) {
                    editText.setEnabled(false);
                }
                if (!getAllowedMediaTypes().contains("image")) {
                    album.setSelected(true);
                    takePicture.setSelected(true);
                    imagePickerAdapter.setCanEdit(false);
                }
                if (!getAllowedMediaTypes().contains("audio")) {
                    audio.setSelected(true);
                }
            }
            if (!TextUtils.isEmpty(FeedPublishConfig.getDefaultSourceText(gameId))) {
                editText.setText(FeedPublishConfig.getDefaultSourceText(gameId));
            }
            loadDefaultTags();
            visiblePos.setText(FeedPublishConfig.getDefaultPublicState(gameId) == 1 ? TEXT_PUBLIC_VISIBLE : TEXT_FRIENDS_VISIBLE);
            updateVisiblePosIcon();
            if (!FeedPublishConfig.isPublicEditable(gameId)) {
                visiblePos.setEnabled(false);
            }
            addTopic.setSelected(!FeedPublishConfig.isTagEditable(gameId));
        } else {
            // Outside share mode, users below the configured square level are forced to
            // friends-only; -1 means no limit.
            int squareLv = FeedPublishConfig.getSquareLv();
            int userLv = getUserLevel();
            if (squareLv != -1 && userLv < squareLv) {
                visiblePos.setText(TEXT_FRIENDS_VISIBLE);
                updateVisiblePosIcon();
            }
        }
        updatePublishButton();//初始化发送按钮状态
        if (!TextUtils.isEmpty(feedCard)) {
            showTextCard(feedCard);
        }
        if (TextUtils.equals(buttonTypeValue, "5")) {
            mFeedAddRecord.setDeleteEnable(false);
            recoderPanel.setDeleteEnable(false);
            takePicture.setSelected(true);
            album.setSelected(true);
            audio.setSelected(true);
            mFeedAddRecord.setIsFromVoiceRoom(true);
            recoderPanel.setIsFromVoiceRoom(true);
        }

        // With a game id and images, the first image is renamed to a timestamped file, saved to
        // the album and used to replace the selection. The storage request is delayed until then,
        // and the temporary file is deleted afterwards.
        if (!TextUtils.isEmpty(gameId) && selectedItems != null && selectedItems.size() > 0) {
            String url = selectedItems.get(0).getPath();
            String tempPath = "";
            try {
                File file = new File(url);
                if (file.exists() && file.isFile()) {
                    tempPath = url.replace(file.getName(), newImageFileName());
                    file.renameTo(new File(tempPath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            final String finalTemph = tempPath;
            SaveToAlbumUtils.saveImageUrlToAlbum(tempPath, new SavePhotoAlbumCallback() {
                @Override
                public void onSaved(File file, Uri uri) {
                    selectedItems.clear();
                    selectedItems.add(toItem(uri.toString()));
                    refreshImageList();
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                requestStoragePermission();
                            }
                        }
                    }, 100);
                    FileUtil.deleteFile(finalTemph);
                }

                @Override
                public void onError(Throwable th) {

                }
            });
        } else {
            requestStoragePermission();
        }
    }

    /**
     * The first tap may show the private-posting tip once and stop there. Users below the square
     * level only get a toast; others toggle the label. The analytics call logs the label that
     * results.
     */
    @OnClick(5284)
    public void onVisiblePosClick(View view) {
        if (tryAcquireThrottle()) {
            return;
        }
        if (isRecording) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
            return;
        }
        if (UserInfoSPManager.getInstance().isPrivateToast()) {
            String tip = FeedPublishConfig.getPrivateToast();
            if (!TextUtils.isEmpty(tip)) {
                UserInfoSPManager.getInstance().setPrivateToast(false);
                showTipDialog(tip);
                return;
            }
        }
        int squareLv = FeedPublishConfig.getSquareLv();//-1 无限制
        int userLv = getUserLevel();
        if (squareLv != -1 && userLv < squareLv) {
            ToastManager.show(FeedPublishConfig.getSquareLvText());
        } else {
            visiblePos.setText(TextUtils.equals(visiblePos.getText(), TEXT_PUBLIC_VISIBLE) ? TEXT_FRIENDS_VISIBLE : TEXT_PUBLIC_VISIBLE);
            updateVisiblePosIcon();
        }
        SensorsAnalyticsUitl.clickPageButton(getActivity(), "publisher", TextUtils.equals(visiblePos.getText(), TEXT_PUBLIC_VISIBLE) ? "square_can_see" : "friend_can_see");
    }

    /**
     * A locked add button explains why: share mode or the tag limit. Otherwise it opens the tag
     * search with the current topics under request code 100.
     */
    @OnClick(3886)
    public void onAddTopic(View view) {
        if (tryAcquireThrottle()) {
            return;
        }
        if (isRecording) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
            return;
        }
        if (addTopic.isSelected()) {
            if (isShareMode()) {//分享模式下不能添加话题
                ToastManager.show(getString(R.string.m_biz_feed_str_auto_1750));
            } else {
                ToastManager.show(FeedPublishConfig.getTagCountText());
            }
        } else {
            Intent intent = new Intent(getActivity(), SearchTagActivity.class);
            intent.putExtra("tag_list", selectedTopics);
            startActivityForResult(intent, 100);
        }
        SensorsAnalyticsUitl.clickPageButton(getActivity(), "publisher", "add_tag");
    }

    /**
     * Blocked while recording; tryPost then checks for content.
     */
    @OnClick(4852)
    public void onPost(View view) {
        if (tryAcquireThrottle()) {
            return;
        }
        if (isRecording) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
            return;
        }
        tryPost();
    }

    /**
     * Blocked while recording; with isSystemBackKey false, handleBackPressed finishes the host
     * itself.
     */
    @OnClick(3924)
    public void onBack(View view) {
        if (tryAcquireThrottle()) {
            return;
        }
        if (isRecording) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
            return;
        }
        handleBackPressed(false);
    }

    /**
     * Closes the album panel before the throttle and recording checks, then opens the friend
     * picker.
     */
    @OnClick(3905)
    public void onAt(View view) {
        hideAlbumPanel();
        if (tryAcquireThrottle()) {
            return;
        }
        if (isRecording) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
            return;
        }
        openFriendPicker();
    }
}
