/*
 * Shows a voice-message bubble that starts, pauses, resumes or stops audio through the shared
 * AudioPlayManager singleton and mirrors the player state with a play icon, a seconds counter, a
 * loading spinner and an SVGA playing animation. Player callbacks arrive through
 * AudioPlayListener, and the progress, completion, pause and stop updates are posted to a
 * main-thread Handler before they touch views. The bubble that owns playback is marked by the
 * manager's current view id, which is built from bodyId, so a reused view can restore its state in
 * setCurrentData. setBgId and setVoicePlayBtnIcon must come before setViewWidth, which scales the
 * bitmaps. Lifecycle observation starts when the window becomes visible.
 */
package com.zalvotec.sdk.psm.media.audio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.media.audio.AudioRecorderLifecycle;
import com.zalvotec.sdk.psm.media.audio.cache.AudioPlayDiskCacheImp;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayImp;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayListener;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayMode;
import com.zalvotec.sdk.psm.media.audio.play.IAudioPlay;
import com.zalvotec.sdk.psm.media.audio.utils.AudioStateMgr;
import com.zalvotec.sdk.psm.media.audio.utils.CheckAudioStatus;

import java.util.ArrayList;
import java.util.List;

public class VoicePlayView extends LinearLayout implements AudioPlayListener , AudioRecorderLifecycle{

    /**
     * Fraction of the reference width used when no positive scale was given, so a 1080 px screen
     * gives a 648 px wide bubble.
     */
    private static double DEFAULT_WIDTH_SCALE  = 0.6;
    private IAudioPlay voicePlayer;
    private String currentAudioPath;
    private ImageView playIcon;
    private TextView timeText;
    private String cachePath;
    /**
     * Stays -1 until playVoice or setCurrentData; it becomes the manager's view id and is matched
     * against InProcess in updateProgress.
     */
    private long bodyId = -1;
    private RelativeLayout playLayout;
    private ImageView loadingIcon;
    /**
     * Callbacks that touch views are posted here, and release() drops any that are still pending.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String currentLength;
    /**
     * -1 makes updateLayout fall back to the screen width; a positive value makes setBgId and
     * setVoicePlayBtnIcon log an order warning.
     */
    private int viewWidth = -1;
    private String pageId = "";
    /**
     * A value of zero or less selects DEFAULT_WIDTH_SCALE.
     */
    private double widthScale = -1;
    private Animation loadingAnimation;
    /**
     * When true, tapping the audio that is currently playing pauses it instead of stopping it.
     */
    private boolean hasPause;
    private boolean observeLifecycle = true;
    /**
     * -1 selects the default drawable in updateLayout; the same holds for playIconResId.
     */
    private int bgResId = -1;
    private int playIconResId = -1;
    private View rootView;
    /**
     * Set when this view paused the manager, so the next playAudio with nothing playing resumes
     * instead of starting over; onStop clears it.
     */
    private boolean paused ;
    private SVGAImageView svgaImage;
    /**
     * These listeners are only notified on completion.
     */
    private List<AudioPlayListener> listeners = new ArrayList<>();
    private InProcess inProcessChecker;
    private String svgaResPath = "voice_view_playerSVGA.svga";
    /**
     * Audio types left out of the conflict check in playAudio; null until setUnCheckTypes.
     */
    private AudioStateMgr.AudioType[] unCheckTypes;
    /**
     * Attributes are read before the views are inflated.
     */
    public VoicePlayView(Context context) {
        super(context);
        this.context = context;
        initAttributes(null);
        initViews(context);
    }

    public VoicePlayView(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
        initViews(context);
    }


    private void initViews(Context context) {
        // Inflating with this view as the root attaches the layout beneath it, and the child
        // lookups below search that tree.
        rootView = LayoutInflater.from(context).inflate(R.layout.voice_view_layout,this);
        playLayout = rootView.findViewById(R.id.feed_voice_play);
        playIcon = rootView.findViewById(R.id.m_feed_play_voice);
        timeText = rootView.findViewById(R.id.m_feed_voice_time);
        svgaImage = rootView.findViewById(R.id.ani_image);
        loadingIcon = rootView.findViewById(R.id.m_feed_loading);
    }

    /**
     * Returns false for an empty id, otherwise compares it with the manager's current view id;
     * bodyId -1 gives "-1", so it is never empty here.
     */
    private boolean isCurrentVoice(String bodyId) {
        if(TextUtils.isEmpty(bodyId)){
            return false;
        }
        return bodyId.equals( AudioPlayManager.getInstance().getCurrentViewId());
    }

    private void showPlayingAnimation() {
        playIcon.setVisibility(INVISIBLE);
        loadSvga(svgaResPath,svgaImage);
    }

    /**
     * Decodes the asset again on every call with the shared parser and starts the animation when
     * decoding completes; on error it only logs and leaves the view unchanged.
     */
    private void loadSvga(String svgaAni, final SVGAImageView target) {
        final SVGAParser parser = SVGAParser.Companion.shareParser();
        parser.decodeFromAssets(svgaAni, new SVGAParser.ParseCompletion(){

            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                if (target != null) {
                    target.setVisibility(View.VISIBLE);
                    SVGADrawable managerImgDrawable = new SVGADrawable(svgaVideoEntity);
                    target.setImageDrawable(managerImgDrawable);
                    target.startAnimation();
                }

            }

            @Override
            public void onError() {
                WBLogger.e("svga error---");
            }
        });
    }

    /**
     * Called on every progress tick, so it restarts the animation whenever it is not running, for
     * example after the view was rebound.
     */
    private void updateProgress(int currentTime) {

        timeText.setText(formatTime(currentTime));
        if(!svgaImage.isAnimating()){
            if(inProcessChecker != null ){
                // Only the bubble whose bodyId matches the in-process body animates; any other
                // bubble stops its animation.
                if(inProcessChecker.getBodyId() == bodyId ){
                    loadSvga(svgaResPath,svgaImage);
                    if(playIcon.getVisibility() == VISIBLE){
                        playIcon.setVisibility(INVISIBLE);
                    }
                }else {
                    stopSvga(svgaImage);
                }
            }else {
                loadSvga(svgaResPath,svgaImage);
            }

        }

    }



    /**
     * A new animation is loaded on each call, and onCacheProgress may call it many times.
     */
    private void showLoading(){
        if(timeText != null){
            timeText.setVisibility(INVISIBLE);
        }
        loadingIcon.setVisibility(VISIBLE);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.voice_down_anim);
        loadingIcon.startAnimation(loadingAnimation);
    }

    /**
     * Restores the idle look: icon shown, animation stopped and the counter set back to the total
     * length.
     */
    private void showPlayReady(){
        playIcon.setVisibility(VISIBLE);
        stopSvga(svgaImage);
        timeText.setText(formatLength(currentLength));
    }

    /**
     * Drops the reference after cancelling so a later showLoading starts from a clean state.
     */
    private void hideLoading(){
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(GONE);
        if(timeText != null){
            timeText.setVisibility(VISIBLE);
        }
        if(loadingAnimation != null){
            loadingAnimation.cancel();
            loadingAnimation = null;
        }
    }



    private static void stopSvga(final SVGAImageView svgaIv) {
        if (svgaIv == null) return;
        if (svgaIv.isAnimating()) {
            svgaIv.stopAnimation();
        }
    }

    public boolean isCurrentAudio(String path){
       return AudioPlayManager.getInstance().isCurrentAudio(path);
    }


    private String getCurrVoiceLength(){
        return AudioPlayManager.getInstance().getVoiceLength(currentAudioPath);
    }

    /**
     * 销毁
     */
    public void release(){
        // Clears pending UI runnables first so none of them runs after the shared manager has been
        // released.
        if(mainHandler != null){
            mainHandler.removeCallbacksAndMessages(null);
        }
        AudioPlayManager.getInstance().release();
    }

    /**
     * Pauses only when the path is current and pausing is enabled; in every other case it stops.
     */
    public void togglePlay(String audioPath) {
        if(isCurrentAudio(audioPath) && hasPause) {
            AudioPlayManager.getInstance().pause();
            paused = true;
        }else {
            AudioPlayManager.getInstance().stop();
        }
    }

    /**
     * Claims the manager's view id before playing so that rebinding views can tell which bubble
     * owns playback.
     */
    public void playVoice(long bodyId,String path){
        this.bodyId = bodyId;
        setCurrentViewId(String.valueOf(bodyId));
        playAudio(path);
    }

    private void setCurrentViewId(String id){
        AudioPlayManager.getInstance().setCurrentViewId(id);
    }

    public void playAudio(String path){
        // An empty path throws instead of returning quietly.
        if(TextUtils.isEmpty(path)){
            throw new RuntimeException("audio path is null");
        }
        // The path is stored before the network check, so lifecycle checks match it even when this
        // attempt stops early.
        currentAudioPath  = path;
        if(!NetworkUtils.isNetworkAvailable(context)){
            ToastManager.showToast(context.getResources().getString(R.string.network_error));
            return;
        }
        // Returns silently when another audio scene conflicts with playback, ignoring the types in
        // unCheckTypes.
        if(CheckAudioStatus.checkAudioConflictExcept(CheckAudioStatus.AudioScenesStatus.PLAY,unCheckTypes)){
            return;
        }
        // If something is playing, the current path with hasPause pauses and any other path stops;
        // if nothing plays, a remembered pause resumes, otherwise a fresh player starts.
        if (AudioPlayManager.getInstance().isPlaying()) {
            if(isCurrentAudio(currentAudioPath) && hasPause){
                AudioPlayManager.getInstance().pause();
                paused = true;
            }else {
                AudioPlayManager.getInstance().stop();
            }
        } else {
            if(paused){
                paused = false ;
                // The page id is handed over before both resume and play.
                AudioPlayManager.getInstance().setPageId(pageId);
                AudioPlayManager.getInstance().resume();
            }else {
                // Each fresh start builds a new player with a disk cache and registers this view
                // as the listener, so callbacks go to the view that started playback last.
                AudioPlayImp audioPlay = new AudioPlayImp();
                audioPlay.setCache(new AudioPlayDiskCacheImp());
                AudioPlayManager.getInstance().setPageId(pageId);
                AudioPlayManager.getInstance().setAudioPlay(audioPlay).setContext(context).setPlayListener(this).play(path,null,AudioPlayMode.MEGAPHONE);
            }
        }

     }


     public void playWithPage(String pageId , String audioPath){
        this.pageId = pageId ;
        playAudio(audioPath);
     }

     /**
      * Paths that are not the current audio are ignored.
      */
     public void stopAudio(String path){
        if(isCurrentAudio(path)){
            AudioPlayManager.getInstance().stop();
        }
     }
    @Override
    public void onResume(String path) {
        showPlayingAnimation();
    }

    /**
     * Runs on the caller's thread, unlike the posted progress updates.
     */
    @Override
    public void onCacheProgress(int id, int percent) {
        showLoading();
    }

    @Override
    public void onStart(String path) {
        // Loading is hidden first so the counter is visible again while the animation starts.
        hideLoading();
        showPlayingAnimation();
    }

    @Override
    public void onError(Exception e, String path) {

    }

    @Override
    public void onBufferStart() {
        // The file is not cached yet and its download starts: show the loading state until
        // playback starts.
        showLoading();
    }

    @Override
    public void onPlayerError(int progress, int bufferProgress) {

    }

    /**
     * The index is shown as elapsed seconds and max is ignored; it is copied into a final local so
     * the posted runnable can use it.
     */
    @Override
    public void onPlayProgress(int index, int max) {
        final int currentTime = index;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateProgress(currentTime);
            }
        });

    }

    /**
     * Only the loading state is cleared here.
     */
    @Override
    public void onDestroy() {
        hideLoading();
    }

    /**
     * Resets the UI and then notifies the added listeners in the order they were added, all on the
     * main thread.
     */
    @Override
    public void onCompletion() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showPlayReady();
                if(!listeners.isEmpty()){
                    for (AudioPlayListener listener:listeners){
                        listener.onCompletion();
                    }
                }
            }
        });

    }

    @Override
    public void onBufferProgress(int id, int percent) {

    }
    /**
     * 12 gives "12＂", and a negative time gives an empty string.
     */
    private String formatTime(int currentTime){
        StringBuilder builder = new StringBuilder();
        if(currentTime>=0){
            builder.append(currentTime);
            builder.append("＂");

            return builder.toString();
        }
        return "";

    }
    /**
     * "8" gives "8＂", and a null or empty length gives an empty string.
     */
    private String formatLength(String length){
        if(TextUtils.isEmpty(length)){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(length);
        builder.append("＂");
        return builder.toString();
    }
    /**
     * attrs is null for the one-argument constructor, in which case observeLifecycle keeps its
     * default of true; the typed array is recycled in every case.
     */
    private void initAttributes(AttributeSet attrs){
        TypedArray typedArray = null;
        try {
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VoicePlayView);
            observeLifecycle = typedArray.getBoolean(R.styleable.VoicePlayView_observeLifecycle,true);
        }catch (Throwable e){
            throw e ;
        }finally {
            if(typedArray != null){
                typedArray.recycle();
            }
        }
    }

    /**
     * The background is only applied in updateLayout, so setting it after setViewWidth has no
     * effect until the next setViewWidth call.
     */
    public void setBgId(int id){
        bgResId = id ;
        if(viewWidth > 0){
            WBLogger.e("You must setBgId() before setViewWidth()");
        }
    }

    public void setVoicePlayBtnIcon(int id){
        playIconResId = id ;
        if(viewWidth > 0){
            WBLogger.e("You must setVoicePlayBtnIcon() before setViewWidth()");
        }
    }
    public void setVoicePlayer(IAudioPlay voicePlayer) {
        this.voicePlayer = voicePlayer;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    /**
     * 设置宽度
     * @param width 父布局的宽度
     * @param scale 需要设置当前view宽度的比值
     *
     */
    public void setViewWidth(int width,double scale){
        this.viewWidth = width ;
        this.widthScale = scale ;
        updateLayout();
    }

    /**
     * 设置播放icon的marginLeft
     */
    public void setPlayIconLeftMarin(int marinLeft){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playIcon.getLayoutParams();
        layoutParams.setMarginStart(marinLeft);
        playIcon.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) svgaImage.getLayoutParams();
        lParams.setMarginStart(marinLeft);
        svgaImage.setLayoutParams(lParams);
    }
    /**
     * 根据自身的宽度来控制控件的大小
     */
    private void updateLayout(){
        int  bg_id = bgResId == -1 ? R.drawable.voice_view_bg : bgResId;
        int  icon_id = playIconResId == -1 ? R.drawable.voice_play_bt_icon : playIconResId;
        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(),bg_id);
        int bitmapWidth =  bgBitmap.getWidth();
        int bitmapHeight = bgBitmap.getHeight();
        // Height-to-width ratio of the background, kept so the scaled bubble keeps its
        // proportions.
        float ratio = (bitmapHeight * 1.0f)/bitmapWidth;
        int realWidth = viewWidth>0? viewWidth: DisplayUtil.getScreenWidth(getContext());
        int currentViewWidth = widthScale >0 ? (int) (realWidth * widthScale):
                (int) (realWidth * DEFAULT_WIDTH_SCALE);
        int currentViewHeight =(int)(ratio * currentViewWidth);
        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(),icon_id);
        // The icon grows by the same factor as the background, and its width is used for both
        // sides.
        float playIconSize = ((currentViewWidth * 1.0f)/bitmapWidth) * iconBitmap.getWidth();

        Bitmap bgCompressBitmap = Bitmap.createScaledBitmap(bgBitmap, currentViewWidth, currentViewHeight, true);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),bgCompressBitmap);

        playLayout.setLayoutParams(new LinearLayout.LayoutParams(currentViewWidth,currentViewHeight));
        playLayout.setBackground(bitmapDrawable);

        Bitmap iconCompressBitmap = Bitmap.createScaledBitmap(iconBitmap, (int)playIconSize, (int)playIconSize, true);
        BitmapDrawable iconBitmapDrawable = new BitmapDrawable(getResources(),iconCompressBitmap);
        playIcon.setImageDrawable(iconBitmapDrawable);
    }

    /**
     * There is no duplicate check, so a listener added twice is called twice.
     */
    public  void addListener(AudioPlayListener listener){
        listeners.add(listener);
    }
    /**
     * @param hasPause 是否有暂停功能
     */
    public void setHasPause(boolean hasPause){
        this.hasPause = hasPause;
    }

    /**
     * @param bodyId 唯一的标记(必须)
     * @param audioPath 语音的地址(必须)
     * @param length 音频长度，单位:秒(必须)
     */
    public void setCurrentData(long bodyId, String audioPath, String length){
        this.bodyId = bodyId;
        this.currentLength = length;
        if(isCurrentVoice(String.valueOf(bodyId)) && isCurrentAudio(audioPath)){
            loadSvga(svgaResPath,svgaImage);
            // Registers this view again so callbacks for the ongoing playback reach this view and
            // not the one it was bound before.
            AudioPlayManager.getInstance().setPlayListener(this);
            setCurrentViewId(String.valueOf(bodyId));
            playIcon.setVisibility(INVISIBLE);
        }else {
            stopSvga(svgaImage);
            playIcon.setVisibility(VISIBLE);
            if(timeText != null){
                timeText.setVisibility(VISIBLE);
                timeText.setText(formatLength(length));
            }
        }
    }

    /**
     * @param pageId 页面id
     * @param audioPath 语音的地址
     * @param length 音频长度
     */
    public void setCurrentData(String pageId, String audioPath, String length){
        this.pageId = pageId;
        this.currentAudioPath = audioPath ;
        this.currentLength = length;
        playIcon.setVisibility(VISIBLE);
        if(timeText != null){
            timeText.setVisibility(VISIBLE);
            timeText.setText(formatLength(length));
        }
    }


    public void setInProcess(InProcess process){
        this.inProcessChecker = process;
    }

    /**
     * Supplies the body id treated as in progress, which updateProgress compares with this view's
     * bodyId.
     */
    public interface InProcess{
        long getBodyId();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Observation only starts for a FragmentActivity context and only when the XML attribute
        // allows it.
        if(visibility == VISIBLE){
            if(context != null && (context instanceof FragmentActivity)){
                if(observeLifecycle){
                    ((FragmentActivity)context).getLifecycle().addObserver(this);
                }
            }
        }else if(visibility == GONE || visibility == INVISIBLE){
            if(context != null && (context instanceof FragmentActivity)){
                // The bubble that owns the current audio keeps observing while hidden, so activity
                // pause and stop still reach it.
                if(!isCurrentAudio(currentAudioPath)){
                    ((FragmentActivity)context).getLifecycle().removeObserver(this);
                }
            }
        }
    }

    /**
     * Keeps paused as it is, while onStop clears it so that the next tap starts playback over.
     */
    @Override
    public void onPause() {
        AudioPlayManager.getInstance().interruptPlay();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showPlayReady();
            }
        });
    }

    @Override
    public void onStop() {
        paused = false ;
        AudioPlayManager.getInstance().interruptPlay();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showPlayReady();
            }
        });
    }
    @Override
    public void onActivityPause() {
        // Stops only when this view's own path is the current audio.
        if(!TextUtils.isEmpty(currentAudioPath) && isCurrentAudio(currentAudioPath)){
            WBLogger.d("---ActivityOnPause()---stop-"+hashCode());
            AudioPlayManager.getInstance().stop();
        }
    }

    @Override
    public void onActivityDestroy() {
        release();
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setTimeColor(@ColorRes int color){
        timeText.setTextColor(getContext().getResources().getColor(color));
    }

    /**
     * 设置不需要的check点
     */
    public void setUnCheckTypes(AudioStateMgr.AudioType... types){
        unCheckTypes = types;
    }

    /**
     * @param path
     * 设置svg的自定义路径
     */
    public void setSvgaRes(String path){
        // An empty path is ignored and the previous asset stays in use.
        if(StringUtil.isNotEmpty(path)){
            svgaResPath = path;
        }
    }
}
