/*
 * Builds, as a process-wide singleton, the ordered list of plugin fragments for a send panel of
 * type 2, 3 or 4. setMessagePanelBean stores the server config and builds the map from item type
 * to plugin tag index. getPlugins then walks that panel's configured items, looks up each plugin
 * fragment by SendPanel.pluginTag, fills it through the PluginInteract setters and returns the
 * plugins in config order. For type 2, a per-uid official panel list takes precedence over the
 * general chat list. Without a config, fixed tag orders are used instead. isPanelEnabledForUid
 * reads the panel switches from the same config and turns the chat panel off for official uids.
 */
package com.zalvotec.sdk.psm.msgpanel.sendpanel;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.psm.msgpanel.AppModule;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputPluginManager {

    public static final int ITEM_TYPE_4 = 4;
    public static final int ITEM_TYPE_5 = 5;
    public static final int ITEM_TYPE_6 = 6;
    public static final int ITEM_TYPE_7 = 7;
    public static final int ITEM_TYPE_8 = 8;
    public static final int ITEM_TYPE_9 = 9;
    public static final int ITEM_TYPE_10 = 10;
    public static final int ITEM_TYPE_11 = 11;
    public static final int ITEM_TYPE_12 = 12;
    public static final int ITEM_TYPE_13 = 13;
    public static final int ITEM_TYPE_14 = 14;
    public static final int ITEM_TYPE_15 = 15;
    public static final int ITEM_TYPE_16 = 16;
    public static final int ITEM_TYPE_CUSTOM_100 = 100;
    public static final int ITEM_TYPE_CUSTOM_101 = 101;


    /**
     * The values are tag indices passed to SendPanel.pluginTag; each plugin's position in the
     * array becomes its index.
     */
    private static final int[] CHAT_PLUGIN_ORDER = new int[]{1, 2, 11, 0, 10, 3, 4, 8};
    private static final int[] GROUP_CHAT_PLUGIN_ORDER = new int[]{1, 2, 0, 10, 8, 9};
    private static final int[] MATCH_CHAT_PLUGIN_ORDER = new int[]{1, 2, 0};

    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully built
     * instance.
     */
    private static volatile InputPluginManager instance;
    /**
     * Maps item type to tag index. It stays null until setMessagePanelBean runs, and while it is
     * null, collectPlugins uses the fixed orders.
     */
    private Map<Integer, Integer> panelTypeIndexMap;

    private MessagePanelBean messagePanelBean;

    private InputPluginManager() {

    }

    /**
     * The index is the array position, not a count of plugins found: in a group chat, tag 10
     * always gets index 3 even when earlier tags have no fragment. Panel types other than 2, 3 and
     * 4 give an empty list.
     */
    private List<PluginInteract> findPluginsByOrder(int panelType, InputPanelFragment inputPanelFragment) {
        List<PluginInteract> plugins = new ArrayList<>();

        int[] pluginOrder = null;

        if (panelType == 2) {
            pluginOrder = CHAT_PLUGIN_ORDER;
        } else if (panelType == 3) {
            pluginOrder = GROUP_CHAT_PLUGIN_ORDER;
        } else if (panelType == 4) {
            pluginOrder = MATCH_CHAT_PLUGIN_ORDER;
        }

        if (pluginOrder != null) {
            for (int i = 0; i < pluginOrder.length; i++) {
                // The lookup uses inputPanelFragment's own fragment manager.
                Fragment fragment = inputPanelFragment.getFragmentManager().findFragmentByTag(SendPanel.pluginTag(pluginOrder[i]));
                if (fragment != null) {
                    if (fragment instanceof PluginInteract) {
                        // The check stops one fragment instance from being listed twice.
                        if (!plugins.contains(fragment)) {
                            PluginInteract pluginInteract = (PluginInteract) fragment;
                            pluginInteract.setIndex(i);
                            plugins.add(pluginInteract);
                        }
                    }
                }
            }
        }

        return plugins;
    }

    public static InputPluginManager getInstance() {
        if (instance == null) {
            synchronized (InputPluginManager.class) {
                if (instance == null) {
                    instance = new InputPluginManager();
                }
            }
        }

        return instance;
    }

    /**
     * The map is rebuilt on each setMessagePanelBean. For example, type 7 maps to tag 11 and type
     * 4 to tag 0. Types 100 and 101 have no entry, so their items are skipped in collectPlugins.
     */
    private void initPanelTypeIndexMap() {
        panelTypeIndexMap = new HashMap<>();
        panelTypeIndexMap.put(ITEM_TYPE_4, 0);
        panelTypeIndexMap.put(ITEM_TYPE_5, 1);
        panelTypeIndexMap.put(ITEM_TYPE_6, 2);
        panelTypeIndexMap.put(ITEM_TYPE_7, 11);
        panelTypeIndexMap.put(ITEM_TYPE_8, 10);
        panelTypeIndexMap.put(ITEM_TYPE_9, 3);
        panelTypeIndexMap.put(ITEM_TYPE_10, 4);
        panelTypeIndexMap.put(ITEM_TYPE_11, 8);
        panelTypeIndexMap.put(ITEM_TYPE_12, 7);
        panelTypeIndexMap.put(ITEM_TYPE_13, 9);
        panelTypeIndexMap.put(ITEM_TYPE_14, 12);
        panelTypeIndexMap.put(ITEM_TYPE_15, 13);
        panelTypeIndexMap.put(ITEM_TYPE_16, 14);
    }

    private List<PluginInteract> collectPlugins(int panelType, InputPanelFragment inputPanelFragment, String uid) {

        List<PluginInteract> plugins = new ArrayList<>();

        // The fixed orders apply only while the config or the map is missing. Once a config is
        // present, a missing or empty list for the panel type gives an empty result instead.
        if (messagePanelBean == null ||
                messagePanelBean.getMessagePanels() == null ||
                panelTypeIndexMap == null) {

            List<PluginInteract> pluginInteracts = findPluginsByOrder(panelType, inputPanelFragment);
            if (pluginInteracts != null) {
                plugins.addAll(pluginInteracts);
            }

            return plugins;
        }

        List<MessagePanelBean.MessagePanelItem> messagePanelItems = null;

        // In a private chat, an official panel keyed by this uid replaces the general chat list,
        // even if that official list turns out empty.
        if (panelType == 2) {

            if ((messagePanelBean.getOfficialPanels() != null
                    && messagePanelBean.getOfficialPanels().size() > 0
                    && messagePanelBean.getOfficialPanels().containsKey(uid))) {
                messagePanelItems = messagePanelBean.getOfficialPanels().get(uid).getList();
            } else if ((messagePanelBean.getMessagePanels().getChat() != null)
                    && (messagePanelBean.getMessagePanels().getChat().getList() != null)
                    && (messagePanelBean.getMessagePanels().getChat().getList().size() > 0)) {
                messagePanelItems = messagePanelBean.getMessagePanels().getChat().getList();
            }
        } else if (panelType == 3) {
            if ((messagePanelBean.getMessagePanels().getGroupChat() != null)
                    && (messagePanelBean.getMessagePanels().getGroupChat().getList() != null)
                    && (messagePanelBean.getMessagePanels().getGroupChat().getList().size() > 0)) {
                messagePanelItems = messagePanelBean.getMessagePanels().getGroupChat().getList();
            }
        } else if (panelType == 4) {
            if ((messagePanelBean.getMessagePanels().getMatchChat() != null)
                    && (messagePanelBean.getMessagePanels().getMatchChat().getList() != null)
                    && (messagePanelBean.getMessagePanels().getMatchChat().getList().size() > 0)) {
                messagePanelItems = messagePanelBean.getMessagePanels().getMatchChat().getList();
            }
        }

        if (messagePanelItems != null) {
            for (int i = 0; i < messagePanelItems.size(); i++) {

                MessagePanelBean.MessagePanelItem messagePanelItem = messagePanelItems.get(i);

                // official-message items are skipped in a private chat with an official account
                if (messagePanelItem.getType() == ITEM_TYPE_14) {
                    if (messagePanelBean != null && messagePanelBean.getOfficialUids() != null
                            && messagePanelBean.getOfficialUids().size() > 0) {
                        boolean match = false;

                        for (String s : messagePanelBean.getOfficialUids()) {
                            if (TextUtils.equals(s, uid) && panelType == 2) {
                                match = true;
                                break;
                            }
                        }

                        // A skipped item still uses up its position i, so the next plugin's index
                        // leaves a gap.
                        if (match) continue;
                    }
                }

                // Item types with no entry in the map are dropped.
                if (panelTypeIndexMap.containsKey(messagePanelItem.getType())) {
                    // Example: an item of type 9 looks up the fragment tagged pluginTag(3).
                    Fragment fragment = inputPanelFragment.getFragmentManager().findFragmentByTag(SendPanel.pluginTag(panelTypeIndexMap.get(messagePanelItem.getType())));
                    // the same plugin appears more than once: use a separate instance tagged with its index
                    if (plugins.contains(fragment)) {
                        // Duplicates are looked up and added in the activity's support fragment
                        // manager, not the panel fragment's own manager.
                        FragmentActivity fragmentActivity = inputPanelFragment.getActivity();
                        if (fragmentActivity != null) {
                            // The copy's tag is the item position followed by the base tag: at
                            // position 5 it is "5" + pluginTag(tag index).
                            fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag(i + SendPanel.pluginTag(panelTypeIndexMap.get(messagePanelItem.getType())));
                            if (fragment == null) {
                                // A missing copy is created by the factory registered under the
                                // same tag index and added with no container.
                                // commitAllowingStateLoss lets the add go through even after state
                                // has been saved.
                                fragment = AppModule.fragmentFactories.get(panelTypeIndexMap.get(messagePanelItem.getType())).create();
                                fragmentActivity.getSupportFragmentManager().beginTransaction()
                                        .add(fragment, i + SendPanel.pluginTag(panelTypeIndexMap.get(messagePanelItem.getType())))
                                        .commitAllowingStateLoss();
                            }
                        }
                    }

                    if (fragment != null) {

                        if (fragment instanceof PluginInteract) {
                            PluginInteract pluginInteract = (PluginInteract) fragment;
                            // The index is the item's position in the config list. The icon goes
                            // to setPluginAppId, the name to setPluginId, buttonName to
                            // setPluginKey and pageName to setPluginUrl.
                            pluginInteract.setIndex(i);
                            pluginInteract.setPluginAppId(messagePanelItem.getIcon());
                            pluginInteract.setPluginId(messagePanelItem.getName());
                            pluginInteract.setPluginKey(messagePanelItem.getButtonName());
                            pluginInteract.setPluginUrl(messagePanelItem.getPageName());
                            pluginInteract.setMessageItem(messagePanelItem);
                            plugins.add(pluginInteract);
                        }

                    }
                }
            }
        }

        return plugins;
    }

    /**
     * Returns the general list for the type, ignoring official panels. It returns null when the
     * config, the section or its list is missing or empty, or when the type is not 2, 3 or 4.
     */
    public List<MessagePanelBean.MessagePanelItem> getPanelItems(int panelType) {
        if (panelType == 2) {
            if ((messagePanelBean != null) && (messagePanelBean.getMessagePanels() != null)
                    && (messagePanelBean.getMessagePanels().getChat() != null)
                    && (messagePanelBean.getMessagePanels().getChat().getList() != null)
                    && (messagePanelBean.getMessagePanels().getChat().getList().size() > 0)) {
                return messagePanelBean.getMessagePanels().getChat().getList();
            }
        }

        if (panelType == 3) {
            if ((messagePanelBean != null) && (messagePanelBean.getMessagePanels() != null)
                    && (messagePanelBean.getMessagePanels().getGroupChat() != null)
                    && (messagePanelBean.getMessagePanels().getGroupChat().getList() != null)
                    && (messagePanelBean.getMessagePanels().getGroupChat().getList().size() > 0)) {
                return messagePanelBean.getMessagePanels().getGroupChat().getList();
            }
        }

        if (panelType == 4) {
            if ((messagePanelBean != null) && (messagePanelBean.getMessagePanels() != null)
                    && (messagePanelBean.getMessagePanels().getMatchChat() != null)
                    && (messagePanelBean.getMessagePanels().getMatchChat().getList() != null)
                    && (messagePanelBean.getMessagePanels().getMatchChat().getList().size() > 0)) {
                return messagePanelBean.getMessagePanels().getMatchChat().getList();
            }
        }

        return null;
    }

    /**
     * Each call looks up and re-configures the fragments again and returns a new list.
     */
    public List<PluginInteract> getPlugins(int panelType, InputPanelFragment inputPanelFragment, String uid) {
        return collectPlugins(panelType, inputPanelFragment, uid);
    }

    /**
     * Must run before getPlugins for the config to apply; with a null bean the map is still built,
     * but collectPlugins falls back to the fixed orders.
     */
    public void setMessagePanelBean(MessagePanelBean messagePanelBean) {
        this.messagePanelBean = messagePanelBean;
        initPanelTypeIndexMap();
    }

    /**
     * With a null uid the official-uid check is skipped, so chat depends on isSC alone.
     */
    public boolean isPanelEnabled(int panelType) {
        return isPanelEnabledForUid(panelType, null);
    }

    /**
     * Example: with isSC 1 and official uids ["a"], uid "a" gives false and uid "b" gives true.
     * Without a config, or for a type other than 2, 3 or 4, the result is false.
     */
    public boolean isPanelEnabledForUid(int panelType, String uid) {
        boolean enable = false;

        if (messagePanelBean != null) {

            if (panelType == 2) {
                if (messagePanelBean.getIsSC() == 1) {
                    enable = true;
                    if ((messagePanelBean.getOfficialUids() != null) && (messagePanelBean.getOfficialUids().size() > 0)) {
                        if (!TextUtils.isEmpty(uid)) {
                            for (String tmp : messagePanelBean.getOfficialUids()) {
                                if (TextUtils.equals(tmp, uid)) {
                                    enable = false;
                                    break;
                                }
                            }
                        }

                    }
                }
            } else if (panelType == 3) {
                enable = messagePanelBean.getIsSGC() == 1;
            } else if (panelType == 4) {
                enable = messagePanelBean.getIsSMC() == 1;
            }
        }

        return enable;
    }

}
