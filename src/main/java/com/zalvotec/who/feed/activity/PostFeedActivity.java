/*
 * Runs the feed publishing screen. It takes launch extras, turns several JSON string extras into
 * plain fields and an edit-permission Bundle, then picks one content fragment and attaches it.
 * onCreate must inject before parseWordCardOrAt, parseEditableInfo and init, because each reads
 * injected fields, and init runs last because it packs the parsed values into the fragment's
 * arguments. postType 2 or 5 selects ForwardFeedFragment and any other value selects
 * PublishFeedFragment. The fragment reports through PostCallbackImpl, which sets the result and
 * closes the screen; touches, back presses and returned cards are passed to the fragment.
 */
package com.zalvotec.who.feed.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.feed.event.DismissTipsEvent;
import com.zalvotec.who.feed.fragment.BaseFeedFragment;
import com.zalvotec.who.feed.fragment.ForwardFeedFragment;
import com.zalvotec.who.feed.fragment.PublishFeedFragment;
import com.zalvotec.who.feed.mvp.model.PostFeedModel;
import com.zalvotec.who.feed.util.FeedImageUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for publishing a feed, either a new post or a forwarded one.
 */
@Route(path = "/feed/publish")
public class PostFeedActivity extends BaseActivity {

    public static final String isPublicKey = "key_is_public";
    /**
     * 0x64 is 100.
     */
    public static final int requestCodeDefault = 0x64;
    public static final String tagListKey = "tag_list";
    public static final String tagStrListKey = "tag_str_list";
    public static final String editableKey = "key_editable";
    public static final String placeholderTextKey = "placeholderText";
    public static final String defaultInputStyleKey = "defaultInputStyle";
    public static final String sceneTypeKey = "key_scene_type";
    public static final String sceneParamKey = "key_scene_param";
    public static final String extraInfoKey = "extra_info";
    public static final String feedCardKey = "feed_card";
    public static final String analysisNameKey = "analysis_name";
    public static final String analysisNameCamelKey = "analysisName";
    public static final String imageUrlParamKey = "image_url";
    public static final String titleKey = "title";
    public static final String atListKey = "at_list";
    public static final String imagesUrlKey = "images_url";
    public static final String imageUrlKey = "key_image_url";
    public static final String forwardContentKey = "key_forward_content";
    public static final String forwardNameKey = "key_forward_name";
    public static final String forwardFeedKey = "key_forward_feed";
    public static final String postTypeKey = "key_post_type";
    public static final String topicKey = "key_topic";
    public static final String urlTitleKey = "key_url_title";
    public static final String urlDescKey = "key_url_desc";
    public static final String shareSourceKey = "key_share_source";
    public static final String shareMiscKey = "key_share_misc";
    public static final String audioUrlKey = "key_audio_url";
    public static final String audioLenKey = "key_audio_len";
    public static final String buttonTypeKey = "button_type";
    public static final String buttonTypeCamelKey = "buttonType";
    public static final String topicIdKey = "topic_id";
    public static final String feedErrorMsgKey = "feed_error_msg";
    public static final String unifiedJumpKey = "unified_jump";
    public static final String voiceBroadcastIdKey = "voice_broadcast_id";
    public static final String voiceRoomIdKey = "voice_room_id";
    public static final String feedContentCheckedKey = "feed_content_is_checked";
    public static final String gameIdKey = "game_id";
    /**
     * Post type codes 1 to 6; isForwardMode treats 2 and 5 as forwarding and every other code as
     * publishing.
     */
    public static final int postTypeOne = 0x01;
    public static final int postTypeTwo = 0x02;
    public static final int postTypeThree = 0x03;
    public static final int postTypeFour = 0x04;
    public static final int postTypeFive = 0x05;
    public static final int postTypeSix = 0x06;
    /**
     * 0x20 is 32.
     */
    public static final int imageCountLimit = 0x20;
    public static final String urlKey = "key_url";
    /**
     * Set once in init. dispatchTouchEvent, onBackPressed and onActivityResult dereference it, so
     * they rely on init having completed.
     */
    private IFeedPublish contentFragment;
    @Autowired(name = imageUrlKey)
    String imageUrl;
    /**
     * Starts as "0", but injection sets it to null when the "buttonType" extra is absent; init
     * then falls back to buttonTypeName.
     */
    @Autowired(name = buttonTypeCamelKey)
    String buttonTypeCode = "0";
    /**
     * Holds the raw fallback code from "button_type" until init overwrites it with a readable name
     * or an empty string.
     */
    @Autowired(name = buttonTypeKey)
    String buttonTypeName;
    @Autowired(name = forwardNameKey)
    String forwardName;
    /**
     * Seeded from the extra. parseWordCardOrAt or textInfo may replace it, and atInfo may prefix
     * it with @-mentions.
     */
    @Autowired(name = forwardContentKey)
    String forwardContent;
    @Autowired(name = "shareSource")
    int shareSourceType;
    @Autowired
    int shareValue;
    @Autowired(name = urlKey)
    String url;
    @Autowired(name = urlTitleKey)
    String urlTitle;
    @Autowired(name = urlDescKey)
    String urlDesc;
    @Autowired(name = gameIdKey)
    String gameId;
    @Autowired(name = shareMiscKey)
    String shareMisc;
    @Autowired(name = shareSourceKey)
    String shareSource;
    @Autowired(name = feedErrorMsgKey)
    String feedErrorMsg;
    @Autowired(name = "share_model")
    ShareModel shareModel;
    /**
     * Stays 1 (postTypeOne) when the extra is missing, because int injection uses the current
     * value as its fallback.
     */
    @Autowired(name = postTypeKey)
    int postType = 1;
    /**
     * JSON array text of mentioned users. The at array in extra or atUserList in atInfo may
     * replace the injected value.
     */
    @Autowired(name = atListKey)
    String atList;
    @Autowired(name = "sid")
    String sid;
    /**
     * When empty at onCreate, parseWordCardOrAt may fill it from the wordCard object inside extra.
     */
    @Autowired(name = feedCardKey)
    String feedCard;
    @Autowired
    String extra;
    @Autowired(name = voiceBroadcastIdKey)
    String voiceBroadcastId;
    @Autowired(name = voiceRoomIdKey)
    String voiceRoomId;
    @Autowired(name = unifiedJumpKey)
    String unifiedJump;
    @Autowired(name = analysisNameKey)
    String analysisName;
    @Autowired(name = imageUrlParamKey)
    String imageUrlParam;
    @Autowired(name = titleKey)
    String title;

    /**
     * textInfo, audioInfo, tagInfo, atInfo, visibleInfo and sceneInfo are JSON strings parsed by
     * parseEditableInfo. imageInfo and wordCardInfo reach the publish fragment without parsing.
     */
    @Autowired
    String textInfo;
    @Autowired
    String imageInfo;
    @Autowired
    String audioInfo;
    @Autowired
    String wordCardInfo;
    @Autowired
    String tagInfo;
    @Autowired
    String atInfo;
    //    {"isPublic": 1, "editable": 2}
    @Autowired
    String visibleInfo;
    @Autowired
    String limitInfo;
    @Autowired
    String sceneInfo;
    @Autowired(name = analysisNameCamelKey)
    String analysisNameParam;
    @Autowired
    String extraInfo;
    @Autowired
    String defaultInputStyle;
    @Autowired
    String placeholderText;

    /**
     * Built fresh by parseEditableInfo, holding one int edit flag per section (textEditable,
     * audioEditable, tagEditable, atEditable, publicEditable), each 1 unless the JSON gives an
     * editable value. Passed to the publish fragment under key_editable.
     */
    private Bundle editableBundle;
    private String audioPath;
    private int audioDuration;
    private ArrayList<String> tagIdList;
    /**
     * Stays -1 unless sceneInfo supplies sceneType.
     */
    private int sceneType = -1;
    private String sceneParam;
    /**
     * Stays 1 unless visibleInfo supplies isPublic.
     */
    private int isPublic = 1;
    /**
     * getImageUrls falls back to this list only when neither the images_url extra nor imageUrl has
     * content.
     */
    private ArrayList<String> imageList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides in from the bottom; finish and onBackPressed play the matching slide-out.
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        setContentView(R.layout.m_feed_activity_forward);
        ButterKnife.bind(this);
        // Must come before the parse calls below, which all read injected fields.
        ARouter.getInstance().inject(this);
        // An explicit feed_card extra wins over a wordCard inside extra, so parseWordCardOrAt runs
        // only when feed_card is empty.
        if (TextUtils.isEmpty(feedCard)) {
            parseWordCardOrAt();
        }
        // Runs after parseWordCardOrAt, so text from textInfo and atUserList from atInfo override
        // whatever extra supplied.
        parseEditableInfo();
        // Last, because it copies the parsed fields into the fragment arguments.
        init();
    }

    /**
     * Takes the first source with content: the images_url list extra, then a one-element list
     * holding imageUrl, then imageList. If none has content, it returns what the extra gave, which
     * is null or an empty list.
     */
    private ArrayList<String> getImageUrls() {
        Intent intent = getIntent();
        ArrayList<String> list = intent.getStringArrayListExtra(imagesUrlKey);
        if (list == null || list.size() == 0) {
            if (!TextUtils.isEmpty(imageUrl)) {
                ArrayList<String> stringArrayList = new ArrayList<>(1);
                stringArrayList.add(imageUrl);
                list = stringArrayList;
            } else if (imageList != null && imageList.size() > 0) {
                list = imageList;
            }
        }
        return list;
    }

    /**
     * A feed_card value, whether from the extra or from a wordCard in extra, takes precedence over
     * wordCardInfo.
     */
    private String getFeedCardJson() {
        if (!TextUtils.isEmpty(feedCard)) {
            return feedCard;
        } else {
            return wordCardInfo;
        }
    }

    /**
     * key_audio_len wins only when positive. A length of 0 or less falls back to audioDuration
     * from audioInfo; for example, no extra and audioDuration 12 gives 12.
     */
    private int getAudioDuration() {
        Intent intent = getIntent();
        int len = intent.getIntExtra(audioLenKey, 0);
        return len > 0 ? len : audioDuration;
    }

    /**
     * A non-empty key_audio_url wins; otherwise audioPath from audioInfo is used, which may be
     * null.
     */
    private String getAudioPath() {
        Intent intent = getIntent();
        String url = intent.getStringExtra(audioUrlKey);
        return !TextUtils.isEmpty(url) ? url : audioPath;
    }

    private void parseWordCardOrAt() {
        // extra: {"at": [{"userName": ..., "userId": ...}], "defaultText": ..., "wordCard": {...}}
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject param = new JSONObject(extra);
                if (param.has("wordCard")) {
                    feedCard = param.optJSONObject("wordCard").toString();
                } else if (param.has("at")) {
                    // atList must be set before buildAtText, which reads it to build the mention
                    // prefix.
                    atList = param.optJSONArray("at").toString();
                    forwardContent = buildAtText(param.optString("defaultText"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only for post types 2 and 5.
     */
    private boolean isForwardMode() {
        return postType == postTypeTwo || postType == postTypeFive;
    }

    private void init() {
        // Stores the share source, share misc and image URL in UserInfoSPManager before any
        // fragment is created.
        UserInfoSPManager.getInstance().setKeyShareSource(shareSourceType);
        UserInfoSPManager.getInstance().setKeyShareMisc(shareMisc);
        UserInfoSPManager.getInstance().setKeyImageUrl(imageUrl);

        // A code that is "0", empty or null falls back to the button_type extra. For example,
        // buttonType absent and button_type "3" gives code "3" and name "tag".
        if ("0".equals(buttonTypeCode) || TextUtils.isEmpty(buttonTypeCode)) {
            buttonTypeCode = buttonTypeName;
        }
        // Cleared first, so an unmatched code such as "7" leaves an empty name rather than the raw
        // fallback value.
        buttonTypeName = "";
        if (TextUtils.equals("1", buttonTypeCode)) {
            buttonTypeName = "moment";
        } else if (TextUtils.equals("2", buttonTypeCode)) {
            buttonTypeName = "square";
        } else if (TextUtils.equals("3", buttonTypeCode)) {
            buttonTypeName = "tag";
        } else if (TextUtils.equals("5", buttonTypeCode)) {
            buttonTypeName = "voice_room_record";
        } else if (TextUtils.equals("10", buttonTypeCode)) {
            buttonTypeName = "profile_feeds";
        } else if (TextUtils.equals("4", buttonTypeCode)) {
            buttonTypeName = "tag_followed";
        }

        Intent intent = getIntent();
        if (intent.hasExtra("share_model")) {
            shareModel = (ShareModel) intent.getSerializableExtra("share_model");
        }
        BaseFeedFragment fragment;
        Bundle arguments;
        if (isForwardMode()) {
            fragment = new ForwardFeedFragment();
            arguments = buildForwardArguments();
        } else {
            fragment = new PublishFeedFragment();
            arguments = buildPublishArguments();
        }
        fragment.setArguments(arguments);
        contentFragment = fragment;
        fragment.setPostCallback(new PostCallbackImpl());
        // commitAllowingStateLoss does not throw when the activity's state is already saved, but
        // the transaction may then be lost if the state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }

    /**
     * Publish mode receives the audio, image, tag, mention, card, scene, visibility and edit-flag
     * values parsed above, plus both the readable button name and its code.
     */
    private Bundle buildPublishArguments() {
        Bundle arguments;
        arguments = new Bundle();
        Intent intent = getIntent();
        arguments.putInt(postTypeKey, postType);
        arguments.putString(gameIdKey, gameId);
        arguments.putInt("shareSource", shareSourceType);
        arguments.putString(audioUrlKey, getAudioPath());
        arguments.putInt(audioLenKey, getAudioDuration());
        arguments.putString(forwardContentKey, forwardContent);
        arguments.putString(imageUrlKey, imageUrl);
        arguments.putString(buttonTypeKey, buttonTypeName);
        arguments.putString(buttonTypeCamelKey, buttonTypeCode);
        // Resolved through the three-source fallback in getImageUrls.
        arguments.putStringArrayList(imagesUrlKey, getImageUrls());
        arguments.putString("imageInfo", imageInfo);
        // Passed through as-is from the launch Intent; null when tag_list is absent.
        arguments.putSerializable(tagListKey, intent.getSerializableExtra(tagListKey));
        arguments.putString(feedErrorMsgKey, feedErrorMsg);
        arguments.putString(atListKey, atList);
        arguments.putString(feedCardKey, getFeedCardJson());
        arguments.putString(voiceBroadcastIdKey, voiceBroadcastId);
        arguments.putString(voiceRoomIdKey, voiceRoomId);
        arguments.putString(unifiedJumpKey, unifiedJump);
        arguments.putString(analysisNameKey, analysisName);
        arguments.putString(analysisNameCamelKey, analysisNameParam);
        arguments.putString(imageUrlParamKey, imageUrlParam);
        arguments.putString(titleKey, title);
        arguments.putStringArrayList(tagStrListKey, tagIdList);
        // Carries the per-section edit flags built by parseEditableInfo.
        arguments.putBundle(editableKey, editableBundle);
        arguments.putInt(sceneTypeKey, sceneType);
        arguments.putString(sceneParamKey, sceneParam);
        arguments.putString(extraInfoKey, extraInfo);
        arguments.putInt(isPublicKey, isPublic);
        arguments.putString(defaultInputStyleKey, defaultInputStyle);
        arguments.putString(placeholderTextKey, placeholderText);
        return arguments;
    }

    /**
     * Forward mode receives the forwarded feed, link title, description and URL, and the share
     * fields, but none of the edit flags, scene or visibility values.
     */
    private Bundle buildForwardArguments() {
        Bundle arguments;
        Intent intent;
        intent = getIntent();
        arguments = new Bundle();
        arguments.putString(imageUrlKey, imageUrl);
        arguments.putSerializable(forwardFeedKey, intent.getSerializableExtra(forwardFeedKey));
        arguments.putInt(postTypeKey, postType);
        arguments.putString(urlDescKey, urlDesc);
        arguments.putString(forwardContentKey, forwardContent);
        arguments.putString(forwardNameKey, forwardName);
        arguments.putString(urlTitleKey, urlTitle);
        arguments.putString(urlKey, url);
        arguments.putString(shareSourceKey, shareSource);
        arguments.putString(shareMiscKey, shareMisc);
        arguments.putString(feedErrorMsgKey, feedErrorMsg);
        arguments.putString(atListKey, atList);
        // Defaults to true when the caller does not set feed_content_is_checked.
        arguments.putBoolean(feedContentCheckedKey, intent.getBooleanExtra(feedContentCheckedKey, true));
        return arguments;
    }

    private void cacheImageUrl(String imgUrl) {
        cacheRemoteImage(imgUrl);
    }

    private void parseImageInfo() {
        //{"imageUrls": []}
        //{"imageDatas": []}
        //{"imagePaths": []}
        try {
            JSONObject jsonObject = new JSONObject(imageInfo);
            if (jsonObject.has("imageUrls")) {
                JSONArray array = jsonObject.getJSONArray("imageUrls");
                if (array != null && array.length() > 0) {
                    if (imageList != null) {
                        imageList.clear();
                    } else {
                        imageList = new ArrayList<>();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        String url = array.getString(i);
                        if (!TextUtils.isEmpty(url)) {
                            cacheImageUrl(url);
                        }
                    }
                }
            }
            if (jsonObject.has("imageDatas")) {
                JSONArray array = jsonObject.getJSONArray("imageDatas");
                if (array != null && array.length() > 0) {
                    if (imageList != null) {
                        imageList.clear();
                    } else {
                        imageList = new ArrayList<>();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        String base64Data = array.getString(i);
                        if (!TextUtils.isEmpty(base64Data)) {
                            String filePath = FeedImageUtils.saveBase64Image(this, base64Data, WBStorageDirectoryManager.getPictureDir());
                            imageList.add(filePath);
                        }
                    }
                }
            }
            if (jsonObject.has("imagePaths")) {
                JSONArray array = jsonObject.getJSONArray("imagePaths");
                if (array != null && array.length() > 0) {
                    if (imageList != null) {
                        imageList.clear();
                    } else {
                        imageList = new ArrayList<>();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        imageList.add(array.getString(i));
                    }
                }
            }
            if (jsonObject.has("editable")) {
                JSONObject enableObj = jsonObject.getJSONObject("editable");
                if (enableObj.has("camera")) {
                    int cameraEditable = enableObj.getInt("camera");
                    editableBundle.putInt("cameraEditable", cameraEditable);
                }
                if (enableObj.has("photos")) {
                    int photoEditable = enableObj.getInt("photos");
                    editableBundle.putInt("photosEditable", photoEditable);
                }
            } else {
                editableBundle.putInt("photosEditable", 1);
                editableBundle.putInt("cameraEditable", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each section writes its editable value into editableBundle, and a missing section or missing
     * editable key writes 1. A section that fails to parse stops inside its own try, so its flag
     * may be missing while the other sections still apply. For example, textInfo "{bad" leaves no
     * textEditable key.
     */
    private void parseEditableInfo() {
        // Created before any section runs, because every branch below writes into it.
        editableBundle = new Bundle();
        if (!TextUtils.isEmpty(textInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(textInfo);
                if (jsonObject.has("text")) {
                    // Replaces any forwardContent taken from the extra or from parseWordCardOrAt.
                    forwardContent = jsonObject.getString("text");
                }
                if (jsonObject.has("editable")) {
                    int editable = jsonObject.getInt("editable");
                    editableBundle.putInt("textEditable", editable);
                } else {
                    editableBundle.putInt("textEditable", 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            editableBundle.putInt("textEditable", 1);
        }


        if (!TextUtils.isEmpty(audioInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(audioInfo);
                if (jsonObject.has("audioPath")) {
                    audioPath = jsonObject.getString("audioPath");
                }
                if (jsonObject.has("audioDuration")) {
                    audioDuration = jsonObject.getInt("audioDuration");
                }
                if (jsonObject.has("editable")) {
                    int editable = jsonObject.getInt("editable");
                    editableBundle.putInt("audioEditable", editable);
                } else {
                    editableBundle.putInt("audioEditable", 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            editableBundle.putInt("audioEditable", 1);
        }


        if (!TextUtils.isEmpty(tagInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(tagInfo);
                if (jsonObject.has("tagIdList")) {
                    JSONArray array = jsonObject.getJSONArray("tagIdList");
                    if (array != null && array.length() > 0) {
                        // tagIdList stays null when tagIdList is missing or empty.
                        tagIdList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            tagIdList.add(array.getString(i));
                        }

                    }
                }
                if (jsonObject.has("editable")) {
                    int editable = jsonObject.getInt("editable");
                    editableBundle.putInt("tagEditable", editable);
                } else {
                    editableBundle.putInt("tagEditable", 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            editableBundle.putInt("tagEditable", 1);
        }

        if (!TextUtils.isEmpty(atInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(atInfo);
                if (jsonObject.has("atUserList")) {
                    // On Android, getString on an array value returns its JSON text, which
                    // buildAtText then parses as an array.
                    atList = jsonObject.getString("atUserList");
                    // Mentions go before the existing text: atUserList [{userName: A}] with text
                    // "hi" gives "@A hi", and with no text gives "@A ".
                    if (!TextUtils.isEmpty(forwardContent)) {
                        forwardContent = buildAtText(forwardContent);
                    } else {
                        forwardContent = buildAtText("");
                    }
                }
                if (jsonObject.has("editable")) {
                    int editable = jsonObject.getInt("editable");
                    editableBundle.putInt("atEditable", editable);
                } else {
                    editableBundle.putInt("atEditable", 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            editableBundle.putInt("atEditable", 1);
        }
        if (!TextUtils.isEmpty(visibleInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(visibleInfo);
                if (jsonObject.has("isPublic")) {
                    isPublic = jsonObject.getInt("isPublic");
                }
                if (jsonObject.has("editable")) {
                    int editable = jsonObject.getInt("editable");
                    editableBundle.putInt("publicEditable", editable);
                } else {
                    editableBundle.putInt("publicEditable", 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            editableBundle.putInt("publicEditable", 1);
        }

        // This section has no edit flag. sceneType and sceneParam keep -1 and null when their keys
        // are absent.
        if (!TextUtils.isEmpty(sceneInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(sceneInfo);
                if (jsonObject.has("sceneType")) {
                    sceneType = jsonObject.getInt("sceneType");
                }
                if (jsonObject.has("sceneParam")) {
                    sceneParam = jsonObject.getString("sceneParam");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends "@" plus userName and a space for each entry in array order, then defaultText. An
     * entry without userName adds "@ " because optString returns empty. A non-object entry ends
     * the loop in the catch, and the mentions already added are kept.
     */
    private String buildAtText(String defaultText) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(atList)) {
            try {
                JSONArray jsonArray = new JSONArray(atList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    String formateStr = String.format("@%s ", obj.optString("userName"));
                    builder.append(formateStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(defaultText)) {
            builder.append(defaultText);
        }
        return builder.toString();
    }

    @SuppressLint("StaticFieldLeak")
    public void cacheRemoteImage(final String remoteUrl) {
        new AsyncTask<Void, Integer, File>() {
            @Override
            protected File doInBackground(Void... params) {
                File imgFile = null;
                try {
                    // Integer.MIN_VALUE for both sizes asks Glide for the original image size;
                    // get() blocks this background thread until the download finishes.
                    imgFile = Glide.with(PostFeedActivity.this).load(remoteUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    String directoryStr = WBStorageDirectoryManager.getPictureDir();
                    File directory = new File(directoryStr, "Beauty");
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    // The file name is the current time in milliseconds plus ".jpg", placed in the
                    // Beauty folder under the picture directory.
                    String fileName = (System.currentTimeMillis() + ".jpg");
                    File file = new File(directory, fileName);
                    FileUtil.copyFile(imgFile, file);
                    // Adds the downloaded Glide file to the album, not the copy made above.
                    SaveToAlbumUtils.saveFileToAlbum(imgFile);
                    // The copy's path is recorded only when imageList already exists.
                    if (imageList != null) {
                        WBLogger.d("resource====" + file.getAbsolutePath());
                        imageList.add(file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null if the download threw; otherwise the downloaded file, even if a later step
                // failed.
                return imgFile;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(File file) {
            }

        }.execute();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment sees every touch first; the activity still dispatches the event normally
        // and returns that result.
        contentFragment.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void finish() {
        // Hides the keyboard before finishing. The exit animation is set after super.finish, where
        // overridePendingTransition takes effect.
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    /**
     * Passes a returned feed card on to the content fragment.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 113 is handled here, and that case returns without
        // calling super even when data is null. Every other result goes to super.
        if (resultCode == RESULT_OK) {
            if (requestCode == 113) {
                if (data != null) {
                    // Both fragment types receive the returned card JSON through showTextCard.
                    if (contentFragment instanceof PublishFeedFragment) {
                        String feedCard = data.getStringExtra(feedCardKey);
                        ((PublishFeedFragment) contentFragment).showTextCard(feedCard);
                        WBLogger.d("feed card: " + feedCard);
                    } else if (contentFragment instanceof ForwardFeedFragment) {
                        String feedCard = data.getStringExtra(feedCardKey);
                        ((ForwardFeedFragment) contentFragment).showTextCard(feedCard);
                    }
                }
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When canExit is false, the back press is dropped entirely. When it is true, a
        // DismissTipsEvent is posted before the screen leaves.
        if (contentFragment.canExit()) {
            EventBus.getDefault().post(new DismissTipsEvent());
            super.onBackPressed();
            overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
        }
    }

    /**
     * Callback for handing back a loaded list of TopicModel tags.
     */
    public interface LoadGameDefTagsCallback {
        void onDefTagsLoaded(ArrayList<TopicModel> tagList);
    }

    /**
     * Both outcomes finish with RESULT_OK. Success or failure is carried only in the is_success
     * extra, next to the share_model and sid received at launch.
     */
    public class PostCallbackImpl implements com.zalvotec.who.feed.mvp.model.PostFeedModel.PostCallback {
        @Override
        public void onFailure() {
            finishWithResult(false);
        }

        @Override
        public void onSuccess() {
            finishWithResult(true);
        }

        private void finishWithResult(boolean isSuccess) {
            // Shows a toast whose string resource depends on the outcome.
            ToastManager.show(getString(isSuccess ? R.string.m_biz_feed_str_auto_1722 : R.string.m_biz_feed_str_auto_1622));
            Intent resultIntent = new Intent();
            resultIntent.putExtra("share_model", shareModel);
            resultIntent.putExtra("sid", sid);
            resultIntent.putExtra("is_success", isSuccess);
            setResult(RESULT_OK, resultIntent);
            // Dismisses the loading dialog before finish, which also hides the keyboard and plays
            // the slide-out.
            dismissLoadingDialog();
            finish();
        }
    }

    /**
     * What the activity needs from its content fragment: accepting the post callback, deciding
     * whether back may exit, and observing touches.
     */
    public interface IFeedPublish {
        void setPostCallback(com.zalvotec.who.feed.mvp.model.PostFeedModel.PostCallback callback);

        boolean canExit();

        void dispatchTouchEvent(MotionEvent event);
    }
}
