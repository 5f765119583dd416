/*
 * Hosts the chat input area as fragments of the enclosing activity and forwards text and state
 * calls to them. When attached to a window it places an InputPanelFragment in R.id.operation_panel
 * under a fixed tag. Most methods then look that fragment up by the tag and forward to it, doing
 * nothing when it is not there. A second slot, R.id.extra_panel, holds at most one extra fragment,
 * and its presence is what counts as a shown panel. Session values (uid, type, temp-chat flag,
 * chat items) are stored in fields and passed to the input fragment when it is placed, so they
 * should be set before the view is attached.
 */
package com.zalvotec.sdk.psm.msgpanel.sendpanel;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.msgpanel.AppModule;
import com.zalvotec.sdk.psm.msgpanel.InputType;
import com.zalvotec.sdk.psm.msgpanel.event.InputPanelEvent;
import com.zalvotec.sdk.psm.msgpanel.interfaces.InputTextInteract;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginsInteractFragmentFactory;
import com.zalvotec.sdk.psm.msgpanel.interfaces.SendPanelSwitch;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SendPanel extends LinearLayout implements InputTextInteract, SendPanelSwitch {

    public static final int PANEL_MODE_DEFAULT = 0;
    public static final int PANEL_MODE_VOICE = 1;
    public static final int PANEL_MODE_EMOJI = 2;
    public static final int PANEL_MODE_PLUGIN = 3;
    public static final int PANEL_MODE_EXTRA = 4;
    public static final int PANEL_MODE_NONE = 9999;

    /**
     * Shared prefix of the message-area fragment tags, so the input, menu and extra fragments can
     * be told apart from plugin fragments in the same fragment manager.
     */
    public static final String MESSAGE_INTERACT_PREFIX = "MessageInteract:";

    private static final String PLUGINS_INTERACT_PREFIX = "PluginsInteract:";
    private static final String INPUT_FRAGMENT_TAG = MESSAGE_INTERACT_PREFIX + "input";
    private static final String MENU_FRAGMENT_TAG = MESSAGE_INTERACT_PREFIX + "menu";

    /**
     * Public so callers can find or check the extra fragment in the activity's fragment manager
     * under the same tag this class uses.
     */
    public static final String EXTRA_FRAGMENT_TAG = MESSAGE_INTERACT_PREFIX + "extra";

    public static final String CONTROL_META_BUNDLE_KEY = "control_meta_bundle";
    private String uid;
    private int type;

    private FragmentManager fragmentManager;
    private boolean fromTempChat;
    /**
     * Called once each time the view is attached, after the input fragment has been placed and the
     * EventBus event posted.
     */
    public onInputAttached inputAttachedListener;
    private MessageEditWatcher messageWatcher;
    private List<Integer> chatItems;

    public SendPanel(Context context) {
        super(context);
        init(context);
    }

    public SendPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SendPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor funnels here; the panel stacks its two slots vertically and keeps the
     * activity's support fragment manager for all later lookups.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);

        // The view must be inflated with a FragmentActivity context, otherwise this cast throws
        // ClassCastException.
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        fragmentManager = fragmentActivity.getSupportFragmentManager();

    }

    /**
     * Builds the tag for the plugin fragment at a given position, for example position 2 gives
     * "PluginsInteract:2".
     */
    public static String pluginTag(int position) {
        return PLUGINS_INTERACT_PREFIX + position;
    }

    @Override
    public void insertText(CharSequence text) {
        InputPanelFragment inputPanelFragment = (InputPanelFragment) fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (inputPanelFragment != null) {
            inputPanelFragment.insertText(text);
        }
    }

    @Override
    public void appendText(CharSequence text) {
        InputPanelFragment inputPanelFragment = (InputPanelFragment) fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (inputPanelFragment != null) {
            inputPanelFragment.appendText(text);
        }
    }

    /**
     * A panel counts as shown exactly when a fragment is registered under EXTRA_FRAGMENT_TAG.
     */
    @Override
    public boolean isPanelShown() {
        Fragment extra = getExtra();
        if (extra != null) {
            return true;
        }
        return false;
    }

    @Override
    public void setInputVisible(boolean isRoomHost) {
        // Reuses the existing input fragment if one is registered, so repeated attaches keep the
        // same instance instead of stacking new ones.
        InputPanelFragment inputPanelFragment = (InputPanelFragment) fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (inputPanelFragment == null) {
            inputPanelFragment = new InputPanelFragment();
        }
        // Pushes the current session fields, so values set after this call reach the fragment only
        // through setSpMetaData or a later attach.
        inputPanelFragment.setChatInfoWithTemp(uid, type, fromTempChat, chatItems);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int optPaneId = R.id.operation_panel;
        transaction.replace(optPaneId, inputPanelFragment, INPUT_FRAGMENT_TAG);
        transaction.commitAllowingStateLoss();
        // Runs the replace right away so the fragment can be found by tag as soon as this method
        // returns, which the forwarding methods rely on.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void setSendEnabled(boolean isRoomHost) {
    }

    @Override
    public void setExtraFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int optPaneId = R.id.extra_panel;
        // Replacing under the same tag keeps only one extra fragment at a time; the previous one
        // in the slot is removed.
        transaction.replace(optPaneId, fragment, EXTRA_FRAGMENT_TAG);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void hidePanels() {
        Fragment extra = getExtra();
        if (extra != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(extra);
            // The removal is committed but not executed here, so it takes effect on the fragment
            // manager's next pass.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void setInputType(InputType type) {
        InputPanelFragment inputPanelFragment = (InputPanelFragment) fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (inputPanelFragment != null) {
            inputPanelFragment.setInputType(type);
        }
    }

    public void refreshInput() {
        InputPanelFragment inputPanelFragment = (InputPanelFragment) fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (inputPanelFragment != null) {
            inputPanelFragment.refreshInput();
        }
    }

    @Override
    public Fragment getExtra() {
        return fragmentManager.findFragmentByTag(EXTRA_FRAGMENT_TAG);
    }

    @Override
    public CharSequence getText() {
        InputPanelFragment inputPanelFragment = (InputPanelFragment) fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        // Returns null, not an empty string, when no input fragment exists.
        return inputPanelFragment != null ? inputPanelFragment.getText() : null;
    }

    public void setSessionInfo(String uid, int type) {
        this.uid = uid;
        this.type = type;
    }

    /**
     * The temp-chat flag is used only by setInputVisible; setSpMetaData does not pass it on.
     */
    public void setSessionInfoWithTemp(String uid, int type, boolean fromTempChat) {
        setSessionInfo(uid, type);
        this.fromTempChat = fromTempChat;
    }

    public void restorePluginFragments(Bundle savedInstanceState) {
        // Runs only on a fresh start; after recreation the fragment manager restores the fragments
        // it already added.
        if (null == savedInstanceState) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            int i = 0;
            for (PluginsInteractFragmentFactory factory : AppModule.fragmentFactories) {
                Fragment fragmentSupport = factory.create();
                if (fragmentSupport == null) {
                    continue;
                }
                // Plugin fragments are added without a container, and the index counts only
                // non-null fragments, so factories returning A, null, C give tags
                // "PluginsInteract:0" for A and "PluginsInteract:1" for C.
                transaction.add(fragmentSupport, pluginTag(i));
                i++;
            }
            // Commits only when at least one plugin fragment was created.
            if (!transaction.isEmpty()) {
                transaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
    }

    public void setHintRes(int resId) {
        InputPanelFragment inputPanelFragment = (InputPanelFragment) fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (inputPanelFragment != null) {
            inputPanelFragment.setHintRes(resId);
        }
    }

    @Override
    public void clearText() {
        InputPanelFragment inputPanelFragment = (InputPanelFragment) fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (inputPanelFragment != null) {
            inputPanelFragment.clearText();
        }
    }

    public void setDraftText(String text) {
        InputPanelFragment inputPanelFragment = (InputPanelFragment) fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (inputPanelFragment != null) {
            inputPanelFragment.setText(text);
        }
    }

    /**
     * Reports whether the input fragment's edit text has focus, and false when there is no input
     * fragment.
     */
    public boolean isPanelShowing() {
        boolean showing = false;
        InputPanelFragment inputPanelFragment = (InputPanelFragment) fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (inputPanelFragment != null) {
            showing = inputPanelFragment.editTextFocused;
        }
        return showing;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Places or refreshes the input fragment first, so listeners triggered below can already
        // reach it through the forwarding methods.
        setInputVisible(false);
        EventBus.getDefault().post(new InputPanelEvent());
        if (inputAttachedListener != null) {
            inputAttachedListener.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputPanelFragment inputPanelFragment = (InputPanelFragment) fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (inputPanelFragment != null) {
            // Every touch on the panel is passed to the input fragment's voice handling before the
            // normal view handling runs.
            inputPanelFragment.onVoiceTouch(event);
        }
        return super.onTouchEvent(event);
    }

    public void setInputEnabled(boolean isEnable) {
        InputPanelFragment inputPanelFragment = (InputPanelFragment) fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (inputPanelFragment != null) {
            // Inverse mapping: disabling input shows the cover and enabling hides it.
            inputPanelFragment.setCoverVisible(!isEnable);
        }
    }

    public void setHintEnabled(boolean isEnabled, String json) {
        InputPanelFragment inputPanelFragment = (InputPanelFragment) fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (inputPanelFragment != null) {
            inputPanelFragment.setCoverTextVisible(isEnabled, json);
        }
    }

    public void setCovetImage(int covetOpen, int covetClose) {
        InputPanelFragment inputPanelFragment = (InputPanelFragment) fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (inputPanelFragment != null) {
            inputPanelFragment.setCoverDrawables(covetOpen, covetClose);
        }
    }

    public void setMsgFrequence(int msgFrequence) {
        Fragment fragment = fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (null != fragment) {
            InputPanelFragment inputPanelFragment = (InputPanelFragment) fragment;
            Bundle bundle = inputPanelFragment.getArguments();
            // Writes into the input fragment's existing arguments bundle in place, so the fragment
            // must already have arguments; it sees the value whenever it next reads them.
            bundle.putInt("msg_interval", msgFrequence);
        }
    }

    public void setOnInputAttachedListener(onInputAttached onInputAttached) {
        this.inputAttachedListener = onInputAttached;
    }

    public void setRoomFuncSwitch(int roomFuncSwitch) {
        Fragment fragment = fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (null != fragment) {
            InputPanelFragment inputPanelFragment = (InputPanelFragment) fragment;
            Bundle bundle = inputPanelFragment.getArguments();
            // Same in-place arguments update as setMsgFrequence, under the "room_func_switch" key.
            bundle.putInt("room_func_switch", roomFuncSwitch);
        }
    }

    public void setSpMetaData(List<Integer> items) {
        // Stored first so a later setInputVisible also passes the items, even if no input fragment
        // exists yet.
        this.chatItems = items;
        InputPanelFragment inputPanelFragment = (InputPanelFragment) fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (inputPanelFragment != null) {
            inputPanelFragment.setChatInfo(uid, type, items);
        }
    }

    @Override
    public void setText(CharSequence text) {
        InputPanelFragment inputPanelFragment = (InputPanelFragment) fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (inputPanelFragment != null) {
            inputPanelFragment.setText(text);
        }
    }

    public void setWatcher(MessageEditWatcher watcher) {
        InputPanelFragment inputPanelFragment = (InputPanelFragment) fragmentManager.findFragmentByTag(INPUT_FRAGMENT_TAG);
        if (inputPanelFragment != null) {
            inputPanelFragment.setMessageWatcher(watcher);
        }
    }

    public interface onInputAttached {
        void onAttached();
    }
}
