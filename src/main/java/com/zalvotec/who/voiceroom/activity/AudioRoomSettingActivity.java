/*
 * Loads one voice room's settings from the server, lets the owner edit the title, subtitle, room
 * type, tag, cover and password, and posts the edits back. onCreate binds the views, builds the
 * empty tag grid and reads the room ids from the intent, then loadRoomInfo fetches an
 * AudioCreateInfo that bindRoomInfo copies into the widgets while recording the original values.
 * Every edit path writes into the shared changeParams map: tag clicks, selectTag, a finished cover
 * upload, and on save validateAndCollectChanges, which compares the form against the originals.
 * submitSettings posts that map and closes the screen. The fields roomType and selectedTagId
 * decide which server tag list updateTagList shows and which tag is highlighted.
 */
package com.zalvotec.who.voiceroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.qiniu.android.http.ResponseInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.ItemView;
import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.AudioTagAdapter;
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo;
import com.zalvotec.who.voiceroom.bean.VoiceRoomFolloerCountBean;
import com.zalvotec.who.voiceroom.event.AudioRoomCloseEvent;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.spannable.TextSizeSpannable;
import com.zalvotec.sdk.widget.SpacesItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Settings screen for one voice room; it registers with EventBus so that an AudioRoomCloseEvent
 * also closes it.
 */
public class AudioRoomSettingActivity extends AudioRoomKeyboardActivity {
    public static final String ROOM_ID_KEY = "room_id";
    public static final String ROOM_UID_KEY = "room_uid";
    @BindView(R2.id.room_cover_image)
    ImageView roomCoverImage;
    @BindView(R2.id.room_subtitle_et)
    EditText roomSubtitleET;
    @BindView(R2.id.room_subtitle_label)
    TextView roomSubtitleLabel;
    @BindView(R2.id.room_subtitle_more)
    TextView roomSubtitleMoreTv;
    @BindView(R2.id.room_blind_date_type)
    TextView roomBlindDataType;
    @BindView(R2.id.room_game_type)
    TextView roomGameTypeTv;
    @BindView(R2.id.room_live_type)
    TextView roomLiveTypeTv;
    @BindView(R2.id.editRoomName_tv)
    EditText editRoomNameTv;
    @BindView(R2.id.back_btn)
    ImageView backBtnImage;
    @BindView(R2.id.subtitle_recycler)
    RecyclerView subtitleRecycler;
    @BindView(R2.id.room_type_layout)
    RelativeLayout roomTypeLayout;
    @BindView(R2.id.password_toggle)
    ToggleButton passwordToggle;
    @BindView(R2.id.et_input_password)
    EditText inputPasswordEt;
    @BindView(R2.id.manage_item)
    ItemView manageItem;
    @BindView(R2.id.black_item)
    ItemView blackItem;
    @BindView(R2.id.attention_item)
    ItemView attentionItem;

    /**
     * Room id and owner uid taken from the launch intent; loadRoomInfo sends both in its request.
     */
    String roomId;
    String roomUid;
    /**
     * Password switch state as 0 or 1 when the room loaded, compared with passwordEnabled on save
     * to decide whether "passwordEnable" is sent.
     */
    int originalPasswordEnabled;
    int passwordEnabled;
    /**
     * Server copy of the room; stays null until loadRoomInfo succeeds, and while it is null saving
     * sends nothing.
     */
    AudioCreateInfo roomInfo;
    /**
     * Current mode: 0 is voice live, 1 is game, 3 is blind date, matching the three tabs in
     * setRoomType.
     */
    private int roomType;
    /**
     * Request body for updateLiveRoom, filled step by step; entries are added or overwritten here
     * but only "tagId" is ever removed.
     */
    HashMap<String, Object> changeParams;
    String originalPassword;
    String newPassword;
    AudioTagAdapter tagAdapter;
    /**
     * Full working tag list for the current mode, with the adapter usually showing its first eight
     * entries.
     */
    private ArrayList<AudioCreateInfo.Tag> tagList;
    /**
     * Room type reported by the server, kept so that a save only sends "roomType" when the user
     * switched tabs.
     */
    private int originalRoomType;
    /**
     * Id of the highlighted tag; 0 when the tag area is hidden.
     */
    private int selectedTagId;

    /**
     * Launches the settings screen; the extras use the same keys that handleIntent reads back.
     */
    public static void start(Context context, String roomId, String roomUid) {
        Intent intent = new Intent(context, AudioRoomSettingActivity.class);
        intent.putExtra(ROOM_ID_KEY, roomId);
        intent.putExtra(ROOM_UID_KEY, roomUid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs in this order because initTagList must create tagList before any callback calls
        // updateTagList, and changeParams must exist before loadRoomInfo's success path writes
        // roomId and roomUid into it.
        super.onCreate(savedInstanceState);
        // Slides the screen up from the bottom; finish and onBackPressed play the matching slide
        // down.
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom,
                R.anim.basic_base_stand);
        setContentView(R.layout.activity_audio_room_setting_layout);
        ButterKnife.bind(this);

        EventBus.getDefault().register(this);

        initTagList();

        changeParams = new HashMap<>();
        handleIntent();
        initPasswordToggle();
        setupGameTypeText();
        adjustTypeButtonSize();

        loadRoomInfo();
        // The loading state is set after the request starts; the result still arrives later on the
        // main thread through ioToMainTransformer.
        getEmptyManager().showLoading(true);
        loadFollowerCount();
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    /**
     * Single handler for every clickable row and button; each branch ends by reporting the click
     * to analytics, including the early exit on a failed check.
     */
    @OnClick({R2.id.setting_save, R2.id.back_btn, R2.id.room_cover_layout, R2.id.room_subtitle_more,
            R2.id.room_live_type, R2.id.room_game_type, R2.id.room_blind_date_type, R2.id.black_item,
            R2.id.manage_item, R2.id.attention_item})
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        // Save only submits when validation passes and the room has loaded, so pressing save
        // before loadRoomInfo finishes keeps the collected changes but sends nothing.
        if (id == R.id.setting_save) {
            boolean validate = validateAndCollectChanges();
            if (!validate) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            if (roomInfo != null && roomInfo.liveroom != null) {
                submitSettings();
            }

        } else if (id == R.id.back_btn) {
            this.finish();
        } else if (id == R.id.room_cover_layout) {
            pickRoomCover();
        } else if (id == R.id.room_subtitle_more) {
            // Opens the full tag picker with request code 3, which onActivityResult matches;
            // reading liveType here relies on bindRoomInfo having set roomInfo and its liveroom.
            Intent tagIntent = new Intent(this, SubTitleMoreActivity.class);
            tagIntent.putExtra("tag_selected", this.selectedTagId);
            tagIntent.putExtra("ROOM_TYPE", roomType);
            tagIntent.putExtra("LIVE_TYPE", this.roomInfo.liveroom.liveType);
            startActivityForResult(tagIntent, 3);
        } else if (id == R.id.room_game_type) {//玩游戏
            // Switching the mode rebuilds the tag grid from that mode's server list, then
            // highlights the tag last used in that mode.
            setRoomType(1);
            updateTagList(this.roomInfo);
            selectRecentTag();
        } else if (id == R.id.room_live_type) {//语音直播
            setRoomType(0);
            updateTagList(this.roomInfo);
            selectRecentTag();
        } else if (id == R.id.room_blind_date_type) {
            setRoomType(3);
            updateTagList(this.roomInfo);
            selectRecentTag();
        } else if (id == R.id.black_item) {
            Intent roomHandle = new Intent(this, AudioBlackListActivity.class);
            roomHandle.putExtra("ROOM_ID", roomId);
            startActivity(roomHandle);
        } else if (id == R.id.manage_item) {//语音管理
            // Passes the room ids under the same "room_id" and "room_uid" keys this screen itself
            // receives.
            Intent roomHandle = new Intent(this, RoomManagerActivity.class);
            roomHandle.putExtra("room_id", roomId);
            roomHandle.putExtra("room_uid", roomUid);
            startActivity(roomHandle);
        } else if (id == R.id.attention_item) {//语音关注
            startActivity(new Intent(this, AudioRoomFansActivity.class));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens a single-image picker with cropping; once compression finishes, the first result is
     * uploaded and shown at once as a preview with 4dp rounded corners. The preview appears before
     * the upload ends, and the new URLs only reach changeParams if the upload succeeds.
     */
    protected void pickRoomCover() {
        WanbaPickerImage.from(this).setSelectModeAndCropType(WanbaPickerImage.SelectMode.SINGLE, 1).setCountableOptions(false, 1, 4).setCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {
            @Override
            public void onCompressResults(List<String> paths) {
                if (paths.size() > 0) {
                    uploadCoverImage(paths.get(0));
                    ImageLoaderUtils.loadRoundedBitmap(AudioRoomSettingActivity.this, paths.get(0), roomCoverImage, ViewUtils.dp2px(getApplicationContext(), 4.0F));
                }
            }

            @Override
            public void onCompressResult(String path) {
                if (path != null) {
                    uploadCoverImage(path);
                    ImageLoaderUtils.loadRoundedBitmap(AudioRoomSettingActivity.this, path, roomCoverImage, ViewUtils.dp2px(getApplicationContext(), 4.0F));
                }
            }
        }).build().start();
    }

    /**
     * Chooses the last-used tag id for the current mode and highlights it. For live type 0 it uses
     * recentGangUpTagId in game mode and 0 in blind date mode; for live type 1 it uses
     * recentRecordTagId; otherwise it uses recentTagId. If the id is not in tagList, nothing
     * changes.
     */
    public void selectRecentTag() {
        if (this.roomInfo == null) {
            return;
        }
        int tagId = this.roomInfo.recentTagId;//默认直播模式
        // Reads roomInfo.liveroom without a null check, so it depends on bindRoomInfo having
        // returned early when liveroom was missing.
        if (this.roomInfo.liveroom.liveType == 0 && roomType == 1) {
            tagId = this.roomInfo.recentGangUpTagId;
        } else if (this.roomInfo.liveroom.liveType == 0 && roomType == 3) {
            //默认语音交友id 为 0 ，到时候返回的id 也是 0
            tagId = 0;
        } else if (this.roomInfo.liveroom.liveType == 1) {
            tagId = this.roomInfo.recentRecordTagId;
        }
        AudioCreateInfo.Tag foundTag = null;
        if (tagList != null) {
            // The loop does not stop at the first match, so with duplicate ids the last one wins.
            for (int i = 0; i < tagList.size(); i++) {
                if (tagId == tagList.get(i).id) {
                    foundTag = tagList.get(i);
                }
            }
            // Passes through selectTag so the pending "tagId" change and the eight-item grid stay
            // consistent.
            if (foundTag != null) {
                selectTag(foundTag);
            }
        }
    }

    /**
     * Highlights exactly one tab for values 0, 1 or 3 and none for any other value; the selected
     * tab gets white text and the rest gray.
     */
    public void setRoomType(int roomType) {
        this.roomType = roomType;
        roomLiveTypeTv.setSelected(roomType == 0);
        roomGameTypeTv.setSelected(roomType == 1);
        roomBlindDataType.setSelected(roomType == 3);
        roomLiveTypeTv.setTextColor(getResources().getColor(roomLiveTypeTv.isSelected() ? R.color.white : R.color.color_999999));
        roomGameTypeTv.setTextColor(getResources().getColor(roomGameTypeTv.isSelected() ? R.color.white : R.color.color_999999));
        roomBlindDataType.setTextColor(getResources().getColor(roomBlindDataType.isSelected() ? R.color.white : R.color.color_999999));
    }

    /**
     * Shows the follower count on the attention row, or 0 when there is no current room in
     * AudioRoomManager or the request fails or throws. The uid comes from AudioRoomManager, not
     * from this screen's roomUid.
     */
    public void loadFollowerCount() {
        if (AudioRoomManager.getInstance().getVoiceRoomBasic() != null) {
            String uid = AudioRoomManager.getInstance().getRoomUid();
            mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getFollowerCount(uid, roomId)
                    .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<VoiceRoomFolloerCountBean>() {
                        @Override
                        protected void onFail(int errorCode, String errorMessage, VoiceRoomFolloerCountBean data) {
                            attentionItem.setKey(getResources().getString(R.string.audio_follower_count, 0));
                        }

                        @Override
                        protected void onSuccess(VoiceRoomFolloerCountBean data, String msg) {
                            attentionItem.setKey(getResources().getString(R.string.audio_follower_count, data.count));
                        }

                        @Override
                        protected void onException(Throwable throwable) {
                            attentionItem.setKey(getResources().getString(R.string.audio_follower_count, 0));
                        }
                    }));
        } else {
            attentionItem.setKey(getResources().getString(R.string.audio_follower_count, 0));
        }
    }

    /**
     * Fetches the room settings; failures and exceptions are ignored, which leaves roomInfo null
     * so the form stays empty and save does nothing.
     */
    public void loadRoomInfo() {
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getLiveRoom(this.roomUid, this.roomId, 1)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<AudioCreateInfo>() {
                    @Override
                    protected void onFail(int errorCode, String errorMessage, AudioCreateInfo data) {
                    }

                    @Override
                    protected void onSuccess(AudioCreateInfo data, String msg) {
                        bindRoomInfo(data);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }
                }));
    }

    /**
     * Checks the form in order and stops at the first error with a toast, returning false. Fields
     * that differ from the loaded room go into changeParams as it goes, so entries added before a
     * later check fails stay in the map for the next attempt.
     */
    public boolean validateAndCollectChanges() {
        String roomName = editRoomNameTv.getText().toString().trim();
        if (!Validator.isNotEmpty(roomName)) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2258));
            return false;
        }

        // A room type change is only sent for live type 0 rooms.
        if (roomInfo != null && roomInfo.liveroom != null && roomInfo.liveroom.liveType == 0 && originalRoomType != roomType) {
            changeParams.put("roomType", roomType);
        }

        // The length limit comes from an integer resource and is compared against the trimmed
        // name, in chars.
        if (roomInfo != null && roomName.length() > StringUtil.getIntegerRes(WBContext.getAppContext(), R.integer.str_length_10)) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2259));
            return false;
        }

        if (roomInfo != null && roomInfo.liveroom != null && !TextUtils.equals(roomName, roomInfo.liveroom.title)) {
            //语音内容有改动
            changeParams.put("title", roomName);
        }

        String subTitle = roomSubtitleET.getText().toString();
        // The subtitle is not trimmed, and its length is only checked when it differs from the
        // stored subject.
        if (roomInfo != null && roomInfo.liveroom != null && !TextUtils.equals(subTitle, roomInfo.liveroom.subject)) {
            if (subTitle.length() > AudioRoomActivity.maxNameLength) {
                ToastManager.show(getResources().getString(R.string.audio_room_max_subtitle_max));
                return false;
            }
            changeParams.put("subject", subTitle);
        }

        // Reads the switch on every save, so "passwordEnable" is sent whenever it differs from the
        // loaded state, whichever way it was flipped.
        passwordEnabled = passwordToggle.isToggleOn() ? 1 : 0;
        if (passwordEnabled != originalPasswordEnabled) {
            changeParams.put("passwordEnable", passwordEnabled);
        }

        // With the password off, the input is not checked at all and no "password" entry is added.
        if (passwordEnabled != 0) {
            newPassword = inputPasswordEt.getText().toString();
            if (!Validator.isNotEmpty(newPassword)) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2260));
                return false;
            }

            // Requires one to eight ASCII digits: "0123" passes, while "123456789" (nine digits),
            // "12a" and "" fail.
            if (!newPassword.matches("[0-9]{1,8}")) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2261));
                return false;
            }

            // An unchanged password is not resent; originalPassword is null when the room had
            // none, so any entered password then counts as new.
            if (!TextUtils.equals(newPassword, originalPassword)) {
                changeParams.put("password", newPassword);
            }

        }

        return true;
    }

    /**
     * Puts a preselected default entry, with a name from resources, at the head of tagList for
     * every mode except blind date (3); updateTagList calls it right after clearing the list so
     * the default ends up at index 0.
     */
    public void addDefaultTag() {
        boolean isBlindData = roomType == 3;
        if (!isBlindData) {
            AudioCreateInfo.Tag defaultTag = new AudioCreateInfo.Tag();
            defaultTag.name = getString(R.string.m_biz_voiceroom_str_auto_2262);
            defaultTag.isSelected = true;
            tagList.add(defaultTag);
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before closing, then overrides the transition after super.finish
        // so the screen slides down.
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand,
                R.anim.basic_base_slide_out_to_bottom);
    }

    public void initTagList() {
        tagList = new ArrayList<>();
        // Four-column grid with 3dp gaps; the adapter starts out sharing the tagList instance,
        // which updateTagList later refills.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        subtitleRecycler.setLayoutManager(manager);
        subtitleRecycler.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this,
                3.0F)));
        tagAdapter = new AudioTagAdapter(this, 1);
        subtitleRecycler.setAdapter(tagAdapter);
        tagAdapter.setData(tagList);
        tagAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<AudioCreateInfo.Tag>() {
            @Override
            public void onItemClick(View view, AudioCreateInfo.Tag data, int position) {
                // Clears every visible tag's flag so exactly one tag is highlighted after the
                // click.
                for (int i = 0; i < tagAdapter.getItemCount(); ++i) {
                    tagAdapter.getData().get(i).isSelected = false;
                }

                // Choosing the room's current tag drops any pending "tagId" change, and any other
                // tag records one, so only a real change is sent. Unlike selectTag, this path
                // leaves selectedTagId unchanged.
                if (roomInfo.liveroom.tagId == data.id) {
                    if (changeParams.containsKey("tagId")) {
                        changeParams.remove("tagId");
                    }
                } else {
                    changeParams.put("tagId", data.id);
                }
                data.isSelected = true;
                tagAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the password field only while the switch is on and logs an analytics event for each
     * direction.
     */
    public void initPasswordToggle() {
        passwordToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                inputPasswordEt.setVisibility(on ? View.VISIBLE : View.GONE);
                if (on) {
                    SensorsAnalyticsUitl.clickWithInvite(AudioRoomSettingActivity.this, "open_password_voice", "", "", "", "", "edit_room_list_page");
                } else {
                    SensorsAnalyticsUitl.clickWithInvite(AudioRoomSettingActivity.this, "close_password_voice", "", "", "", "", "edit_room_list_page");
                }
            }
        });
    }

    /**
     * Reads the extras put by start; both stay null when the screen is launched without them.
     */
    public void handleIntent() {
        Intent intent = this.getIntent();
        roomId = intent.getStringExtra("room_id");
        roomUid = intent.getStringExtra("room_uid");
    }

    /**
     * Uploads the cropped cover through QiniuUtils; on success the small and large URLs are stored
     * in changeParams for the next save, and on failure a toast is shown and the map is left as it
     * was.
     */
    public void uploadCoverImage(String file) {
        QiniuUtils.uploadImage(file, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String resp) {
                String ninePatchImgUrl = QiniuUtils.getSmallImageUrl(resp);
                String largeImgUrl = QiniuUtils.getLargeImageUrl(resp);
                changeParams.put("coverImageSmall", ninePatchImgUrl);
                changeParams.put("coverImageLarge", largeImgUrl);
                WBLogger.d("==postImage=" + ninePatchImgUrl + "===" + largeImgUrl);
            }

            @Override
            public void onFailure(ResponseInfo info) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2243));
            }
        });
    }

    public void setupGameTypeText() {
        String normalText = this.getResources().getString(R.string.audio_room_game_type);
        SpannableString spannableString = new SpannableString(normalText);
        // Shrinks the text from the first newline to the end to 10sp, so the game tab shows a
        // smaller second line.
        spannableString.setSpan(new TextSizeSpannable(ViewUtils.sp2px(this, 10.0F)), normalText.indexOf("\n"), normalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.roomGameTypeTv.setText(spannableString);
    }

    /**
     * Highlights the given tag and records it as a pending change unless it equals the room's
     * current tagId. The grid is rebuilt from the first eight entries of tagList; if the chosen
     * tag is not among them and there are at least two, it replaces the entry at index 1. For
     * example, picking the tag at index 10 of a twelve-entry list shows entries 0, the chosen tag,
     * then 2 to 7. tagList itself is not reordered.
     */
    public void selectTag(AudioCreateInfo.Tag tag) {
        this.selectedTagId = tag.id;
        if (this.roomInfo.liveroom.tagId == tag.id) {
            if (changeParams.containsKey("tagId")) {
                changeParams.remove("tagId");
            }
        } else {
            changeParams.put("tagId", tag.id);
        }

        int selectAbleNum = 8;
        ArrayList<AudioCreateInfo.Tag> newTagList = new ArrayList<>();
        for (int i = 0; i < selectAbleNum && i < tagList.size(); i++) {
            newTagList.add(tagList.get(i));
        }

        int selectedTagPos = -1;
        for (int i = 0; i < newTagList.size(); i++) {
            if (selectedTagId == newTagList.get(i).id) {
                // These flags are set on the shared Tag objects, so the entries in tagList change
                // too.
                newTagList.get(i).isSelected = true;
                selectedTagPos = i;
            } else {
                newTagList.get(i).isSelected = false;
            }
        }

        if (selectedTagPos == -1 && newTagList.size() > 1) {
            newTagList.remove(1);
            tag.isSelected = true;
            newTagList.add(1, tag);
        }

        tagAdapter.setData(newTagList);
    }

    /**
     * Sizes the game and live tabs to share the screen width at a 164:44 aspect ratio.
     */
    public void adjustTypeButtonSize() {
        //动态修改按钮的彩色区域
        //两个按钮之间11dp
        int defaultWidth = 164;
        int defaultHeight = 44;

        // Takes off the 18dp margins on both sides and the 11dp gap, then halves what is left. On
        // a 1080px-wide screen at density 3, (1080 - 108 - 33) / 2 = 469.5, which truncates to
        // 469px.
        int widthPx = (int) ((DisplayUtil.getScreenWidth(this) - ViewUtils.dp2px(this, 18.0F) * 2 - ViewUtils.dp2px(this, 11.0F)) / 2f);//减去18 * 2是减去布局边距为了根据屏幕自适应的
        // Keeps the 164:44 ratio: 469 * 44 = 20636, and 20636 / 164 ≈ 125.8, which truncates to
        // 125px.
        int heightPx = (int) (widthPx * defaultHeight / (float) defaultWidth);

        ViewUtils.setViewSize(roomGameTypeTv, this, widthPx, heightPx);
        ViewUtils.setViewSize(roomLiveTypeTv, this, widthPx, heightPx);
    }

    /**
     * Copies the server room into the form and records the originals that
     * validateAndCollectChanges compares against. The object is stored even when it or its
     * liveroom is null, in which case the method returns before changing any widget.
     */
    public void bindRoomInfo(AudioCreateInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (!Validator.isNotNull(roomInfo) || !Validator.isNotNull(roomInfo.liveroom)) {
            return;
        }

        roomTypeLayout.setVisibility(View.VISIBLE);
        // originalRoomType is stored before setRoomType so that a later tab switch can be detected
        // on save.
        originalRoomType = roomInfo.liveroom.roomType;
        //已关闭掉游戏模式
        roomTypeLayout.setVisibility(View.GONE);
        setRoomType(roomInfo.liveroom.roomType);
        updateTagList(roomInfo);

        // The switch and the stored password are only restored when the server reports
        // passwordEnable 1; otherwise originalPasswordEnabled keeps its default of 0.
        if (roomInfo.liveroom.passwordEnable == 1) {
            originalPasswordEnabled = 1;
            passwordToggle.setToggleOn();
            inputPasswordEt.setVisibility(View.VISIBLE);
            if (Validator.isNotEmpty(roomInfo.liveroom.password)) {
                inputPasswordEt.setText(roomInfo.liveroom.password);
                originalPassword = roomInfo.liveroom.password;
            }
        }

        // The room id and uid always go into the request so the update targets this room, even
        // when nothing else changed.
        changeParams.put("roomId", roomInfo.liveroom.roomId);
        changeParams.put("roomUid", roomInfo.liveroom.roomUid);

        if (Validator.isNotEmpty(roomInfo.liveroom.title)) {
            editRoomNameTv.setText(roomInfo.liveroom.title);
            if (Validator.isNotEmpty(roomInfo.liveroom.title)) {
                // Places the cursor at the end of the loaded title.
                editRoomNameTv.setSelection(roomInfo.liveroom.title.length());
            }
        }

        updateTagList(roomInfo);

        // Runs after the tag list is built so it searches the current mode's list; if the recent
        // tag differs from the room's tagId, it also queues that tag as a "tagId" change.
        selectRecentTag();

        if (Validator.isNotEmpty(roomInfo.liveroom.subject)) {
            roomSubtitleET.setText(roomInfo.liveroom.subject);
        }

        if (Validator.isNotEmpty(roomInfo.liveroom.coverImageSmall)) {
            ImageLoaderUtils.loadRoundedBitmap(this, roomInfo.liveroom.coverImageSmall, roomCoverImage, ViewUtils.dp2px(getApplicationContext(), 4.0F));
        }
    }

    /**
     * Rebuilds tagList for the current mode and pushes at most eight entries to the grid. When
     * showRoomTagLayout is 0, the tag row is hidden and selectedTagId is reset to 0. If the mode's
     * server list is null, the method returns and leaves the previous list on screen.
     */
    public void updateTagList(AudioCreateInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }

        if (roomInfo.showRoomTagLayout == 0) {
            roomSubtitleLabel.setVisibility(View.GONE);
            roomSubtitleMoreTv.setVisibility(View.GONE);
            subtitleRecycler.setVisibility(View.GONE);
            this.selectedTagId = 0;
        } else {
            //根据roomType 赋值  roomType为1 是游戏玩法
            roomInfo.currenTagList = roomInfo.tagList;
            if (roomInfo.liveroom.liveType == 0 && this.roomType == 1) {
                roomInfo.currenTagList = roomInfo.gangUpTagList;
            } else if (roomInfo.liveroom.liveType == 0 && this.roomType == 3) {
                roomInfo.currenTagList = roomInfo.blindDateTagList;
            } else if (roomInfo.liveroom.liveType == 1) {
                roomInfo.currenTagList = roomInfo.recordTagList;
            }

            if (roomInfo.currenTagList == null) {
                return;
            }

            // The default entry goes first (except in blind date mode), followed by the server
            // tags.
            tagList.clear();
            addDefaultTag();
            tagList.addAll(roomInfo.currenTagList);

            if (roomInfo.liveroom != null) {
                this.selectedTagId = roomInfo.liveroom.tagId;
                int hasRecordIndex = -1;
                for (int i = 0; i < tagList.size(); i++) {
                    if (tagList.get(i) != null) {
                        // Marks the room's saved tag, remembering its index; every other entry is
                        // cleared.
                        if (tagList.get(i).id == roomInfo.liveroom.tagId) {
                            tagList.get(i).isSelected = true;
                            hasRecordIndex = i;
                        } else {
                            tagList.get(i).isSelected = false;
                        }
                    }
                }
                // In blind date mode with no match, the first entry is selected instead, and
                // selectedTagId follows it.
                if (hasRecordIndex == -1 && roomInfo.liveroom.liveType == 0 && this.roomType == 3 && !tagList.isEmpty()) {
                    AudioCreateInfo.Tag defaultTags = tagList.get(0);
                    if (defaultTags != null) {
                        defaultTags.isSelected = true;
                        this.selectedTagId = defaultTags.id;
                    }
                }

                // 选中的标签移到第二个位置
                if (hasRecordIndex != -1 && hasRecordIndex != 0 && hasRecordIndex != 1 && tagList.size() > 2) {
                    AudioCreateInfo.Tag tag = tagList.remove(hasRecordIndex);
                    tagList.add(1, tag);
                }

            }

            ArrayList<AudioCreateInfo.Tag> newTagList = null;
            // Shows only the first eight entries; the full list stays reachable through the "more"
            // link.
            if (tagList.size() > 8) {
                newTagList = new ArrayList<>();
                for (int i = 0; i < 8; i++) {
                    newTagList.add(tagList.get(i));
                }
            }
            if (newTagList != null) {
                tagAdapter.setData(newTagList);
            } else {
                tagAdapter.setData(tagList);
            }

            // The "more" link appears as soon as the list holds more than the single default
            // entry.
            if (tagList.size() > 1) {
                roomSubtitleMoreTv.setVisibility(View.VISIBLE);
            } else {
                roomSubtitleMoreTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the last entry flagged as selected and moves it to index 1 (not 0), using the same
     * rule as the end of updateTagList: only when it sits past index 1 and the list has more than
     * two entries.
     */
    public void moveSelectedTagToFront() {
        int hasRecordIndex = -1;
        for (int i = 0; i < tagList.size(); i++) {
            if (tagList.get(i).isSelected) {
                hasRecordIndex = i;
            }
        }

        if (hasRecordIndex != -1 && hasRecordIndex != 0 && hasRecordIndex != 1 && tagList.size() > 2) {
            AudioCreateInfo.Tag tag = tagList.remove(hasRecordIndex);
            tagList.add(1, tag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only a successful return from the tag picker started with request code 3; the
        // chosen tag arrives as a serialized extra under "tag_selected".
        if (resultCode == RESULT_OK && requestCode == 3) {
            AudioCreateInfo.Tag tag = (AudioCreateInfo.Tag) data.getSerializableExtra("tag_selected");
            selectTag(tag);
        }
    }

    @Override
    public void onBackPressed() {
        // Plays the same slide-down exit animation that finish uses.
        super.onBackPressed();
        overridePendingTransition(R.anim.basic_base_stand,
                R.anim.basic_base_slide_out_to_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the destroyed screen gets no further events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread whenever an AudioRoomCloseEvent is posted, closing
     * the settings along with the room.
     */
    public void onEventMainThread(AudioRoomCloseEvent event) {
        finish();
    }

    /**
     * Posts the whole changeParams map, including roomId and roomUid. The screen closes after
     * either success or a server failure, with the failure showing the server's message; an
     * exception leaves it open with no message.
     */
    public void submitSettings() {
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().updateLiveRoom(changeParams)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onFail(int errorCode, String errorMessage, JsonElement data) {
                        //设置失败
                        ToastManager.show(errorMessage);
                        AudioRoomSettingActivity.this.finish();
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        //成功修改
                        AudioRoomSettingActivity.this.finish();
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }

                }));
    }
}
