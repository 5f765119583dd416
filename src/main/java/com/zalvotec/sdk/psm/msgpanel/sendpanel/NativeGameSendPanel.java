/*
 * Hosts the chat input fragments of the host activity inside a vertical LinearLayout, using the
 * activity's support FragmentManager. Fragments are found by tag: INPUT_TAG holds the native input
 * panel and VOICE_ROOM_INPUT_TAG the voice-room input, and both go into R.id.operation_panel, so
 * showing one replaces the other. EXTRA_TAG holds a slide-in panel in R.id.extra_panel. Nearly
 * every public method looks up one of these fragments and forwards to it, and does nothing when
 * that fragment is absent. Target and chat-item values are cached in fields and pushed into the
 * native fragment each time setInputVisible runs. Because onAttachedToWindow picks which input
 * fragment to show, setInputSkin and the target setters should be called before the view is
 * attached.
 */
package com.zalvotec.sdk.psm.msgpanel.sendpanel;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.msgpanel.AppModule;
import com.zalvotec.sdk.psm.msgpanel.InputType;
import com.zalvotec.sdk.psm.msgpanel.event.InputPanelEvent;
import com.zalvotec.sdk.psm.msgpanel.interfaces.InputTextInteract;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginsInteractFragmentFactory;
import com.zalvotec.sdk.psm.msgpanel.interfaces.SendPanelSwitch;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NativeGameSendPanel extends LinearLayout implements InputTextInteract, SendPanelSwitch {

    public static final int TYPE_H5 = 0;
    public static final int TYPE_NATIVE = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_TEXT = 3;
    public static final int TYPE_ALL = 9999;

    /**
     * Of these skins, only SKIN_VOICE_ROOM is tested in this class, in onAttachedToWindow.
     */
    public static final int SKIN_DEFAULT = 5;
    public static final int SKIN_VOICE_ROOM = 6;
    public static final int SKIN_GUESSING = 7;
    public static final int SKIN_PLUGIN = 9;
    /**
     * All fragment tags share a prefix, so fragments owned by this panel can be told apart in the
     * shared FragmentManager.
     */
    public static final String TAG_PREFIX = "MessageInteract:";
    private static final String PLUGIN_TAG_PREFIX = "PluginsInteract:";
    public static final String EXTRA_TAG = TAG_PREFIX + "extra";
    private static final String INPUT_TAG = TAG_PREFIX + "input";
    private static final String MENU_TAG = TAG_PREFIX + "menu";
    public static final String VOICE_ROOM_INPUT_TAG = TAG_PREFIX + "voice_room_input";
    public static final String CONTROL_META_KEY = "control_meta_bundle";


    private FragmentManager fragmentManager;
    private String targetUid;
    private int targetType;
    private boolean fromTempChat;
    private MessageEditWatcher watcher;
    private List<Integer> chatItems;
    private List<V2GameConfig.GameConf.PluginModel> chatItemsExtend;

    private boolean enabled;
    private String extraText;
    /**
     * Starts at 0, not SKIN_DEFAULT. Any value other than SKIN_VOICE_ROOM makes the native input
     * panel appear on attach.
     */
    private int inputSkin;

    private int defaultSkin = SKIN_DEFAULT;

    /**
     * Builds the tag of the plugin fragment at the given position, for example 3 gives
     * "PluginsInteract:3".
     */
    public static String pluginTag(int index) {
        return PLUGIN_TAG_PREFIX + index;
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);

        // The context must be a FragmentActivity, otherwise this cast throws ClassCastException. A
        // wrapping Context passed to the constructor fails here.
        fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();

    }

    @Override
    public void insertText(CharSequence charText) {
        // Returns silently when the input fragment has not been added yet, for example before
        // onAttachedToWindow.
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.insertText(charText);
        }
    }

    @Override
    public void appendText(CharSequence charText) {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.appendText(charText);
        }
    }

    @Override
    public boolean isPanelShown() {
        // Reports whether an extra fragment is registered. A removal committed by switchInputType
        // is not executed immediately, so this can still return true until the transaction runs.
        return getExtra() != null;
    }

    @Override
    public void setInputVisible(boolean visibility) {
        // Reuses the existing input fragment if one is present, then re-sends the cached target,
        // temp-chat flag and chat items. Values set through setTarget or setSpMetaData before
        // attach therefore reach a newly created fragment.
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment == null) {
            fragment = new NativeInputPanelFragment();
        }
        fragment.setChatParamsWithTemp(targetUid, targetType, fromTempChat, chatItems, chatItemsExtend);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace clears whatever occupies operation_panel, including a voice-room input fragment.
        ft.replace(R.id.operation_panel, fragment, INPUT_TAG);
        ft.commit();
        // Runs the commit synchronously, so a findFragmentByTag(INPUT_TAG) right after this call
        // already sees the fragment.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void setSendEnabled(boolean enabled) {

    }

    @Override
    public void setExtraFragment(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Custom animations apply only to operations added after them, so this call must stay
        // before replace.
        ft.setCustomAnimations(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_slide_out_to_bottom);
        ft.replace(R.id.extra_panel, fragment, EXTRA_TAG);
        ft.commit();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void hidePanels() {
        // Removes any extra panel and puts the input fragment back in InputType.INIT mode.
        switchInputType(false);
    }

    @Override
    public void setInputType(InputType type) {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.switchInputMode(type);
        }
    }


    public void switchInputType(boolean isTextType) {
        Fragment fragment = getExtra();
        if (fragment != null) {
            // The commit is asynchronous, so the extra fragment is removed after the input mode
            // switch below has already been requested.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
        if (isTextType) {
            setInputType(InputType.TEXT);
        } else {
            setInputType(InputType.INIT);
        }
    }

    /**
     * 获取文本状态
     */
    public boolean getEditTextStatus() {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        // Returns the input fragment's voice-button visibility, or false when no input fragment
        // exists.
        return fragment != null ? fragment.isVoiceButtonVisible() : false;
    }


    @Override
    public Fragment getExtra() {
        return fragmentManager.findFragmentByTag(EXTRA_TAG);
    }

    public int getGameType() {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        // Reads the fragment's gameType field directly. Returns 0 when no input fragment exists.
        return fragment != null ? fragment.gameType : 0;
    }

    public LinearLayout getInputPanel() {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        return fragment != null ? fragment.getInputPanelLayout() : null;
    }

    public InputType getInputType() {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        return fragment != null ? fragment.getInputType() : null;
    }

    @Override
    public CharSequence getText() {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        return fragment != null ? fragment.getText() : null;
    }


    public void setTarget(String targetUid, int targetType) {
        this.targetUid = targetUid;
        this.targetType = targetType;
    }

    public void setTargetWithTempChat(String targetUid, int targetType, boolean tempChat) {
        this.targetUid = targetUid;
        this.targetType = targetType;
        this.fromTempChat = tempChat;
    }


    /**
     * Adds one headless fragment per non-null factory result. It does this only on a fresh start,
     * because on recreation the FragmentManager restores these fragments itself and adding them
     * again would duplicate them.
     */
    public void addPluginFragments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            int tag = 0;
            for (PluginsInteractFragmentFactory factory : AppModule.fragmentFactories) {
                Fragment fragment = factory.create();
                if (fragment == null) {
                    continue;
                }
                // Tags are numbered only for fragments actually added. With factory results [A,
                // null, B], A gets "PluginsInteract:0" and B gets "PluginsInteract:1".
                transaction.add(fragment, pluginTag(tag++));
            }
            // Commits only when at least one fragment was added, so an empty factory list or
            // all-null results start no transaction.
            if (!transaction.isEmpty()) {
                transaction.commit();
                fragmentManager.executePendingTransactions();
            }
        }
    }

    public void setHintText(int resId) {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.setHintRes(resId);
        }
    }

    @Override
    public void clearText() {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.clearText();
        }
    }

    public void setInputText(String text) {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.setHintText(text);
        }
    }

    /**
     * 获取文本上灰的状态
     */
    public boolean isInputEnabled() {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        // Returns the fragment's hasEditFocus flag, or false when no input fragment exists.
        return fragment != null ? fragment.hasEditFocus : false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The skin chosen before attach decides which fragment fills operation_panel. Setting the
        // skin after attach has no effect until the view is attached again.
        if (inputSkin == SKIN_VOICE_ROOM) {
            showVoiceRoomInput();
        } else {
            setInputVisible(false);
        }
        // Posted on the default EventBus after the input fragment has been committed
        // synchronously, so subscribers can already find it by tag.
        EventBus.getDefault().post(new InputPanelEvent());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on this layout is forwarded to the input fragment's onVoiceTouch before
        // normal View handling, which decides the return value.
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null){
            fragment.onVoiceTouch(event);
        }
        return super.onTouchEvent(event);
    }

    public void showExtraPanelDelayed(final Fragment fragment, View forceView) {
        if (forceView != null) {
            // With a forceView, the extra panel is shown 80 ms later on that view's message queue.
            // Without one, it is shown at once.
            forceView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setExtraFragment(fragment);
                }
            }, 80);
        } else {
            setExtraFragment(fragment);
        }
    }


    public void setShopEntranceVisible(boolean show) {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.setShopEntranceVisible(show);
        }
    }


    public void showVoiceRoomInput() {
        // Same reuse-or-create pattern as setInputVisible, but no target or chat parameters are
        // passed to the voice-room fragment.
        VoiceRoomInputPanelFragment fragment = (VoiceRoomInputPanelFragment) fragmentManager.findFragmentByTag(VOICE_ROOM_INPUT_TAG);
        if (fragment == null) {
            fragment = new VoiceRoomInputPanelFragment();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.operation_panel, fragment, VOICE_ROOM_INPUT_TAG);
        ft.commit();
        fragmentManager.executePendingTransactions();
    }


    public void setCovetImage(int iconRes, int iconResNight) {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.setPluginIcon(iconRes, iconResNight);
        }
    }

    public void setDanmuPrice(int danmuPrice) {
        VoiceRoomInputPanelFragment fragment = (VoiceRoomInputPanelFragment) fragmentManager.findFragmentByTag(VOICE_ROOM_INPUT_TAG);
        if (fragment != null) {
            fragment.setDanmuPrice(danmuPrice);
        }
    }


    public void setEnableKeybord(int placeHolder) {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.setGameType(placeHolder);
        }
    }

    public void setFouce() {
        VoiceRoomInputPanelFragment fragment = (VoiceRoomInputPanelFragment) fragmentManager.findFragmentByTag(VOICE_ROOM_INPUT_TAG);
        if (fragment != null) {
            fragment.showKeyboard();
        }
    }

    public void setInputSkin(int inputSkin) {
        this.inputSkin = inputSkin;
    }

    public void setIsVoiceMode(boolean isVoiceMode) {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.setVoiceMode(isVoiceMode);
        }
    }

    public void setMsgFrequence(int msgInterval) {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null){
            // Writes into the fragment's arguments Bundle under "msg_interval" rather than calling
            // a setter. The fragment must have been given an arguments Bundle, or getArguments()
            // returns null here.
            fragment.getArguments().putInt("msg_interval", msgInterval);
        }
    }

    public void setPaintVoiceSendPanelStyle(boolean isGuessing) {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.setGuessingMode(isGuessing);
        }
    }

    public void setRoomFuncSwitch(int roomFuncSwitch) {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null){
            // Same arguments-Bundle write as setMsgFrequence, under "room_func_switch", with the
            // same non-null requirement.
            fragment.getArguments().putInt("room_func_switch", roomFuncSwitch);
        }
    }

    public void setShopEntranceUrl(String shopEntranceIconUrl, String shopEntranceUrl) {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.setShopEntrance(shopEntranceIconUrl, shopEntranceUrl);
        }
    }


    /**
     * Caches the lists for later setInputVisible calls and pushes them to a live fragment at once.
     * This push uses setChatParams, which is not given the temp-chat flag.
     */
    public void setSpMetaData(List<Integer> chatItems, List<V2GameConfig.GameConf.PluginModel> chatItemsExtend) {
        this.chatItems = chatItems;
        this.chatItemsExtend = chatItemsExtend;
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.setChatParams(targetUid, targetType, chatItems, chatItemsExtend);
        }
    }

    @Override
    public void setText(CharSequence text) {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.setText(text);
        }
    }

    public void setVoiceMsgFrequence(int msgInterval) {
        VoiceRoomInputPanelFragment fragment = (VoiceRoomInputPanelFragment) fragmentManager.findFragmentByTag(VOICE_ROOM_INPUT_TAG);
        if (fragment != null) {
            fragment.setMsgInterval(msgInterval);
        }
    }

    public void setVoiceMsgFrequenceTip(String msgIntervalTip) {
        VoiceRoomInputPanelFragment fragment = (VoiceRoomInputPanelFragment) fragmentManager.findFragmentByTag(VOICE_ROOM_INPUT_TAG);
        if (fragment != null) {
            fragment.setIntervalTip(msgIntervalTip);
        }
    }

    /**
     * The watcher is handed only to an input fragment that already exists. Call this after the
     * fragment is shown.
     */
    public void setWatcher(MessageEditWatcher watcher) {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.setMessageEditWatcher(watcher);
        }
    }

    /**
     * Each constructor ends in initView, so every instance gets vertical orientation and the
     * activity's FragmentManager.
     */
    public NativeGameSendPanel(Context context) {
        super(context);
        initView(context);
    }

    public NativeGameSendPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NativeGameSendPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }



    /**
     * Forwards to enableLiveVoice on the native input fragment.
     */
    public void clearInput() {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.enableLiveVoice();
        }
    }

    /**
     * Forwards to disableLiveVoice on the native input fragment.
     */
    public void enableKeyboard(){
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.disableLiveVoice();
        }
    }


    public void showInputCover(boolean enable) {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.showCover(enable);
        }
    }

    /**
     * Forwards both the flag and the tip to showCoverWithDesc; it does not change the fragment's
     * voice mode.
     */
    public void setVoiceMode(boolean enable, String tip) {
        NativeInputPanelFragment fragment = (NativeInputPanelFragment) fragmentManager.findFragmentByTag(INPUT_TAG);
        if (fragment != null) {
            fragment.showCoverWithDesc(enable, tip);
        }
    }

    /**
     * Appends to the voice-room input. setVoiceRoomInputText below calls setInputText instead.
     */
    public void setVoiceRoomText(CharSequence charText) {
        VoiceRoomInputPanelFragment fragment = (VoiceRoomInputPanelFragment) fragmentManager.findFragmentByTag(VOICE_ROOM_INPUT_TAG);
        if (fragment != null) {
            fragment.appendText(charText);
        }
    }

    public void setVoiceRoomInputText(CharSequence charText) {
        VoiceRoomInputPanelFragment fragment = (VoiceRoomInputPanelFragment) fragmentManager.findFragmentByTag(VOICE_ROOM_INPUT_TAG);
        if (fragment != null) {
            fragment.setInputText(charText);
        }
    }

}
