/*
 * Builds the comment bar for a single feed item: a collapsed fake bar that expands into the real
 * input, where the user writes text and adds emoji from a paged grid, one photo or one voice
 * recording. Photo and recording exclude each other, and the send button lights up whenever
 * canSend finds text, a visible photo preview or a visible recording. Every change to the draft is
 * written through CommentCacheUtils under feedModel.id. setFeedModel restores that draft, but a
 * draft restored too often without edits is wiped. Send hands text, reply target, recording and
 * photo data to OnClickSendListener and then empties the input. Methods that read feedModel.id
 * need setFeedModel to have run first.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoder;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderImp;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderManager;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderStatus;
import com.zalvotec.sdk.psm.media.audio.utils.CheckAudioStatus;
import com.zalvotec.sdk.widget.CirclePageIndicator;
import com.zalvotec.sdk.widget.emoji.data.DefEmojis;
import com.zalvotec.sdk.widget.emoji.data.EmojiBean;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;
import com.zalvotec.sdk.widget.voice.RecoderPanelView;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.activity.FeedDetailActivity;
import com.zalvotec.who.feed.bean.CommentCacheModel;
import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.util.CommentCacheUtils;
import com.zalvotec.who.feed.util.TimeUtil;
import com.zalvotec.who.feed.widget.voice.CommentToolBarLinerlayout;
import com.zalvotec.who.feed.widget.voice.RecorderCommentEditStatusView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the draft state in a few fields (recoder, photoPath and its size, contentText, newComment,
 * replyComment). The click, focus, text and recorder listeners all read and write these same
 * fields, so the order of steps inside each handler matters.
 */
public class CommentLayout extends FrameLayout{

    @BindView(R2.id.content_et)
    EditText contentEt;
    @BindView(R2.id.emoji_viewPager)
    ViewPager emojiViewPager;
    @BindView(R2.id.indicator)
    CirclePageIndicator indicator;
    @BindView(R2.id.fake_add_emoji_bt)
    ImageView fakeAddEmojiBt;
    @BindView(R2.id.fake_content_et)
    TextView fakeContentEt;
    @BindView(R2.id.fake_add_photo_bt)
    ImageView fakeAddPhotoBt;
    @BindView(R2.id.fake_add_voice_bt)
    ImageView fakeAddVoiceBt;
    @BindView(R2.id.add_emoji_bt)
    ImageView feedAddEmojiBt;
    @BindView(R2.id.add_photo_bt)
    ImageView feedAddphotoBt;
    @BindView(R2.id.add_photo)
    RelativeLayout feedAddPhoto;
    @BindView(R2.id.add_photoView)
    ImageView feedAddPhotoView;
    @BindView(R2.id.del_bt)
    ImageView photoDelBt;
    @BindView(R2.id.add_voice_bt)
    ImageView feedAddVoiceBt;
    @BindView(R2.id.feed_comment_record_edit_status)
    RecorderCommentEditStatusView feedAddRecord;
    @BindView(R2.id.add_emoji_panel)
    LinearLayout emojiPanel;
    @BindView(R2.id.add_recoder_panel)
    RecoderPanelView recoderPanel;
    @BindView(R2.id.send_btn)
    TextView sendBtn;
    @BindView(R2.id.comment_toolbar)
    CommentToolBarLinerlayout commentToolBar;
    @BindView(R2.id.feed_content)
    FrameLayout feedContent;
    @BindView(R2.id.fake_input)
    CommentToolBarLinerlayout fakeInput;
    @BindView(R2.id.feed_input)
    CommentToolBarLinerlayout feedInput;

    /**
     * When true, opening the voice panel or restoring a cached recording also shows the
     * forward-check row, 150 ms later.
     */
    public boolean forwardCheckKeyboardVisible;
    @BindView(R2.id.rl_feed_can_forward)
    RelativeLayout mFeedForward;
    @BindView(R2.id.cb_feed_can_forward)
    QCheckBox mFeedCheckedForward;
    @BindView(R2.id.rl_check_layout)
    RelativeLayout mCheckLayout;
    @BindView(R2.id.tv_check)
    TextView mCheckTv;


    private OnShowFeedContentListener feedContentListener;
    private OnclickRecorderListener voiceButtonListener;
    private OnClickSendListener clickSendListener;
    private OnEmptyViewClickListener emptyViewClickListener;
    private OnAudioDelListener audioDelListener;
    private OnShowRecoderLayerListener recoderLayerListener;
    /**
     * The recording attached to the draft, or null. Set when the panel reports FINISH or a draft
     * is restored. Reloaded from the cache on text edits and cleared by send, reset or closing the
     * recorder.
     */
    private AudioRecoder recoder;
    /**
     * Path of the attached photo. It is null until the first text change or clearPhoto, and ""
     * once cleared. Width and height come from the image file's header in showPhoto and are 0 when
     * no photo is attached.
     */
    private String photoPath;
    private int photoWidth;
    private int photoHeight;

    /**
     * Comment being replied to, set by setReply and passed unchanged to the send listener. It
     * stays set after a send until clearReply runs.
     */
    private CommentModel replyComment;
    // 语音按钮开关
    public boolean voiceEnabled = true;
    private FeedModel feedModel;
    /**
     * Bound to the looper of the thread that builds the view; it runs the 150 ms delayed panel and
     * forward-row updates.
     */
    private Handler handler = new Handler();
    /**
     * When false, the forward checkbox and its row only show a toast, and check changes are not
     * saved to the stored preference.
     */
    private boolean forwardCheckEnabled = true;
    /**
     * true until a draft is restored or the next text change handles it; decides whether the text
     * watcher drops or reloads the cached recording.
     */
    private boolean newComment = true;
    /**
     * Toast text shown when the user tries to add a photo while a recording is attached, or to
     * record while a photo is attached.
     */
    private String exclusiveHint = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1654);

    // 输入框当前的文字内容
    private String contentText = "";
    /**
     * When false, no draft is written to the cache, though cached fields are still removed on
     * delete and reset.
     */
    public boolean commentCacheUse = true;

    /**
     * Empties the whole draft. Setting newComment first makes the setText below, through the text
     * watcher, drop photoPath and recoder instead of reloading the cached recording. Needs a
     * non-null feedModel.
     */
    private void resetInput(){
        newComment = true;

        // Removes the stored draft before setText, whose watcher may write a new empty draft when
        // caching is on.
        UserInfoSPManager.getInstance().removeFeedCache(feedModel.id);
        contentEt.setText("");
        clearPhoto();

        if (!canSend()){
            setSendBtnBg(false);
        }else {
            setSendBtnBg(true);
        }
        // 重置语音
        recoderPanel.resetPanel();
        feedAddRecord.hide();
        feedAddRecord.setVisibility(View.GONE);

        setAddPhotoBtnStatus(true);
        // Done last because the setText above can run clearCacheCount through the watcher, which
        // creates a fresh cacheModel. Nulling it here leaves no restore counter behind.
        feedModel.cacheModel = null;
    }

    /**
     * Resets the restore counter that checkCommentCacheLimit increments, creating the cache model
     * if needed. It is called whenever the draft really changes (edited text, new photo, finished
     * recording), so only restores with no edits between them add up toward the limit. It does
     * nothing without a feedModel.
     */
    private void clearCacheCount(){
        if (feedModel != null){
            if (feedModel.cacheModel != null){
                feedModel.cacheModel.count = 0;
            }else {
                feedModel.cacheModel = new CommentCacheModel();
                feedModel.cacheModel.count = 0;
            }
        }

    }

    public CommentLayout(Context context) {
        this(context, null);
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Inflation must come before ButterKnife.bind, and binding before the init calls, since every
     * init step dereferences bound views.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_comment, this, true);
        ButterKnife.bind(this);

        this.initInputButtons();

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = contentEt.getText().toString();
                if (clickSendListener != null) {
                    // Nothing is cleared when no send listener is set; the draft then stays as it
                    // is.
                    clickSendListener.onClickSend(s, replyComment, recoder, photoWidth, photoHeight,photoPath);

                    // setText runs the text watcher before photoPath and recoder are cleared
                    // below; newComment makes it drop them instead of reloading the cached ones.
                    newComment = true;
                    // The preview is hidden before setText so that canSend, run by the watcher, no
                    // longer counts the photo. The watcher then writes an empty text and photo to
                    // the draft when caching is on.
                    feedAddPhoto.setVisibility(View.GONE);
                    setVoiceBtnStatus(true);
                    contentEt.setText("");
                    photoPath = "";
                    photoWidth = 0;
                    photoHeight = 0;
                    recoder = null;
                    setAddPhotoBtnStatus(true);
                }
            }
        });

        this.initVoiceButton();
        this.initForwardCheck();
        this.initEmojiPanel();
    }

    private void applyForwardCheckEnable(boolean enable) {
    }

    /**
     * 显示或隐藏表情面板
     */
    public void setAddEmojiPanelShow(final boolean show) {
        // Showing is posted 150 ms later on the emoji button, while hiding happens at once and
        // resets the emoji icon. A hide issued inside that window does not cancel the show already
        // posted.
        if (emojiPanel != null) {
            if (show) {
               this.feedAddEmojiBt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emojiPanel.setVisibility(View.VISIBLE);
                    }
                },150);
            } else {
                emojiPanel.setVisibility(View.GONE);
                setEmojiButtonIcon(false);
            }
        }
    }

    /**
     * Only swaps the background image; clicks still reach the photo handler, which checks
     * voiceEnabled and an attached recording itself.
     */
    public void setAddPhotoBtnStatus(boolean enable){
        if (!enable){
            feedAddphotoBt.setBackgroundResource(R.drawable.m_feed_add_photo_un);
        }else {
            feedAddphotoBt.setBackgroundResource(R.drawable.m_feed_add_photo);
        }
    }

    /**
     * Splits the emoji set into pages of at most 20. For example, 45 emojis give pages [0,20),
     * [20,40) and [40,45), three in all. Because this is a do-while, an empty set still yields one
     * empty page. SmileysAdapter appends a delete cell to each page, so a grid holds up to 21
     * cells.
     */
    private void initEmojiPanel() {
        List<EmojiBean> stickList = new ArrayList<>();
        Collections.addAll(stickList, DefEmojis.EMOJIS);

        int pageNum = 0;
        final int maxPageNum = 20;
        int pageSmiliesCount = stickList.size();
        List<List<EmojiBean>> smiliesList = new ArrayList<>();
        do {
            int start = pageNum * maxPageNum;
            int end = Math.min(start + maxPageNum, pageSmiliesCount);
            smiliesList.add(stickList.subList(start, end));
            pageNum++;
        } while (pageNum * maxPageNum < pageSmiliesCount);

        emojiViewPager.setPageMargin(getResources()
                .getDimensionPixelSize(R.dimen.smileys_page_margin));
        SmileyPagerAdapter adapter = new SmileyPagerAdapter(smiliesList);
        adapter.setEmojiClickListener(new SmileyPagerAdapter.OnEmojiClickListener() {
            @Override
            public void onEmojiSelected(String emojiText) {
                // Start and end may come in either order when the selection was made backwards,
                // hence min and max. With no selection both are the cursor, so the emoji is
                // inserted there. The replace fires the text watcher like typing.
                int selectionStart = contentEt.getSelectionStart();
                int selectionEnd = contentEt.getSelectionEnd();
                contentEt.getText().replace(Math.min(selectionStart, selectionEnd),
                        Math.max(selectionStart, selectionEnd),
                        emojiText,
                        0, emojiText.length());

            }

            @Override
            public void onDeleteClicked() {
                // Sends only a key-down DEL, which the EditText handles like a keyboard backspace,
                // deleting the selection or the character before the cursor.
                contentEt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
        emojiViewPager.setAdapter(adapter);
        indicator.setViewPager(emojiViewPager);
    }

    /**
     * Each fake-bar control hides the fake bar, shows the real one and, for the buttons, calls
     * performClick on the real counterpart, so all panel logic lives in the real buttons'
     * handlers.
     */
    private void initInputButtons() {
        // 显示输入框
        fakeContentEt.setOnTouchListener(new OnTouchListener() {
            // Runs for every touch event; the keyboard is toggled only on ACTION_DOWN. Returning
            // false leaves the event to the view's own handling.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fakeInput.setVisibility(View.GONE);
                feedInput.setVisibility(View.VISIBLE);
                requestContentFocus();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleSoftInput();
                }
                return false;
            }
        });

        // 显示表情输入
        fakeAddEmojiBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fakeInput.setVisibility(View.GONE);
                feedInput.setVisibility(View.VISIBLE);
                feedAddEmojiBt.performClick();
            }
        });

        // 显示图片输入
        fakeAddPhotoBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fakeInput.setVisibility(View.GONE);
                feedInput.setVisibility(View.VISIBLE);
                feedAddphotoBt.performClick();
            }
        });

        // 显示语音输入
        fakeAddVoiceBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fakeInput.setVisibility(View.GONE);
                feedInput.setVisibility(View.VISIBLE);
                feedAddVoiceBt.performClick();
            }
        });

        feedAddphotoBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With voice disabled the click only shows a toast and picks nothing, but the
                // analytics event below is still recorded.
                if (!voiceEnabled){
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1652));
                }else {
                    // A recording is attached only when its view is visible and recoder is set;
                    // photo picking is then refused.
                    if (feedAddRecord.getVisibility() == View.VISIBLE && recoder != null){
                        ToastManager.show(exclusiveHint);
                        return;
                    }

                    if (recoderPanel.getVisibility() == View.VISIBLE) {
                        setVoicePanlVisible(false);
                    }
                    setAddEmojiPanelShow(false);
                    setVoiceButtonIcon(false);
                    setEmojiButtonIcon(false);
                    pickPhoto();
                }
                if (getContext() != null){
                    HashMap<String, Object> commentMap = new HashMap<>();
                    commentMap.put("event_type", "click");
                    // pageName is rewritten in the field itself, so a name containing "profile"
                    // becomes "profile_feeds" for all later events, and exactly "nearby" becomes
                    // "nearbyFeeds". setPageName must not be given null, or contains throws.
                    if (pageName.contains("profile")){
                        pageName = "profile_feeds";
                    }else if (TextUtils.equals("nearby",pageName)){
                        pageName = "nearbyFeeds";
                    }
                    commentMap.put("page_name", pageName);
                    commentMap.put("button_name", "pic");
                    commentMap.put("module_name", "comment");

                    SensorsAnalyticsUitl.trackMap(getContext(),commentMap);
                }
            }
        });

        feedAddEmojiBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the emoji panel brings the keyboard back; opening it hides the keyboard
                // and drops focus.
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    setAddEmojiPanelShow(false);
                    setEmojiButtonIcon(false);
                    toggleSoftInput();
                    requestContentFocus();
                } else {
                    hideSoftInput();
                    // Focus has to go, because the focus listener on the text field hides the
                    // emoji panel whenever the field gains focus.
                    contentEt.clearFocus();
                    if (recoderPanel.getVisibility() == View.VISIBLE) {
                        // INVISIBLE keeps the recorder panel's space in the layout while emoji are
                        // shown; otherwise the panel is set GONE.
                        recoderPanel.setVisibility(View.INVISIBLE);
                    }else {
                        setVoicePanlVisible(false);
                    }
                    setEmojiButtonIcon(true);
                    setAddEmojiPanelShow(true);
                    // The voice button is re-enabled only when no photo is attached, to keep photo
                    // and voice exclusive.
                    if (feedAddPhoto.getVisibility() != View.VISIBLE){
                        setVoiceBtnStatus(true);
                        setVoiceButtonIcon(false);
                    }else {
                        setVoiceBtnStatus(false);
                    }
                }
            }
        });

        photoDelBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPhoto();
                // canSend is checked after clearPhoto, so the removed photo no longer counts.
                if (!canSend()){
                    setSendBtnBg(false);
                }else {
                    setSendBtnBg(true);
                }
            }
        });

        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Kept for afterTextChanged, which compares it with the new text to decide whether
                // the draft really changed.
                previousText = s.toString();
                WBLogger.d("beforeTextChanged===="+s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                WBLogger.d("onTextChanged======");
            }

            @Override
            public void afterTextChanged(Editable s) {
                WBLogger.d(s.toString()+"=========afterTextChanged");

                // The send button state follows every edit. This runs before recoder is updated
                // below, so it sees the previous recording.
                if (!canSend()){
                    setSendBtnBg(false);
                }else {
                    setSendBtnBg(true);
                }

                contentText = s.toString();
                if (feedModel != null ){
                    // The first change after a reset or send (newComment true) drops any photo and
                    // recording. Any later change reloads the recording from the cache, so recoder
                    // matches what the draft cache holds.
                    if (newComment){
                        photoPath = "";
                        recoder = null;
                        newComment = false;
                    }else {
                        recoder = getCacheRecoder();
                    }

                    // The restore counter is reset only when the old text was non-empty and
                    // differs. For example "a" to "ab" resets it, while "" to "a" does not.
                    if (!TextUtils.isEmpty(previousText)){
                        if (!TextUtils.equals(previousText,s.toString())){
                            clearCacheCount();
                        }
                    }

                    if (commentCacheUse){
                        // Writes text, recording and photo path together under the feed id, so the
                        // cache always holds the whole draft.
                        CommentCacheUtils.cacheComment(contentText, recoder, photoPath,feedModel.id);
                    }
                }
            }
        });

        // Tapping the label toggles the checkbox; the change listener in initForwardCheck then
        // stores the new value.
        mCheckTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!forwardCheckEnabled) {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1653));
                    return;
                }
                if (mFeedCheckedForward.isChecked()){
                    mFeedCheckedForward.setChecked(false);
                }else {
                    mFeedCheckedForward.setChecked(true);
                }
            }
        });

        // The whole row toggles the checkbox the same way as the label.
        mCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!forwardCheckEnabled) {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1653));
                    return;
                }
                if (mFeedCheckedForward.isChecked()){
                    mFeedCheckedForward.setChecked(false);
                }else {
                    mFeedCheckedForward.setChecked(true);
                }
            }
        });
    }


    /**
     * Text before the current edit, written by beforeTextChanged.
     */
    private String previousText = "";
    public String pageName = "";

    public void setPageName(String pageName){
        this.pageName = pageName;
    }

    /**
     * The flag is set before the check state changes, so the change listener in initForwardCheck
     * sees the new value and saves the preference only when enabled.
     */
    public void setForwardCheck(boolean isChecked, boolean enable) {
        forwardCheckEnabled = enable;
        if (mFeedCheckedForward != null) {
            mFeedCheckedForward.setChecked(isChecked);
            mFeedCheckedForward.setEnable(enable);
        }
        applyForwardCheckEnable(enable);
    }

    /**
     * Sendable when the text is non-empty, the photo preview is visible, or the recording view is
     * visible with a recording set. For example, empty text with a visible photo returns true.
     */
    public boolean canSend(){
        if (!TextUtils.isEmpty(contentEt.getText().toString())){
            return true;
        }else {
            if (feedAddPhoto.getVisibility() == View.VISIBLE){
                return true;
            }
            if (feedAddRecord.getVisibility() == View.VISIBLE && recoder != null){
                return true;
            }
        }
        return false;
    }

    private void initForwardCheck() {
        // The initial check state comes from the stored preference, which the change listener
        // below keeps up to date.
        this.mFeedCheckedForward.setChecked(UserInfoSPManager.getInstance().isCommForward());
        this.mFeedCheckedForward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While disabled, a click only shows a toast.
                if (!forwardCheckEnabled) {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1653));
                    return;
                }
            }
        });
        mFeedCheckedForward.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!forwardCheckEnabled) {

                    return;
                }

                UserInfoSPManager.getInstance().setCommForward(isChecked);
            }
        });
    }

    /**
     * Checks run in order: voice disabled, audio conflict, attached photo. Any of them stops the
     * click before the panels change.
     */
    private void initVoiceButton() {
        this.feedAddVoiceBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!voiceEnabled) {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1655));
                    return;
                }

                // A true result means another audio use conflicts with recording, so the click is
                // dropped.
                if (CheckAudioStatus.checkAudioConflictWithToast(CheckAudioStatus.AudioScenesStatus.RECORDE)) {
                    return;
                }

                if (feedAddPhoto.getVisibility() == View.VISIBLE ){
                    ToastManager.show(exclusiveHint);
                    return;
                }

                // A visible panel is closed and the keyboard and focus return. Otherwise the emoji
                // panel is cleared out of the way, the keyboard hidden and the panel shown after
                // 150 ms.
                if (recoderPanel.getVisibility() == View.VISIBLE) {
                    if (recoderPanel != null) {
                        recoderPanel.setVisibility(View.GONE);
                        toggleSoftInput();
                        setVoiceButtonIcon(false);
                        requestContentFocus();
                    }
                } else {
                    if (emojiPanel.getVisibility() == View.VISIBLE ){
                        // INVISIBLE keeps the emoji panel's space while the recorder opens;
                        // otherwise it goes through setAddEmojiPanelShow(false).
                        emojiPanel.setVisibility(View.INVISIBLE);
                    }else {
                        setAddEmojiPanelShow(false);
                    }
                    hideSoftInput();
                    // Focus is cleared because the focus listener below hides the recorder panel
                    // whenever the field gains focus.
                    contentEt.clearFocus();

                    setVoiceBtnStatus(false);

                    if (recoderPanel != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (forwardCheckKeyboardVisible){
                                    setVisibleForwardCheck(true);
                                }
                                recoderPanel.setVisibility(View.VISIBLE);
                            }
                        }, 150);
                    }
                    setVoiceButtonIcon(true);
                    setEmojiButtonIcon(false);
                }
            }
        });

        if (this.contentEt != null) {
            this.contentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus closes the recorder and emoji panels; 8 is View.GONE. The
                    // voice icon goes back to the microphone only when no photo is attached.
                    if (hasFocus) {
                        if (recoderPanel != null) {
                            recoderPanel.setVisibility(8);
                        }
                        emojiPanel.setVisibility(View.GONE);
                        setEmojiButtonIcon(false);
                        if (feedAddPhoto.getVisibility() != View.VISIBLE){
                            setVoiceButtonIcon(false);
                        }
                    }
                }
            });
        }

        recoderPanel.setIAudioRecoed(new AudioRecoderImp());

        recoderPanel.setRecorderStatusListener(new RecoderPanelView.RecorderStatusListener() {
            @Override
            public void onStatusChanged(AudioRecoderStatus status, AudioRecoder audioRecoder) {
                // Any recorder status disables the photo button, since a recording excludes a
                // photo.
                setAddPhotoBtnStatus(false);
                if (status == AudioRecoderStatus.RECODERING) {
                    feedAddRecord.setVisibility(View.VISIBLE);
                    if (recoderLayerListener != null) {
                        recoderLayerListener.onRecordStart(audioRecoder);
                    }
                } else if (status == AudioRecoderStatus.FINISH) {
                    // On FINISH the recording becomes part of the draft, the restore counter is
                    // reset, and the draft is cached with an empty photo path. This needs a
                    // non-null feedModel.
                    setRecoder(audioRecoder);
                    if (recoderLayerListener != null) {
                        recoderLayerListener.onRecordFinish(audioRecoder);
                    }

                    clearCacheCount();
                    if (commentCacheUse){
                        CommentCacheUtils.cacheComment(contentText, audioRecoder, "",feedModel.id);
                    }
                }

                // The visible record view is updated on every status, not only on start and
                // finish.
                feedAddRecord.setRecorderEditStatus(status, audioRecoder);
                if (!canSend()){
                    setSendBtnBg(false);
                }else {
                    setSendBtnBg(true);
                }
            }

            @Override
            public void onRecordClosed() {
                // Stops the recorder, drops the recording, re-enables the photo button and removes
                // the cached field numbered 3 for this feed, then recomputes the send button.
                AudioRecoderManager.getInstance().stop();
                feedAddRecord.hide();
                recoder = null;
                if (audioDelListener != null) {
                    audioDelListener.onAudioDeleted();
                }
                setAddPhotoBtnStatus(true);
                WBLogger.d("onReset========deleteRecoder=====");
                CommentCacheUtils.removeCachedField(feedModel.id, 3);
                if (!canSend()){
                    setSendBtnBg(false);
                }else {
                    setSendBtnBg(true);
                }
            }
        });

        recoderPanel.setOnshowFeedContentListener(new RecoderPanelView.OnShowFeedContentListener() {
            @Override
            public void onShowFeedChanged(boolean isShow) {
                if (feedContentListener != null) {
                    feedContentListener.onContentVisibilityChanged(isShow);
                }
            }
        });
    }

    /**
     * Callers pass canSend(): true gives the highlighted background with dark text, false the
     * plain one with grey text.
     */
    public void setSendBtnBg(boolean isLightMode){
        if (isLightMode){
            sendBtn.setBackgroundResource(R.drawable.m_feed_send_yellow_bg);
            sendBtn.setTextColor(Color.parseColor("#333333"));
        }else {
            sendBtn.setBackgroundResource(R.drawable.m_feed_send_bg);
            sendBtn.setTextColor(Color.parseColor("#C8C8C8"));
        }
    }

    public void setShowContentbtStatus() {
        recoderPanel.setShowFeedStatus();
    }

    /**
     * Returns the recording stored as JSON under "audioUrl" in the feed's draft, or null when
     * there is no feed id, no cached map, or an empty value.
     */
    private AudioRecoder getCacheRecoder(){
        if (feedModel == null || TextUtils.isEmpty(feedModel.id)){
            return null;
        }
        SimpleArrayMap map = CommentCacheUtils.getCachedMap(feedModel.id);
        if (map == null) return null;

        //音频
        if (map.containsKey("audioUrl")){
            String audioUrl = (String) map.get("audioUrl");
            if (!TextUtils.isEmpty(audioUrl)){
                return WBGson.getGson().fromJson(audioUrl, AudioRecoder.class);
            }
        }

        return null;
    }

    /**
     * Restores the cached draft into the views. Text is set first, with the cursor at its end. An
     * image and a recording are never both restored: the audio key is read only when no "imageUrl"
     * key exists, even if that key holds an empty value.
     */
    private void getCommentCache(){

        if (feedModel == null || TextUtils.isEmpty(feedModel.id)){
            return;
        }

        SimpleArrayMap map = CommentCacheUtils.getCachedMap(feedModel.id);
        if (map == null) return;

        //文字
        if (map.containsKey("content")){
            String content = (String) map.get("content");
            if (!TextUtils.isEmpty(content) && content != null){
                // setText runs the text watcher. loadCache has already set newComment false, so
                // the watcher reloads the cached recording instead of dropping it.
                contentEt.setText(content);
                contentEt.setSelection(content.length());
            }
        }

        //图片
        if (map.containsKey("imageUrl")){
            String imgUrl = (String) map.get("imageUrl");
            if (!TextUtils.isEmpty(imgUrl)){
                // isCache true keeps showPhoto from focusing the field and opening the keyboard.
                showPhoto( imgUrl,true);
            }
        }

        //音频
        else if (map.containsKey("audioUrl")){
            String audioUrl = (String) map.get("audioUrl");
            if (!TextUtils.isEmpty(audioUrl)){
                // A restored recording is shown as finished: voice and photo buttons disabled, the
                // panel in FINISH mode with file and length, and the record view visible.
                AudioRecoder audioRecoder = WBGson.getGson().fromJson(audioUrl, AudioRecoder.class);
                if (audioRecoder != null){

                    setRecoder(audioRecoder);

                    setVoiceBtnStatus(false);

                    if (recoderPanel != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (forwardCheckKeyboardVisible){
                                    setVisibleForwardCheck(true);
                                }
                            }
                        }, 150);
                    }
                    setVoiceButtonIcon(true);
                    setEmojiButtonIcon(false);
                    setPhotoButtonIcon(false);
                    setAddPhotoBtnStatus(false);

                    if (recoderPanel != null) {
                        recoderPanel.setFilePath(audioRecoder.getFilePath());
                        // The length is the end time minus the start time in milliseconds,
                        // formatted by TimeUtil and parsed as an int. The formatted string must be
                        // a plain integer, or parseInt throws NumberFormatException.
                        String len = TimeUtil.formatMillisToSeconds((audioRecoder.getEndTime() - audioRecoder.getStartTime()));
                        recoderPanel.setVoiceLength(Integer.parseInt(len));
                        recoderPanel.setPanelVisibleModel(RecoderPanelView.PanelModel.FINISH);
                    }
                    feedAddRecord.setVisibility(View.VISIBLE);
                    feedAddRecord.setRecorderEditStatus(AudioRecoderStatus.FINISH, audioRecoder);
                    if (!canSend()){
                        setSendBtnBg(false);
                    }else {
                        setSendBtnBg(true);
                    }
                }
            }
        }
    }


    /**
     * Uses the text field's window token, so it works whichever child holds focus.
     */
    protected void hideSoftInput() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getFocusView().getWindowToken(), 0);
    }

    public void clearReply() {
        replyComment = null;
        if (contentEt != null) {
            contentEt.setHint(R.string.m_feed_comment_hint);
        }
    }

    /**
     * Clears only text and hint; replyComment stays set, so hasReply still returns true.
     */
    public void clearContentAndHint() {
        contentEt.setText("");
        contentEt.setHint(R.string.m_feed_comment_hint);
    }

    public boolean hasReply(){
        return replyComment != null;
    }

    public void setIntercept(boolean channelFeedVisible) {
        commentToolBar.setClickable(true);
        commentToolBar.setIntercept(channelFeedVisible);
        feedInput.setIntercept(channelFeedVisible);
    }

    /**
     * Gaining focus runs the focus listener, which closes the recorder and emoji panels.
     */
    public void requestContentFocus() {
        contentEt.setFocusable(true);
        contentEt.requestFocus();
    }

    /**
     * Pages the emoji grids; each page is a GridView built on demand. isViewFromObject compares
     * identity because instantiateItem returns the view itself as the page key.
     */
    private static class SmileyPagerAdapter extends PagerAdapter {
        private final List<List<EmojiBean>> emojiGroups;
        private OnEmojiClickListener emojiListener;

        SmileyPagerAdapter(List<List<EmojiBean>> emojiGroup) {
            emojiGroups = emojiGroup;
        }

        public void setEmojiClickListener(OnEmojiClickListener listener) {
            emojiListener = listener;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return emojiGroups.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SmileysAdapter adapter = new SmileysAdapter(emojiGroups.get(position));
            GridView gridView = (GridView) View.inflate(container.getContext(), com.zalvotec.business.base.R.layout.smiley_gridview, null);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The delete cell is recognised by its item id, which SmileysAdapter sets to
                    // the cell's drawable id.
                    if (adapter.getItemId(position) == R.drawable.icon_del) {
                        if (emojiListener != null) {
                            emojiListener.onDeleteClicked();
                        }
                    } else {
                        EmojiBean emojiBean = (EmojiBean) adapter.getItem(position);
                        if (emojiListener != null) {
                            emojiListener.onEmojiSelected(emojiBean.text);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
            container.addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return gridView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public interface OnEmojiClickListener {
            void onEmojiSelected(String emojiText);

            void onDeleteClicked();
        }
    }

    /**
     * Copies one page of emoji and appends a delete entry with empty text, so the last cell of
     * every grid is delete.
     */
    private static class SmileysAdapter extends BaseAdapter {
        private final List<EmojiBean> emojiList = new ArrayList<>();

        SmileysAdapter(List<EmojiBean> emojiBeanList) {
            emojiList.addAll(emojiBeanList);
            emojiList.add(new EmojiBean(com.zalvotec.business.base.R.drawable.icon_del, ""));
        }

        @Override
        public int getCount() {
            return emojiList.size();
        }

        @Override
        public Object getItem(int position) {
            return emojiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return emojiList.get(position).resId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell view when one is given and only swaps its image.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), com.zalvotec.business.base.R.layout.item_emoji, null);
            }

            ImageView imageView = (ImageView) convertView.findViewById(com.zalvotec.business.base.R.id.iv_emoji);
            EmojiBean emojiBean = (EmojiBean) getItem(position);
            imageView.setImageResource(emojiBean.resId);

            return convertView;
        }
    }

    /**
     * Resets the panel and drops the recording, but leaves the record view and the cached draft as
     * they are.
     */
    public void resetRecoder() {
        if (recoderPanel != null) {
            recoderPanel.resetPanel();
        }
        setRecoder(null);
    }

    /**
     * Photo and recording are exclusive: the photo button is off while a recording runs.
     */
    public void setRecording(boolean recording) {
        setAddPhotoBtnStatus(!recording);
    }

    /**
     * An inactive input is emptied: text, reply, photo and recording are dropped.
     */
    public void setInputActive(boolean active) {
        if (!active) {
            resetInput();
        }
    }

    public void setRecordStatusVisible(boolean isShow) {
        if (isShow) {
            feedAddRecord.setVisibility(View.VISIBLE);
        } else {
            feedAddRecord.setVisibility(View.GONE);
            feedAddRecord.hide();
        }
    }

    public void hideVoicePanel() {
        if (recoderPanel != null) {
            recoderPanel.setVisibility(View.GONE);
            setVoiceButtonIcon(false);
        }
    }

    public void setPanelFeedModel(FeedModel feedDynamicModel) {
        recoderPanel.refreshShowFeedButton(feedDynamicModel);
    }

    /**
     * 是否有缓存录制语音
     */
    public boolean hasCachedAudio(String feedID) {
        if (feedModel == null ){
            return false;
        }
        // Reads the cache of the given feed id.
        SimpleArrayMap map = CommentCacheUtils.getCachedMap(feedID);
        if (map == null) return false;

        //音频
        if (map.containsKey("audioUrl")){
            String audioUrl = (String) map.get("audioUrl");
            if (!TextUtils.isEmpty(audioUrl)){
               AudioRecoder recoder1 = WBGson.getGson().fromJson(audioUrl, AudioRecoder.class);

               if (recoder1 != null){
                   return true;
               }
            }
        }

        return false;
    }

    /**
     * The feed must be set before any method that reads feedModel.id; assigning it here also
     * restores that feed's draft.
     */
    public void setFeedModel(FeedModel feedModel) {
        this.feedModel = feedModel;
        this.loadCache();
    }

    /**
     * Toggles, so calling it while the keyboard is up hides it. Callers rely on the keyboard being
     * hidden when they call it.
     */
    protected void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public CommentToolBarLinerlayout getFeedInput(){
        return feedInput;
    }

    public CommentToolBarLinerlayout getFakeInput(){
        return fakeInput;
    }

    public void setFeedInputShow(boolean show){
        feedInput.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows exactly one of the fake and real bars.
     */
    public void setFakeInputShow(boolean show){
        if (show){
            fakeInput.setVisibility(View.VISIBLE);
            feedInput.setVisibility(View.GONE);
        }else {
            fakeInput.setVisibility(View.GONE);
            feedInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only true swaps in the disabled icons; false leaves the current icons as they are.
     */
    public void setFakeVoiceAndPhoto(boolean show){
        if (show){
            fakeAddVoiceBt.setImageResource(R.drawable.m_feed_add_recorder_un);
            fakeAddPhotoBt.setImageResource(R.drawable.m_feed_add_photo_un);
        }
    }

    public void pickPhoto(){
        final FragmentActivity activity = getActivity();
        if (activity != null){
            // GIFs are turned off in the stored preference before the picker starts, which is set
            // to single select.
            AppInfoSPManager.getInstance().setImagePickGif(false);
            WanbaPickerImage.from(activity)
                    .setSelectModeAndCropType(WanbaPickerImage.SelectMode.SINGLE, 0)
                    .setCountableOptions(false, 1, 4)
                    .setCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {
                        @Override
                        public void onCompressResult(String compressResult) {

                        }

                        @Override
                        public void onCompressResults(List<String> compressResults) {
                            // Only the list callback is handled; the first compressed path becomes
                            // the photo and the restore counter is reset.
                            if (compressResults != null && compressResults.size() > 0){
                                clearCacheCount();
                                showPhoto(compressResults.get(0),false);
                            }
                        }
                    })
            .build()
                    .start();
        }
    }

    public void showPhoto(String photoUrl,boolean isCache){
        // The preview is made visible before canSend below, so the photo counts toward the send
        // state.
        feedAddPhoto.setVisibility(View.VISIBLE);
        setVoiceBtnStatus(false);

        ImageLoaderUtils.loadUrl(getContext(),photoUrl,feedAddPhotoView);
        this.photoPath = photoUrl;
        if (!TextUtils.isEmpty(photoUrl)){
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode reads just the image size without loading pixels. If the file
            // cannot be decoded, BitmapFactory leaves width and height at -1.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoUrl, opts);
            this.photoWidth = opts.outWidth;
            this.photoHeight = opts.outHeight;
        }
        if (!canSend()){
            setSendBtnBg(false);
        }else {
            setSendBtnBg(true);
        }
        if (commentCacheUse){
            // Caches the draft with the current recording and this photo path; needs a non-null
            // feedModel.
            CommentCacheUtils.cacheComment(contentText, recoder, photoUrl,feedModel.id);
        }

        if (getContext() != null){
            HashMap<String, Object> commentMap = new HashMap<>();
            commentMap.put("event_type", "click");
            if (pageName.contains("profile")){
                pageName = "profile_feeds";
            }else if (TextUtils.equals("nearby",pageName)){
                pageName = "nearbyFeeds";
            }
            commentMap.put("page_name", pageName);
            commentMap.put("button_name", "pic_add");
            commentMap.put("module_name", "comment");

            SensorsAnalyticsUitl.trackMap(getContext(),commentMap);
        }

        // A newly picked photo focuses the field and toggles the keyboard after the pending layout
        // pass. A photo restored from the cache does not.
        if (!isCache) {
            feedAddPhoto.post(new Runnable() {
                @Override
                public void run() {
                    requestContentFocus();
                    toggleSoftInput();
                }
            });
        }
    }

    public void setPhotoButtonIcon(boolean isKeyBoard){
        if (isKeyBoard){
            feedAddphotoBt.setBackgroundResource(R.drawable.m_feed_add_keyboard);
        }else {
            feedAddphotoBt.setBackgroundResource(R.drawable.m_feed_add_photo);
        }
    }

    public void setEmojiButtonIcon(boolean isKeyBoard){
        if (isKeyBoard){
            feedAddEmojiBt.setBackgroundResource(R.drawable.m_feed_add_keyboard);
        }else {
            feedAddEmojiBt.setBackgroundResource(R.drawable.m_feed_add_emoji);
        }
    }

    /**
     * In the non-keyboard state the microphone icon is enabled only when no photo is attached and
     * voice is enabled; otherwise the disabled icon is shown.
     */
    public void setVoiceButtonIcon(boolean isKeyBoard){
        if (isKeyBoard){
            feedAddVoiceBt.setBackgroundResource(R.drawable.m_feed_add_keyboard);
        }else {
            if (!(feedAddPhoto.getVisibility() == View.VISIBLE) && voiceEnabled){
                feedAddVoiceBt.setBackgroundResource(R.drawable.m_feed_add_recorder);
            }else {
                feedAddVoiceBt.setBackgroundResource(R.drawable.m_feed_add_recorder_un);
            }
        }
    }

    /**
     * Only swaps the icon; the voice click handler makes its own checks.
     */
    public void setVoiceBtnStatus(boolean enable){
        if (!enable){
            feedAddVoiceBt.setBackgroundResource(R.drawable.m_feed_add_recorder_un);
        }else {
            feedAddVoiceBt.setBackgroundResource(R.drawable.m_feed_add_recorder);
        }
    }

    public FragmentActivity getActivity() {
        if (getContext() != null) {
            // Casts the view's context, so the view must be created with a FragmentActivity
            // context or this throws ClassCastException.
            return (FragmentActivity) getContext();
        }
        return null;
    }

    public EditText getFocusView() {
        return contentEt;
    }

    public View getEmptyView(){
        return feedContent;
    }

    public void setReply(CommentModel replyComment) {
        if (replyComment == null) {
            return;
        }
        this.setVisibleForwardCheck(false);
        this.replyComment = replyComment;
        String nickname = replyComment.userName;
        RemarkDWDataResult remark = RemarkDWManager.getInstance().getRemark(replyComment.uid, replyComment.userName);
        if (remark != null && remark.found && !TextUtils.isEmpty(remark.remark)) {
            nickname = Utils.formatName(remark.remark);
        }
        contentEt.setHint(String.format("@%s", nickname));
        requestContentFocus();
    }

    /**
     * Shows the panel only when it is currently GONE. Every other call hides it, so passing true
     * for an INVISIBLE panel makes it GONE.
     */
    public void setVoicePanlVisible(boolean isVisible){
        if (recoderPanel != null){
            if (isVisible && recoderPanel.getVisibility() == View.GONE){
                recoderPanel.setVisibility(View.VISIBLE);
            }else {
                recoderPanel.setVisibility(View.GONE);
            }
        }
    }

    public AudioRecoder getRecoder() {
        return recoder;
    }

    public void setRecoder(AudioRecoder recoder) {
        this.recoder = recoder;
    }

    /**
     * Empties the photo part of the draft and removes the cached field numbered 2; needs a
     * non-null feedModel.
     */
    public void clearPhoto(){
        feedAddPhoto.setVisibility(View.GONE);
        setVoiceBtnStatus(true);
        this.photoPath = "";
        this.photoWidth = 0;
        this.photoHeight = 0;

        CommentCacheUtils.removeCachedField(feedModel.id, 2);
    }

    public RecoderPanelView getRecoderPanel() {
        return recoderPanel;
    }

    public void setOnVoiceBtClickListener(OnclickRecorderListener listener) {
        voiceButtonListener = listener;
    }

    public void setOnEmptyViewClickListener(OnEmptyViewClickListener listener){
        this.emptyViewClickListener = listener;
    }

    public void setOnClickSendListener(OnClickSendListener onClickSendListener) {
        clickSendListener = onClickSendListener;
    }

    public void setOnAudioDelListener(OnAudioDelListener listener) {
        audioDelListener = listener;
    }

    public void setOnShowRecoderLayerListener(OnShowRecoderLayerListener listener) {
        recoderLayerListener = listener;
    }

    public void setVisibleForwardCheckKeyBorad(boolean visible){
        forwardCheckKeyboardVisible = visible;
    }

    /**
     * Hiding uses INVISIBLE, so the row keeps its space in the layout.
     */
    public void setVisibleForwardCheck(boolean isVisible){
        if (mFeedForward != null){
            if (isVisible){
                mFeedForward.setVisibility(View.VISIBLE);
            }else {
                mFeedForward.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sets the flag and both the voice and photo icons together.
     */
    public void setVoiceUse(boolean isUse) {
        voiceEnabled = isUse;
        setVoiceBtnStatus(isUse);
        setAddPhotoBtnStatus(isUse);
    }

    public interface OnClickSendListener {
        /**
         * width and height are 0 when no photo is attached; imgUrl is null before any photo or
         * text event and "" after a clear.
         */
        void onClickSend(String contentText, @Nullable CommentModel replyComment, AudioRecoder recoder, int width, int height,String imgUrl);
    }

    public interface OnShowRecoderLayerListener {
        void onRecordStart(AudioRecoder recoder);

        void onRecordFinish(AudioRecoder recoder);
    }

    public interface OnAudioDelListener {
        void onAudioDeleted();
    }

    public void setCommentCacheUse(boolean isUseCache){
        commentCacheUse = isUseCache;
    }

    public interface OnEmptyViewClickListener {
        void onEmptyViewClick();
    }

    public interface OnclickRecorderListener {
        void onVoiceButtonClick();
    }

    public interface OnShowFeedContentListener {
        void onContentVisibilityChanged(boolean visible);
    }

    public void setOnShowFeedContent(OnShowFeedContentListener listener) {
        feedContentListener = listener;
    }

    public ImageView getFeedAddVoiceBt() {
        return feedAddVoiceBt;
    }

    /**
     * 统计评论缓存的恢复次数，达到3次时清空输入与缓存
     */
    private boolean checkCommentCacheLimit(){

        if (feedModel == null) return false;

        WBLogger.e("count=====1" + 0);

        SimpleArrayMap map = CommentCacheUtils.getCachedMap(feedModel.id);
        if (feedModel.cacheModel != null && map != null && map.size() > 0){
            int temp = feedModel.cacheModel.count + 1;
            WBLogger.e("count====="+"2"+temp);
            if (temp >= 3){
                this.resetInput();
                if (getActivity() != null && getActivity() instanceof FeedDetailActivity){
                    ((FeedDetailActivity)getActivity()).setCommentCacheCleared(true);
                }

                return false;
            }
            // newComment false makes the setText in getCommentCache keep the cached recording
            // rather than drop it.
            newComment = false;
            feedModel.cacheModel.count = temp;
        }else {
            newComment = false;
            feedModel.cacheModel = new CommentCacheModel();
            feedModel.cacheModel.count = 0;
        }
        return true;
    }


    public void loadCache(){
        // checkCommentCacheLimit always runs first, so its counting and reset happen on every
        // load. This returns early only when the check fails and caching is off; otherwise the
        // draft is restored and recoder reloaded.
        if (!checkCommentCacheLimit() && !commentCacheUse){
            return;
        }
        this.getCommentCache();
        recoder = getCacheRecoder();
    }
}
