/*
 * Shows the guessing stage of a draw-and-guess round in one of two modes, chosen by the level
 * argument. At level 2 it shows the current describer's avatar, name and sex icon and animates a
 * voice meter. In that mode updateVolume turns a 0–255 volume into a drawable level through
 * computeVolumeLevel, which keeps a decaying peak across calls, and into a bottom-up fill of the
 * speaking flag through drawVoiceFlag. At any other level it shows a chat list that addMessage and
 * clearMessages maintain. The views are bound in onCreateView and nulled in onDestroyView, so the
 * view-touching methods work only between those two calls.
 */
package com.zalvotec.who.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.voice.RippleBackground;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.NativeGameActivity;
import com.zalvotec.who.adapter.NativeGuessDescribeAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 你画我猜中猜的阶段的 fragment
 */
public class NativeGuessFragment extends BaseFragment {

    @BindView(R.id.native_guess_recycler)
    RecyclerView nativeGuessRecycler;

    @BindView(R.id.voice_mode_layout)
    RelativeLayout voiceModeLayout;
    //当前描述者的头像
    @BindView(R.id.describe_icon_iv)
    ImageView describeIconIv;
    @BindView(R.id.voice_flag_iv)
    ImageView voiceFlagIv;
    @BindView(R.id.voice_animation_iv)
    ImageView voiceAnimationIv;
    @BindView(R.id.describe_name_tv)
    TextView descriveNameTv;
    @BindView(R.id.icon_layout)
    RippleBackground rippleBackground;


    /**
     * Describer read from the arguments at level 2; it is used only to fill the header views.
     */
    private UserInfo describeUser;

    //应该静音吗？
    boolean muted = false;
    private NativeGameOptionListener optionListener;

    NativeGuessDescribeAdapter describeAdapter;
    ArrayList<ChatMessage> messages;

    //volume animation =============================
    int screenWidth;
    /**
     * Highest meter level reached recently. computeVolumeLevel raises it at once to a louder level
     * and otherwise lowers it by one per call, so the peak mark falls slowly after a loud moment.
     */
    private int peakLevel;
    // 把这张图转成动画
    Bitmap volumeBitmap;
    Paint paint;
    /**
     * Same size as volumeBitmap and shown in voiceFlagIv. Like volumeBitmap, flagCanvas and paint,
     * it exists only after setupFromArguments ran with level 2.
     */
    Bitmap flagBitmap;
    Canvas flagCanvas;

    /**
     * Both values are recomputed from the bitmap height on every drawVoiceFlag call.
     */
    int speakingFlagHeight;
    int flagOffset;



    //当前游戏的阶段
    private int level = 1;
    //你画我猜阶段状态
    private int currentStatue = 0;

    //以下key 用来传递参数
    //把画我猜，当前需要描述的人的key
    public static final String describeUserKey = "describe_user";
    //当前游戏的阶段
    public static final String levelKey = "level";
    //当前的阶段
    public static final String currentStatueKey = "current_statue";

    private Unbinder unbinder;

    /**
     * Maps a volume to a meter cell count from 0 to 11. Zero returns 0 at once and leaves
     * peakLevel unchanged, so silence does not lower the peak.
     */
    private double computeVolumeLevel(int volume) {
        if (volume == 0) {
            return 0;
        }

        // Integer scaling into 0..11. For example, 128 gives 1408/255 = 5 and 255 gives 11, which
        // the next check caps at 10. Volumes from 1 to 23 still give level 0.
        int volumeLevel = volume * 11 / 255;

        if (volumeLevel >= 11) {
            volumeLevel = 10;
        }

        // If level 5 arrives while the peak is 8, the peak drops to 7. A louder level replaces the
        // peak outright.
        if (volumeLevel >= peakLevel) {
            peakLevel = volumeLevel;
        } else if (peakLevel > 0) {
            peakLevel--;
        }

        // 数到第一个既不在音量内也不是峰值的格子为止
        int count = 0;
        // The loop counts cells 0..volumeLevel and continues one more only when the peak sits
        // right above them. Level 5 with peak 7 stops at i = 6 and gives 6. Level 5 with peak 6
        // gives 7. Level 10 with peak 10 gives the maximum of 11.
        for (int i = 0; i < 11 && (i <= volumeLevel || i == peakLevel); ++i) {
            ++count;
        }
        return count;
    }

    /**
     * Needs initMessageList to have run, which setupFromArguments does only when the level is not
     * 2. The list then jumps to the newest entry.
     */
    public void addMessage(ChatMessage chatMessage){
        messages.add(chatMessage);
        describeAdapter.notifyDataSetChanged();
        nativeGuessRecycler.scrollToPosition(messages.size() - 1);
    }

    public void clearMessages(){
        if(messages != null){
            messages.clear();
        }

        if(describeAdapter != null){
            describeAdapter.notifyDataSetChanged();
        }
    }



    /**
     * voiceAnimationIv is null before binding and after unbind, so calls that arrive outside the
     * view's life are ignored.
     */
    public void pauseVoice() {
        if (voiceAnimationIv == null) {
            return;
        }
        muteVoiceAnimation();
    }

    public void onHookEmpty() {

    }

    /**
     * Must run after binding, because it resizes and hides the bound views. At level 2 the chat
     * list is never created, so messages and describeAdapter stay null.
     */
    public void setupFromArguments(){
        updateLayoutSizes();
        Bundle bundle = getArguments();
        if(bundle != null){
            //告诉fragment，现在是什么阶段了
            level = bundle.getInt(levelKey);
            if(level == 2){
                nativeGuessRecycler.setVisibility(View.GONE);
            }else {
                voiceModeLayout.setVisibility(View.GONE);
                nativeGuessRecycler.setVisibility(View.VISIBLE);
                initMessageList();
            }
            if(level == 2){
                // The flag canvas draws into flagBitmap, so later frames are copied from
                // volumeBitmap without allocating new bitmaps.
                volumeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.speaking_volume);
                flagBitmap = Bitmap.createBitmap(volumeBitmap.getWidth(), volumeBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                flagCanvas = new Canvas(flagBitmap);
                paint = new Paint();
                describeUser = (UserInfo) bundle.getSerializable(describeUserKey);
                currentStatue = bundle.getInt(currentStatueKey);
                bindDescribeUser(describeUser, currentStatue);
            }

        }else {
            // Without arguments the fragment falls back to the chat list, as for any level other
            // than 2.
            voiceModeLayout.setVisibility(View.GONE);
            nativeGuessRecycler.setVisibility(View.VISIBLE);
            initMessageList();
        }
    }


    //静音
    public void muteVoiceAnimation() {
        muted = true;
        // Checking the ripple state first avoids stopping a ripple that is already stopped, or
        // restarting one that is already running.
        if (rippleBackground.isRippling()) {
            rippleBackground.stopRipple();
        }
    }


    //不静音
    public void unmuteVoiceAnimation() {
        muted = false;
        if (!rippleBackground.isRippling()) {
            rippleBackground.startRipple();
        }
    }


    /**
     * Creates a fresh list on each call. Any messages held before are dropped, and the adapter
     * receives whatever listener was set beforehand.
     */
    public void  initMessageList(){
        messages = new ArrayList<>();
        describeAdapter = new NativeGuessDescribeAdapter(getActivity(), messages);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        nativeGuessRecycler.setLayoutManager(linearLayoutManager);
        nativeGuessRecycler.setAdapter(describeAdapter);
        describeAdapter.setOptionListener(optionListener);
    }


    /**
     * A null user leaves the header unchanged.
     */
    public void bindDescribeUser(UserInfo describeUser, int currentStatue) {

        if(describeUser == null){
            return;
        }

        ImageLoaderUtils.loadUrl(getActivity(), describeUser.avatarUrl, describeIconIv);
        descriveNameTv.setText(describeUser.name);
        // Sex code 1 selects the man icon; any other value selects the woman icon.
        setSexDrawable(descriveNameTv, describeUser.sex == 1 ? R.drawable.man : R.drawable.woman);
        // Status 4 shows the voice layout and status 3 hides it. Any other status leaves its
        // visibility as it was.
        if(currentStatue == 4){
            voiceModeLayout.setVisibility(View.VISIBLE);
        }else if(currentStatue == 3){
            voiceModeLayout.setVisibility(View.GONE);
        }

    }


    public void setOptionListener(NativeGameOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public void setSexDrawable(TextView textview, int resId){
        Drawable drawable = getResources().getDrawable(resId);
        textview.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }


    public void updateLayoutSizes() {
        screenWidth = DisplayUtil.getScreenWidth(getActivity());
        // The icon is 40% of the screen width. On a 1080-pixel-wide screen it is 432 px, so the
        // ripple radius is 216 and the ripple view is 432 px plus 45 dp on each side.
        int baseIconSize = (int) (screenWidth/2.5f);
        rippleBackground.reset();
        rippleBackground.setRippleRadius(baseIconSize/2f);
        ViewUtils.setViewSize(rippleBackground, getActivity(), baseIconSize + ViewUtils.dip2px(getContext(), 45f), baseIconSize + ViewUtils.dip2px(getContext(), 45f));
        ViewUtils.setViewSize(describeIconIv, getActivity(), baseIconSize, baseIconSize);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The layout is inflated without a parent, so the layout parameters of its root are not
        // applied from a container.
        View rootView = inflater.inflate(R.layout.native_guess_fragment_layout, null, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupFromArguments();
        // throttleFirst passes at most one avatar tap per 500 ms to the activity. The player panel
        // opens only when the host is a NativeGameActivity.
        RxView.clicks(describeIconIv).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if(getActivity() != null && getActivity() instanceof NativeGameActivity){
                    NativeGameActivity nativeGameActivity = (NativeGameActivity) getActivity();
                    nativeGameActivity.sendPlayerPanel(nativeGameActivity.currentDescribeUid);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The exception is caught because the binding's unbind throws if it was already cleared.
        try {
            if(unbinder != null){
                unbinder.unbind();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * While muted, the meter and the flag are both driven with volume 0. The meter then shows 0
     * cells and the flag keeps only its base fill.
     */
    public void updateVolume(int volume){
        if(muted){
            volume = 0;
        }
        double targetLevel = computeVolumeLevel(volume);
        voiceAnimationIv.setImageLevel((int) targetLevel);
        drawVoiceFlag(volume);
    }

    public void resumeVoice() {
        if (voiceAnimationIv == null) {
            return;
        }
        unmuteVoiceAnimation();
    }


    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setVoiceModeVisibility(int visiable){
        voiceModeLayout.setVisibility(visiable);
    }


    /**
     * Does nothing unless level 2 set up the bitmaps. Volume is scaled as 0 to 255.
     */
    public void drawVoiceFlag(int volume){
        if (volumeBitmap == null) {
            return;
        }
        speakingFlagHeight = volumeBitmap.getHeight();
        //填充的flag得偏移， 原来图片里面最低的也给填充起来了的
        flagOffset = (int) ((speakingFlagHeight * 34)/ 118f);

        // For a 118-pixel-high image, flagOffset is 34. Volume 0 gives speakH 34, volume 255 gives
        // 118, and volume 128 gives 42 + 34 = 76.
        int speakH = (int) (((speakingFlagHeight - flagOffset) * volume)/255f) + flagOffset;
        WBLogger.d("===speakH==" + speakH);
        WBLogger.d("===speakingFlagH==" + speakingFlagHeight);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Clearing first stops a taller fill from the previous frame from remaining when the
        // volume drops.
        flagCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Identical source and destination rectangles copy only the bottom speakH rows in place,
        // so the flag fills upward from its base.
        flagCanvas.drawBitmap(volumeBitmap, new Rect(0, speakingFlagHeight - speakH,
                        volumeBitmap.getWidth(), volumeBitmap.getHeight()),
                new Rect(0, speakingFlagHeight - speakH,
                        volumeBitmap.getWidth(), volumeBitmap.getHeight()), paint);
        voiceFlagIv.setImageBitmap(flagBitmap);
        WBLogger.d("===voiceFlagIv==");
    }
}
