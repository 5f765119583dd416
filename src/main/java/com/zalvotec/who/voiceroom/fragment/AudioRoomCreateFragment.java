/*
 * Runs the setup screen a host fills in before opening a voice room: title, subtitle, cover image,
 * topic tags, room kind, push options, welcome text and, in recorded mode, a set of recording
 * files. onCreateView binds the views, builds the tag grid and fires two server requests: the
 * ready-page info, which fills the form through applyLiveReadyInfo, and the activity entries,
 * which become links via addActEntries. Tag state lives in tagList and selectedTagId; refreshTags
 * rebuilds the list for the current roomType and liveType, and restoreSelectedTag then reselects
 * the last used tag. Tapping start goes through the generated microphone-permission dispatcher to
 * startRoomWithPermission, which validates the form in submitCreateRoom and calls createRoom; a
 * successful reply joins the new room. The title watcher and the image picker share canStartRoom
 * and coverChosen to decide the start button background.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.qiniu.android.http.ResponseInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.config.FunctionSwitchManger;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.GameConfVoiceRoom;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.activity.RecordingFileListActivity;
import com.zalvotec.who.voiceroom.activity.SubTitleMoreActivity;
import com.zalvotec.who.voiceroom.adapter.AudioTagAdapter;
import com.zalvotec.who.voiceroom.adapter.SelectRecordAdapter;
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo;
import com.zalvotec.who.voiceroom.bean.CreateActBean;
import com.zalvotec.who.voiceroom.bean.LiveReadyInfoBean;
import com.zalvotec.who.voiceroom.bean.RecordingInfoBean;
import com.zalvotec.who.voiceroom.bean.SelectedRecordFileModel;
import com.zalvotec.who.voiceroom.bean.VoiceRecordCount;
import com.zalvotec.who.voiceroom.listener.GetCreateRoomData;
import com.zalvotec.who.voiceroom.manager.AudioRecordFileManager;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.spannable.TextSizeSpannable;
import com.zalvotec.sdk.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The permission annotation processor generates AudioRoomCreateFragmentPermissionsDispatcher from
 * the annotated methods below. onClick and onRequestPermissionsResult both route through that
 * class.
 */
@RuntimePermissions
public class AudioRoomCreateFragment extends BaseFragment implements GetCreateRoomData {
    @BindView(R2.id.room_subtitle_more)
    TextView roomSubtitleMoreTv;
    @BindView(R2.id.tags_subtitle_recyclerview)
    RecyclerView subtitleRecycler;
    @BindView(R2.id.room_cover_image)
    ImageView roomCoverImage;
    @BindView(R2.id.room_title_tv)
    EditText editRoomNameTv;
    @BindView(R2.id.audio_room_subtitle_et)
    EditText roomSubtitleET;
    @BindView(R2.id.change_cover_tv)
    TextView changeCoverTv;
    @BindView(R2.id.root_scroll_view)
    ScrollView scrollView;
    @BindView(R2.id.start_room)
    Button startRoomBut;
    @BindView(R2.id.audio_room_bg_iv)
    ImageView voiceRoomBgIv;
    @BindView(R2.id.audio_room_fg_iv)
    ImageView voiceRoomFgIv;
    @BindView(R2.id.room_live_type)
    TextView roomLiveTypeTv;
    @BindView(R2.id.room_game_type)
    TextView roomGameTypeTv;
    @BindView(R2.id.room_blind_date_type)
    TextView roomBlindDataType;
    @BindView(R2.id.room_type_tv)
    TextView roomTypeLabelTv;
    @BindView(R2.id.room_subtitle_tv)
    TextView roomSubtitleLabel;
    @BindView(R2.id.act_layout)
    LinearLayout actLayout;
    @BindView(R2.id.wanba_friend_tv)
    TextView wanbaFriendPushTv;
    @BindView(R2.id.fans_tv)
    TextView fansPushTv;

    @BindView(R2.id.record_add_layout)
    RelativeLayout recordAddLayout;
    @BindView(R2.id.add_record_tv)
    TextView addRecordTv;
    @BindView(R2.id.already_choice_count_iv)
    TextView alreadyChoiceCountIv;
    @BindView(R2.id.change_tv)
    TextView changeTv;
    @BindView(R2.id.room_type_layout)
    RelativeLayout roomTypeLayout;

    @BindView(R2.id.welcome)
    RelativeLayout rlWelcome;       // 欢迎语布局
    @BindView(R2.id.mvt_input_content)
    EditText mWelcomeMsg;           // 房间欢迎语输入框

    SelectRecordAdapter recordAdapter;
    AudioTagAdapter tagAdapter;
    /**
     * Backing list for the tag grid, with the default "all" tag at index 0 except in blind-date
     * mode; the adapter may show only its first eight entries.
     */
    private ArrayList<AudioCreateInfo.Tag> tagList;
    /**
     * Tag id sent as tagId when the room is created; 0 when the tag row is hidden.
     */
    private int selectedTagId;
    /**
     * Both cover URLs come either from the server's ready info or from a finished upload, and
     * submitCreateRoom refuses to proceed unless both are non-empty.
     */
    private String coverSmallUrl;
    private String coverLargeUrl;
    private String pickedImagePath;
    /**
     * Empty for a fresh room; applyLiveReadyInfo fills it from the server and a successful create
     * overwrites it with the returned id.
     */
    private String roomId = "";
    /**
     * Push flags are 0 or 1, toggled by the two push buttons and preset from the ready info.
     */
    private int pushFriendFlag = 0;
    private int pushFollowerFlag = 0;
    /**
     * Holds ROOM_TYPE_LIVE, ROOM_TYPE_GAME or ROOM_TYPE_BLIND_DATE, set only through setRoomType;
     * it picks the tag list and is sent on create.
     */
    private int roomType;


    public static final int ROOM_TYPE_LIVE = 0;
    public static final int ROOM_TYPE_GAME = 1;
    public static final int ROOM_TYPE_BLIND_DATE = 3;
    public static final String EXTRA_LIVE_TYPE = "audio_live_type";
    public static final String EXTRA_CREATE_INFO = "audio_create_info";
    /**
     * Request code for the subtitle-tag picker; the recording list uses the literal request code
     * 2, while RECORD_LIST_TYPE is only passed as its "type" extra.
     */
    public static final int TAG_REQUEST_CODE = 0X03;
    public static final int RECORD_LIST_TYPE = 0X04;
    public static final int FLAG_FIVE = 5;

    /**
     * Used as a list index in refreshTags: a last-used tag already in slot 1 is not moved.
     */
    private static final int DEFAULT_FLAG_ONE = 1;

    boolean reservedFlag = false;
    /**
     * True once the title is non-empty or server info has arrived; the picker callbacks check it
     * before showing the enabled start background.
     */
    boolean canStartRoom = false;
    /**
     * Set after a cover is picked or server info arrives; the title watcher checks it before
     * showing the enabled start background.
     */
    boolean coverChosen = false;
    boolean spareFlag = false;
    /**
     * 0 for a normal room, 1 for recorded mode, which shows the recording picker, requires files
     * on start and clears the shared recording selection on exit.
     */
    private int liveType = 0;
    /**
     * After the recording list returns, this points at the list held by AudioRecordFileManager,
     * not at a copy from the result intent.
     */
    public ArrayList<RecordingInfoBean> selectedRecords;
    /**
     * Null until the ready-page request succeeds; the click handlers pass it to refreshTags.
     */
    LiveReadyInfoBean liveReadyInfo;

    /**
     * The live type goes into the arguments so readArgsAndLoad can read it after the fragment is
     * created or recreated.
     */
    public static AudioRoomCreateFragment newInstance(int liveType) {
        AudioRoomCreateFragment fragment = new AudioRoomCreateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_LIVE_TYPE, liveType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.audio_room_create_fragment_layout, null, false);
        // Views must be bound before any call below touches them.
        ButterKnife.bind(this, view);
        // The adapter has to exist before the async ready-info reply reaches refreshTags.
        initTagList();
        // Reads liveType and starts the ready-info request; the form is filled only when that
        // reply arrives.
        readArgsAndLoad();
        adjustRoomTypeSize();
        setGameTypeText();
        loadCreateActs();

        ((RelativeLayout.LayoutParams) scrollView.getLayoutParams()).topMargin = ThemeUtil.getStatusBarHeightFromContext(getActivity()) + DisplayUtil.dpToPx(getActivity(), 30);

        editRoomNameTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // canStartRoom tracks the title only. The enabled background needs a cover as
                // well, while clearing the title always shows the disabled background.
                if (s.length() > 0) {
                    if (coverChosen) {
                        startRoomBut.setBackground(getResources().getDrawable(R.drawable.audio_room_start_bg));
                    }
                    canStartRoom = true;
                } else {
                    canStartRoom = false;
                    startRoomBut.setBackground(getResources().getDrawable(R.drawable.audio_room_start_cannot_bg));
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // In recorded mode, the selection kept in the shared recording manager is dropped when
        // this view goes away.
        if (liveType == 1) {
            AudioRecordFileManager.getInstance().clearRecordings();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the generated dispatcher. It calls startRoomWithPermission on
        // grant, or the denied or never-ask handlers otherwise.
        AudioRoomCreateFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void setGameTypeText() {
        // The string resource must contain a newline; the text from the newline to the end is
        // shrunk to 10sp, so only the first line keeps the normal size.
        String descriptioinStr = getResources().getString(R.string.audio_room_game_type);
        SpannableString ss = new SpannableString(descriptioinStr);
        TextSizeSpannable sizeSpan = new TextSizeSpannable(ViewUtils.spToPx(getActivity(), 10));
        ss.setSpan(sizeSpan, descriptioinStr.indexOf("\n"), descriptioinStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        roomGameTypeTv.setText(ss);
    }

    @OnClick({R2.id.wanba_friend_tv, R2.id.fans_tv, R2.id.room_cover_layout, R2.id.start_room,
            R2.id.record_add_layout, R2.id.room_subtitle_more, R2.id.room_live_type, R2.id.room_game_type, R2.id.room_blind_date_type})
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Branches compare against R.id values, while the annotation lists R2.id values used only
        // for binding.
        int id = v.getId();
        if (id == R.id.wanba_friend_tv){
            toggleWanbaFriendPush();

        } else if (id == R.id.fans_tv) {
            toggleFansPush();

        } else if (id == R.id.room_subtitle_more) {
            // SubTitleMoreActivity gets the current tag, room type and live type, and returns a
            // chosen tag under TAG_REQUEST_CODE, handled in onActivityResult.
            Intent intent = new Intent(getActivity(), SubTitleMoreActivity.class);
            intent.putExtra("tag_selected", selectedTagId);
            intent.putExtra("ROOM_TYPE", roomType);
            intent.putExtra("LIVE_TYPE", liveType);
            startActivityForResult(intent, TAG_REQUEST_CODE);

        } else if (id == R.id.room_cover_layout) {
            pickCoverImage();

        } else if (id == R.id.start_room) {
            // The generated dispatcher checks RECORD_AUDIO first and calls startRoomWithPermission
            // only once it is granted.
            AudioRoomCreateFragmentPermissionsDispatcher.checkPermissionAndStartRoom(this);

        } else if (id == R.id.record_add_layout || id == R.id.already_choice_count_iv) {

            Intent recordIntent = new Intent(getActivity(), RecordingFileListActivity.class);
            recordIntent.putExtra("type", RECORD_LIST_TYPE);
            if (liveReadyInfo != null) {
                // The maximum play count is also pushed into the shared manager, so the list
                // screen and the manager use the same limit.
                AudioRecordFileManager.getInstance().setMaxChoiceCount(liveReadyInfo.maxPlayCount);
                recordIntent.putExtra("max_choice_size", liveReadyInfo.maxPlayCount);
                recordIntent.putExtra("MAX_UP_COUNT", liveReadyInfo.maxUploadCount);
                recordIntent.putExtra("MIN_LENGTH", liveReadyInfo.minMinutes);
            }
            recordIntent.putExtra("IS_LOOP", loopPlay);
            recordIntent.putParcelableArrayListExtra("select_file", selectedRecords);
            // Request code 2 matches the first check in onActivityResult.
            startActivityForResult(recordIntent, 2);

        } else if (id == R.id.room_live_type) {
            SensorsAnalyticsUitl.clickButtonOnPage(getActivity(), "yule_voice", "open_live_list_page");
            // setRoomType must run first, because refreshTags picks the tag list from roomType and
            // restoreSelectedTag picks the last-used id for that type.
            setRoomType(0);
            refreshTags(liveReadyInfo);
            restoreSelectedTag();

        } else if (id == R.id.room_game_type) {
            SensorsAnalyticsUitl.clickButtonOnPage(getActivity(), "kaihei_voice", "open_live_list_page");
            setRoomType(1);
            refreshTags(liveReadyInfo);
            restoreSelectedTag();

        } else if (id == R.id.room_blind_date_type) {
            SensorsAnalyticsUitl.clickButtonOnPage(getActivity(), "voice_room_handpair", "open_live_list_page");
            setRoomType(3);
            refreshTags(liveReadyInfo);
            restoreSelectedTag();

        }
        // Reports the click to the analytics helper after the branch has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Loop flag for recorded playback, sent to the recording list and updated from its result; it
     * only reaches the server when liveType is 1.
     */
    public boolean loopPlay = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The recording result is accepted whatever the result code, as long as data is present;
        // the selection itself is read from the manager singleton.
        if (requestCode == 2 && data != null) {
            selectedRecords = AudioRecordFileManager.getInstance().recordingInfos;
            loopPlay = data.getBooleanExtra("IS_LOOP", true);
            updateRecordSelection();
        }

        // The picker returns the whole tag object, which selectTag may insert into the visible
        // list.
        if (resultCode == Activity.RESULT_OK && requestCode == TAG_REQUEST_CODE) {
            AudioCreateInfo.Tag selectTag = (AudioCreateInfo.Tag) data.getSerializableExtra("tag_selected");
            selectTag(selectTag);
        }
    }

    /**
     * Flips the flag between 0 and 1 and mirrors it in the button's selected state.
     */
    public void toggleWanbaFriendPush() {
        if (pushFriendFlag == 0) {
            pushFriendFlag = 1;
            wanbaFriendPushTv.setSelected(true);

        } else {
            pushFriendFlag = 0;
            wanbaFriendPushTv.setSelected(false);
        }
    }
    public void toggleFansPush() {
        if (pushFollowerFlag == 0) {
            pushFollowerFlag = 1;
            fansPushTv.setSelected(true);

        } else {
            pushFollowerFlag = 0;
            fansPushTv.setSelected(false);
        }
    }

    /**
     * Swaps the add prompt for a count label, for example 3 files giving "3" followed by the
     * suffix string, and shows the change hint.
     */
    public void updateRecordSelection() {
        addRecordTv.setVisibility(View.GONE);
        if (selectedRecords != null) {
            alreadyChoiceCountIv.setVisibility(View.VISIBLE);
            alreadyChoiceCountIv.setText(selectedRecords.size() + WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2345));
        }
        recordAddLayout.setBackgroundResource(R.drawable.recored_choice_bg);
        changeTv.setVisibility(View.VISIBLE);
    }

    /**
     * Shows at most the first eight entries of tagList and marks only the one whose id matches. If
     * none matches and there are at least two entries, slot 1 is replaced by the picked tag. For
     * example, with 12 tags and the pick at index 10, the view shows entries 0, the pick, then 2
     * to 7. The isSelected flags are written on the shared tag objects, so tagList sees them too.
     */
    public void selectTag(AudioCreateInfo.Tag selectTag) {
        selectedTagId = selectTag.id;
        ArrayList<AudioCreateInfo.Tag> finalTagTempList = new ArrayList<>();
        for (int i = 0; i < 8 && i < tagList.size(); i++) {
            finalTagTempList.add(tagList.get(i));
        }
        int index = -1;
        for (int i = 0; i < finalTagTempList.size(); i++) {
            if (selectedTagId == finalTagTempList.get(i).id) {
                finalTagTempList.get(i).isSelected = true;
                index = i;
            } else {
                finalTagTempList.get(i).isSelected = false;
            }
        }

        // Tag not among the visible ones: show it in the second slot
        if (index == -1 && finalTagTempList.size() > 1) {
            finalTagTempList.remove(1);
            selectTag.isSelected = true;

            finalTagTempList.add(1, selectTag);
        }

        tagAdapter.setData(finalTagTempList);
    }

    /**
     * Two tiles fill the row between 18dp side margins with an 11dp gap, and the height keeps a
     * 164:44 ratio. For example, on a 1080px screen where 18dp and 11dp give 54 and 33px, the
     * width is (1080-108-33)/2 = 469 and the height is 469*44/164 = 125.
     */
    public void adjustRoomTypeSize() {
        int width = (int) ((DisplayUtil.getScreenWidth(getActivity())
                - 2 * ViewUtils.dpToPx(getActivity(), 18)
                - ViewUtils.dpToPx(getActivity(), 11)) / 2.0F);
        int height = (int) (width * 44 / 164f);
        ViewUtils.setViewSize(roomGameTypeTv, getActivity(), width, height);
        ViewUtils.setViewSize(roomLiveTypeTv, getActivity(), width, height);
        ViewUtils.setViewSize(roomBlindDataType, getActivity(), width, height);
    }

    /**
     * A custom background is center-cropped, while the default one keeps the view's own scale
     * type; voice_room_bg shows while loading.
     */
    public void loadBackground(LiveReadyInfoBean bean) {
        String imageUrl = getBackgroundUrl(bean);
        if (!isDefaultBackground(bean)) {
            voiceRoomBgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoaderUtils.loadUrlWithIntPlaceholder(getActivity(), imageUrl, R.drawable.voice_room_bg, voiceRoomBgIv);
    }

    /**
     * Runs when the system wants an explanation first: a guide dialog describing the microphone
     * use is shown, holding the request so the user can continue or cancel it.
     */
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    public void showRecordAudioRationale(final PermissionRequest request) {
        List<PermissionGroup> groups = new ArrayList<>();
        groups.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_audioroomcreate_desc)));
        PermissionGuardDialogUtil.showRationaleGuide(getActivity(), request, groups);
    }

    /**
     * On a plain denial the refusal is only logged to analytics and the room is not started.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    public void onRecordAudioDenied() {
        SensorsAnalyticsUitl.permission(getActivity(), "mic", "normal", "reject", "");
    }

    /**
     * After a permanent denial the user is guided to system settings, since the system will no
     * longer show the prompt.
     */
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    public void onRecordAudioNeverAskAgain() {
        List<PermissionGroup> groups = new ArrayList<>();
        groups.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_audioroomcreate_desc)));
        PermissionGuardDialogUtil.showSettingsGuide(getActivity(), groups);
        SensorsAnalyticsUitl.permission(getActivity(), "mic", "normal", "reject", "yes");
    }

    /**
     * The bean is stored even when null, so getters and later clicks see the latest reply. The
     * room-type row shows only in normal mode with the server switch on, and normal mode always
     * resets to the live type before tags are rebuilt.
     */
    public void applyLiveReadyInfo(LiveReadyInfoBean bean) {
        liveReadyInfo = bean;
        if (Validator.isNotNull(bean)) {
            loadBackground(bean);
            roomBlindDataType.setVisibility(bean.blindDateSwitch == 1 ? View.VISIBLE : View.GONE);

            if (liveType == 0) {
                if (FunctionSwitchManger.getInstance().getSwitchBean().liveroomSelectRoomType == 1) {
                    roomTypeLayout.setVisibility(View.VISIBLE);
                } else {
                    roomTypeLayout.setVisibility(View.GONE);
                }

                setRoomType(ROOM_TYPE_LIVE);

            } else {
                roomTypeLayout.setVisibility(View.GONE);
            }

            refreshTags(bean);
            restoreSelectedTag();

            // Server info counts as a usable starting state, so both start conditions are marked
            // as met and the title watcher can show the enabled background.
            canStartRoom = true;
            coverChosen = true;
            changeCoverTv.setVisibility(View.VISIBLE);
            // Keeping the server's room id lets createRoom prepare the existing room instead of a
            // new one.
            roomId = bean.roomId;

            if (Validator.isNotEmpty(bean.title)) {
                editRoomNameTv.setText(bean.title);
                if (Validator.isNotEmpty(bean.title)) {
                    editRoomNameTv.setSelection(bean.title.length());
                }
                startRoomBut.setBackground(getResources().getDrawable(R.drawable.audio_room_start_bg));
            }
            if (Validator.isNotEmpty(bean.subject))
                roomSubtitleET.setText(bean.subject);
            if (Validator.isNotEmpty(bean.coverImageSmall)) {
                coverSmallUrl = bean.coverImageSmall;
                coverLargeUrl = bean.coverImageLarge;

                ImageLoaderUtils.loadRoundedWithDefaultPlaceholder(getActivity(), Glide.with(this), bean.coverImageSmall, roomCoverImage, ViewUtils.dpToPx(getActivity(), 4));
            }
            // The assignment inside the test stores the server flag and sets the button state in
            // one step; any value other than 1 shows as unselected.
            fansPushTv.setSelected((pushFollowerFlag = bean.pushFollower) == 1 ? true : false);
            wanbaFriendPushTv.setSelected((pushFriendFlag = bean.pushFriend) == 1 ? true : false);

            // The welcome box shows only when the server grants permission, and otherwise it is
            // emptied so submitCreateRoom sends an empty string.
            if (1 == bean.welComePermission) {     // 欢迎语权限
                mWelcomeMsg.setText(bean.welComeMsg);
                rlWelcome.setVisibility(View.VISIBLE);
            } else {
                mWelcomeMsg.setText("");
                rlWelcome.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing while the ready info has not arrived.
     */
    public void refreshTags(LiveReadyInfoBean bean) {
        if (bean == null) {
            return;
        }

        // With the tag row hidden, the room is created with tag id 0.
        if (bean.showRoomTagLayout == 0) {
            roomSubtitleLabel.setVisibility(View.GONE);
            roomSubtitleMoreTv.setVisibility(View.GONE);
            subtitleRecycler.setVisibility(View.GONE);

            selectedTagId = 0;
            return;
        }

        // The entertainment list is the default. Normal mode with roomType 1 uses the gang-up list
        // and with roomType 3 the blind-date list, while recorded mode always uses the record list
        // whatever roomType is.
        bean.currenTagList = bean.entertainTagList;

        if (liveType == 0 && roomType == 1) {
            bean.currenTagList = bean.gangUpTagList;
        } else if (liveType == 0 && roomType == 3) {
            bean.currenTagList = bean.blindDateTagList;
        } else if (liveType == 1) {
            bean.currenTagList = bean.recordTagList;
        }

        // A null list leaves tagList and the grid exactly as they were.
        if (bean.currenTagList != null) {
            tagList.clear();
            addDefaultTag();
            tagList.addAll(bean.currenTagList);

            // The entertainment last-used id is used here for every type; restoreSelectedTag later
            // reselects with the id that matches the type.
            selectedTagId = bean.entertainLastTagId;
            int index = -1;
            for (int i = 0; i < tagList.size(); i++) {
                // Null entries from the server list are skipped rather than marked.
                if (tagList.get(i) == null) {
                    continue;
                }

                if (tagList.get(i).id == bean.entertainLastTagId) {
                    tagList.get(i).isSelected = true;
                    index = i;
                } else {
                    tagList.get(i).isSelected = false;
                }

            }
            // Blind-date lists have no default tag, so when no entry matches, the first server
            // tag is selected instead. The selection falls back to index 0.
            if (index == -1 && liveType == 0 && roomType == 3 && !tagList.isEmpty()) {
                AudioCreateInfo.Tag tagData = tagList.get(0);
                if (tagData != null) {
                    tagData.isSelected = true;
                    selectedTagId = tagData.id;
                }
            }
            // Move the last used tag to the second slot
            if (index != -1 && index != 0 && index != DEFAULT_FLAG_ONE && tagList.size() > 2) {
                // For example, a match at index 4 in a list of ten is removed and reinserted at 1,
                // shifting the old entries 1 to 3 down by one.
                AudioCreateInfo.Tag lastTag = tagList.remove(index);
                tagList.add(1, lastTag);
            }

            ArrayList<AudioCreateInfo.Tag> finalTagTempList = null;
            // Eight entries are two rows of the four-column grid; longer lists are cut to a copy,
            // while shorter ones are shown directly from tagList.
            if (tagList.size() > 8) {
                finalTagTempList = new ArrayList<>();
                for (int i = 0; i < 8; i++) {
                    finalTagTempList.add(tagList.get(i));
                }
            }
            if (finalTagTempList != null) {
                tagAdapter.setData(finalTagTempList);
            } else {
                tagAdapter.setData(tagList);
            }
            // The "more" link only makes sense when there is more than the default tag.
            if (tagList.size() > 1) {
                roomSubtitleMoreTv.setVisibility(View.VISIBLE);
            } else {
                roomSubtitleMoreTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one equal-weight text entry per activity, with a thin divider between entries and none
     * after the last, so three activities give three labels and two dividers.
     */
    public void addActEntries(CreateActBean actCreateBean) {
        if (actCreateBean == null || actCreateBean.actList == null) {
            return;
        }
        for (int i = 0; i < actCreateBean.actList.size(); i++) {
            final CreateActBean.Act act = actCreateBean.actList.get(i);
            TextView enryView;
            LinearLayout.LayoutParams linearParams;

            enryView = new TextView(getActivity());
            linearParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearParams.weight = 1f;
            enryView.setLayoutParams(linearParams);
            enryView.setGravity(Gravity.CENTER);
            enryView.setTextColor(getResources().getColor(R.color.white_50bg));
            enryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            enryView.setText(act.name);
            actLayout.addView(enryView);

            if (i != actCreateBean.actList.size() - 1) {
                View v = new View(getActivity());
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewUtils.dpToPx(getActivity(), 0.5f), ViewUtils.dpToPx(getActivity(), 10));
                v.setBackgroundColor(getResources().getColor(R.color.white_30bg));
                v.setLayoutParams(layoutParams2);
                actLayout.addView(v);
            }

            enryView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsAnalyticsUitl.clickButtonOnPage(getActivity(), act.name, "open_room_list_page");
                    // Each entry opens its own option through the router, and the name is logged
                    // as the clicked button.
                    WBRouter.navigate(getActivity(), act.option);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }


    }

    protected void pickCoverImage() {
        // Single image with crop type 1; the picker returns compressed results through either
        // callback.
        WanbaPickerImage.from(this)
                .setSelectModeAndCropType(WanbaPickerImage.SelectMode.SINGLE, 1)
                .setCountableOptions(false, 1, 4).setCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {
            @Override
            public void onCompressResults(List<String> results) {
                // Both callbacks do the same work: store the path, start the upload, mark the
                // cover chosen and show the local file at once. The upload finishes later, so the
                // cover URLs stay as they were until it succeeds.
                if (results.size() > 0) {
                    pickedImagePath = results.get(0);
                    uploadCoverImage();
                    coverChosen = true;
                    if (canStartRoom) {
                        startRoomBut.setBackground(getResources().getDrawable(R.drawable.audio_room_start_bg));
                    }

                    ImageLoaderUtils.loadRoundedBitmap(getActivity(), results.get(0), roomCoverImage, ViewUtils.dpToPx(getActivity(), 4));
                }
            }

            @Override
            public void onCompressResult(String result) {
                if (result != null) {
                    pickedImagePath = result;
                    uploadCoverImage();
                    coverChosen = true;
                    if (canStartRoom) {
                        startRoomBut.setBackground(getResources().getDrawable(R.drawable.audio_room_start_bg));
                    }
                    ImageLoaderUtils.loadRoundedBitmap(getActivity(), result, roomCoverImage, ViewUtils.dpToPx(getActivity(), 4));
                }
            }
        }).build().start();
    }

    /**
     * On success the uploaded URL is turned into small and large variants for the create request.
     * On failure a toast is shown and the old URLs stay in place, so a first cover that fails
     * leaves start blocked by the cover check.
     */
    public void uploadCoverImage() {
        QiniuUtils.upload(pickedImagePath, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String url) {
                coverSmallUrl = QiniuUtils.getSmallImageUrl(url);
                coverLargeUrl = QiniuUtils.getLargeImageUrl(url);
                WBLogger.d("==postImage=" + coverSmallUrl + "===" + coverLargeUrl);
            }

            @Override
            public void onFailure(ResponseInfo responseInfo) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2243));
            }
        }, null, null);
    }

    /**
     * The zeros and the empty string are fixed values sent in those slots, and roomType comes from
     * the field rather than a parameter. recordFileIds is a comma-separated id list, and loopPlay
     * is 0 or 1.
     */
    public void createRoom(String roomId, String title, int liveType, int tagId, String subject,
                           String coverImageSmall, String coverImageLarge, String recordFileIds, int pushFriend,
                           int pushFollower, int loopPlay, String welcomeMsg) {
        // The callback reads this copy of the parameter, which is not changed by later updates to
        // the field of the same name.
        final int livetype = liveType;
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().readyLiveRoom(roomId, title, liveType, tagId, subject, coverImageSmall,
                coverImageLarge, 0, 0, "", recordFileIds, pushFriend, pushFollower, roomType, loopPlay, welcomeMsg)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioCreateInfo.CreatRoomInfo>() {
                    @Override
                    protected void onSuccess(AudioCreateInfo.CreatRoomInfo data, String msg) {
                        WBLogger.d("=====");
                        // In recorded mode the shared selection is no longer needed once the
                        // server has the file ids.
                        if (livetype == 1) {
                            AudioRecordFileManager.getInstance().clearRecordings();
                        }
                        UserInfoSPManager.getInstance().setRoomEntrance("compere_open_room");

                        // The joined room is described to the room manager as opened by this user
                        // as host, with the returned extra data passed through.
                        AudioRoomCreateFragment.this.roomId = data.roomId;
                        GameConfVoiceRoom gameConfVoiceRoom = new GameConfVoiceRoom();
                        gameConfVoiceRoom.gameType = "2000";
                        gameConfVoiceRoom.roomId = data.roomId;
                        gameConfVoiceRoom.roomUid = UserInfoSPManager.getInstance().getUserId();
                        gameConfVoiceRoom.ext = data.ext;
                        gameConfVoiceRoom.isVoiceMaster = "1";
                        gameConfVoiceRoom.isOpenRoom = "1";
                        AudioRoomManager.getInstance().joinRoomViaLauncher(getActivity(), gameConfVoiceRoom);
                    }

                    @Override
                    protected void onFail(int code, String msg, AudioCreateInfo.CreatRoomInfo data) {
                        // The server's own message is shown, and the form stays filled for another
                        // try.
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));
    }

    /**
     * A failed reply leaves liveReadyInfo null and the form in its default state.
     */
    public void loadLiveReadyInfo() {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getLiveReadyPageInfo(liveType).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<LiveReadyInfoBean>() {
                    @Override
                    protected void onSuccess(LiveReadyInfoBean data, String msg) {
                        applyLiveReadyInfo(data);
                    }

                    @Override
                    protected void onFail(int code, String msg, LiveReadyInfoBean data) {
                    }

                    @Override
                    protected void onException(Throwable e) {
                    }
                }));
    }


    /**
     * Only a successful reply adds the activity links; failures add nothing.
     */
    public void loadCreateActs() {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getLiveStartActEnter().compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<CreateActBean>() {
                    @Override
                    protected void onSuccess(CreateActBean data, String msg) {
                        addActEntries(data);
                    }

                    @Override
                    protected void onFail(int code, String msg, CreateActBean data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));


    }

    /**
     * An empty recording list only shows the server message; otherwise the screen switches to
     * recorded mode and shows the recording picker.
     */
    public void loadRecordCount() {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getRecordCount(1).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<VoiceRecordCount>() {
                    @Override
                    protected void onSuccess(VoiceRecordCount data, String msg) {
                        if (data.count == 0) {
                            ToastManager.show(msg);
                        } else {
                            liveType = 1;
                            recordAddLayout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    protected void onFail(int code, String msg, VoiceRecordCount data) {
                    }

                    @Override
                    protected void onException(Throwable e) {
                    }
                }));


    }

    public void readArgsAndLoad() {
        // Arguments are set by newInstance; if the key is missing, ROOM_TYPE_LIVE (0) is used as
        // the default live type.
        liveType = getArguments().getInt(EXTRA_LIVE_TYPE, ROOM_TYPE_LIVE);
        if (liveType == 1) {
            recordAddLayout.setVisibility(View.VISIBLE);
        }
        loadLiveReadyInfo();
    }

    /**
     * Blind-date mode gets no default tag, so refreshTags selects the first server tag there
     * instead.
     */
    public void addDefaultTag() {
        boolean selected = roomType == ROOM_TYPE_BLIND_DATE;
        if (!selected) {
            AudioCreateInfo.Tag allCategoty = new AudioCreateInfo.Tag();
            allCategoty.name = getString(R.string.m_biz_voiceroom_str_auto_2262);
            allCategoty.isSelected = true;
            tagList.add(allCategoty);
        }
    }

    public void initTagList() {
        tagList = new ArrayList<>();
        // Four columns per row, which is why refreshTags and selectTag show at most eight tags.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        subtitleRecycler.setLayoutManager(layoutManager);
        tagAdapter = new AudioTagAdapter(getActivity(), 0);
        subtitleRecycler.addItemDecoration(new SpacesItemDecoration(ViewUtils.dpToPx(getActivity(), 3)));
        subtitleRecycler.setAdapter(tagAdapter);
        // The adapter starts out sharing the same list object that refreshTags later fills.
        tagAdapter.setData(tagList);

        tagAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<AudioCreateInfo.Tag>() {
            @Override
            public void onItemClick(View v, AudioCreateInfo.Tag data, int position) {
                // A tap clears the flag on every shown tag, marks only the tapped one and redraws
                // the whole grid.
                selectedTagId = data.id;
                for (int i = 0; i < tagAdapter.getItemCount(); i++) {
                    tagAdapter.getData().get(i).isSelected = false;
                }
                data.isSelected = true;
                tagAdapter.notifyDataSetChanged();
            }
        });
    }

    public void restoreSelectedTag() {
        // The last-used id depends on the mode: gang-up id for the game type, 0 for blind date,
        // record id in recorded mode, and the entertainment id otherwise.
        int lastId = liveReadyInfo.entertainLastTagId;
        if (liveType == 0 && roomType == 1) {
            lastId = liveReadyInfo.gangUpLastTagId;
        } else if (liveType == 0 && roomType == ROOM_TYPE_BLIND_DATE) {
            lastId = 0;
        } else if (liveType == 1) {
            lastId = liveReadyInfo.recordLastTagId;
        }

        AudioCreateInfo.Tag selectedTag = null;
        if (tagList != null) {
            for (int i = 0; i < tagList.size(); i++) {
                // If several tags share the id, the last match wins; when none matches, the
                // selection made by refreshTags is kept.
                if (lastId == tagList.get(i).id) {
                    selectedTag = tagList.get(i);
                }
            }

            if (selectedTag != null) {
                selectTag(selectedTag);
            }
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a bean with neither background set counts as
     * default. With no bean the foreground image is shown and false is returned.
     */
    public boolean isDefaultBackground(LiveReadyInfoBean bean) {
        if (bean != null) {
            return TextUtils.equals(bean.background, bean.defaultBackground);
        } else {
            voiceRoomFgIv.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Exactly one of the three tiles is selected, and only the selected tile gets white text.
     */
    public void setRoomType(int type) {
        this.roomType = type;

        roomLiveTypeTv.setSelected(this.roomType == ROOM_TYPE_LIVE);
        roomGameTypeTv.setSelected(this.roomType == ROOM_TYPE_GAME);
        roomBlindDataType.setSelected(this.roomType == ROOM_TYPE_BLIND_DATE);

        roomLiveTypeTv.setTextColor(getResources().getColor(roomLiveTypeTv.isSelected() ? R.color.white : R.color.white_30bg));
        roomGameTypeTv.setTextColor(getResources().getColor(roomGameTypeTv.isSelected() ? R.color.white : R.color.white_30bg));
        roomBlindDataType.setTextColor(getResources().getColor(roomBlindDataType.isSelected() ? R.color.white : R.color.white_30bg));
    }

    /**
     * The dispatcher calls this only once microphone access is granted, and the grant is then
     * logged.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void startRoomWithPermission() {
        submitCreateRoom();
        SensorsAnalyticsUitl.permission(getActivity(), "mic", "normal", "allow", "");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

    }

    /**
     * An empty string, not null, is handed to the image loader when there is no bean.
     */
    public String getBackgroundUrl(LiveReadyInfoBean bean) {
        return bean != null ? bean.background : "";
    }

    public LiveReadyInfoBean getLiveReadyInfoBean() {
        return liveReadyInfo;
    }

    /**
     * Returns the same stored bean as getLiveReadyInfoBean, for callers that hold this fragment as
     * a GetCreateRoomData.
     */
    @Override
    public LiveReadyInfoBean getLiveReadyInfo() {
        return liveReadyInfo;
    }

    /**
     * Checks run in order and stop at the first failure with a toast: a non-empty trimmed title,
     * title length within the integer resource, both cover URLs, and subtitle length within
     * AudioRoomActivity.maxNameLength. Recorded mode also needs at least one file.
     */
    private void submitCreateRoom() {
        SensorsAnalyticsUitl.clickWithInvite(getActivity(), "open_live_broadcas_voice", "", "", "", "", "open_live_list_page");
        String roomTitle = editRoomNameTv.getText().toString().trim();
        // The subtitle is sent untrimmed, unlike the title, so its length check counts spaces as
        // well.
        String subtitle = roomSubtitleET.getText().toString();

        if (!Validator.isNotEmpty(roomTitle)) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2342));
            return;
        }

        if (roomTitle.length() > StringUtil.getIntegerRes(WBContext.getAppContext(), R.integer.str_length_10)) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2259));
            return;
        }

        if (!(Validator.isNotEmpty(coverSmallUrl) && Validator.isNotEmpty(coverLargeUrl))) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2343));
            return;
        }

        if (subtitle.length() > AudioRoomActivity.maxNameLength) {
            ToastManager.show(getResources().getString(R.string.audio_room_max_subtitle_max));
            return;
        }

        String rsId = "";
        // The selection and loop flag are saved as JSON in user preferences before the request is
        // sent.
        if (liveType == 1 && selectedRecords != null && selectedRecords.size() > 0) {
            SelectedRecordFileModel selectedRecordFileModel = new SelectedRecordFileModel(selectedRecords);
            selectedRecordFileModel.loopPlay = loopPlay ? 1 : 0;
            UserInfoSPManager.getInstance().setVoiceRoomRecordFiles(gson.toJson(selectedRecordFileModel));

            // Ids are joined with commas and no trailing separator, for example ids 5, 9 and 12
            // give "5,9,12".
            for (int i = 0; i < selectedRecords.size(); i++) {
                if (i != selectedRecords.size() - 1) {
                    rsId = rsId.concat(String.valueOf(selectedRecords.get(i).getId()) + ",");
                } else {
                    rsId = rsId.concat(String.valueOf(selectedRecords.get(i).getId()));
                }
            }

        }
        // In recorded mode an empty selection leaves rsId empty, so start is refused.
        if (liveType == 1 && !Validator.isNotEmpty(rsId)) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2344));
            return;
        }
        // 房间欢迎语
        String wsmStr = mWelcomeMsg.getText().toString().trim();
        // The loop flag is sent as 1 only in recorded mode with looping on, and 0 in every other
        // case.
        createRoom(roomId, roomTitle, liveType, selectedTagId, subtitle, coverSmallUrl,
                coverLargeUrl, rsId, pushFriendFlag, pushFollowerFlag, liveType == 1 && loopPlay ? 1 : 0, wsmStr);
    }
}
