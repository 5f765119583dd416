/*
 * Holds pending PushDialogBean items in four lists (base, top, primary and secondary) and reports
 * which should come next without removing it. Every add goes through one filter that drops nulls,
 * the bean whose adv id the helper currently records, show-once beans already seen and same-id
 * duplicates within the target list. Each peek merges a fixed set of lists that always includes
 * base, sorts them by PushDialogBean's natural order and returns the first. Callers then remove
 * the chosen bean with the matching remove method, which also clears it from the lists that peek
 * merged.
 */
package com.zalvotec.sdk.psm.globaldialog;

import android.text.TextUtils;

import com.zalvotec.sdk.psm.globaldialog.bean.PushDialogBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogMessageQueue {

    private static volatile DialogMessageQueue instance;
    private List<PushDialogBean> baseQueue;
    private List<PushDialogBean> topQueue;
    private List<PushDialogBean> secondaryQueue;//用于存放次级的Dialog
    private List<PushDialogBean> primaryQueue;
    /**
     * Keyed by adv id and shared by all four lists. Entries outlive removal from the lists and are
     * cleared only by clearAll.
     */
    private Map<String, PushDialogBean> showOnceMap;//用于记录只显示一次的弹窗
    /**
     * Reused by every call of its peek method instead of allocating a new list; its contents are
     * valid only until the next call.
     */
    private List<PushDialogBean> sortedTopBuffer; //用于辅助计算的临时中间变量
    private List<PushDialogBean> sortedPrimaryBuffer; //用于辅助计算的临时中间变量
    private List<PushDialogBean> sortedSecondaryBuffer; //用于辅助计算的临时中间变量

    private DialogMessageQueue() {
        baseQueue = new ArrayList<>();
        topQueue = new ArrayList<>();
        secondaryQueue = new ArrayList<>();
        primaryQueue = new ArrayList<>();
        showOnceMap = new HashMap<>();
        sortedTopBuffer = new ArrayList<>();
        sortedPrimaryBuffer = new ArrayList<>();
        sortedSecondaryBuffer = new ArrayList<>();
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static DialogMessageQueue getInstance() {
        if (instance == null) {
            synchronized (DialogMessageQueue.class) {
                if (instance == null) {
                    instance = new DialogMessageQueue();
                }
            }
        }
        return instance;
    }

    private void enqueueUnique(List<PushDialogBean> queue, PushDialogBean bean) {
        if (bean == null) {
            return;
        }
        //如果与当前记录的弹窗相同，就不再添加这个弹窗了
        if (TextUtils.equals(PushDilaManagerHelp.getInstance().getAdvId(), bean.getAdvId())) {
            return;
        }
        // A show-once bean is queued only the first time its adv id is seen in any list. After
        // removal it cannot be added again until clearAll.
        if (bean.isShowOnce()) {
            PushDialogBean old = showOnceMap.get(bean.getAdvId());
            if (old == null) {
                showOnceMap.put(bean.getAdvId(), bean);
                queue.add(bean);
            }
        } else {
            // Other beans are deduplicated by adv id within this list only, so the same id may sit
            // in two different lists.
            if (queue.size() == 0) {
                queue.add(bean);
            } else {
                boolean exists = false;
                for (int i = 0; i < queue.size(); i++) {
                    if (bean.getAdvId().equals(queue.get(i).getAdvId())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    queue.add(bean);
                }
            }
        }
    }

    public void addBaseDialog(PushDialogBean homePushDilalogBean) {
        enqueueUnique(baseQueue, homePushDilalogBean);
    }

    public void addTopDialog(PushDialogBean homePushDilalogBean) {
        enqueueUnique(topQueue, homePushDilalogBean);
    }

    public void addPrimaryDialog(PushDialogBean homePushDilalogBean) {
        enqueueUnique(primaryQueue, homePushDilalogBean);
    }


    public void addSecondaryDialog(PushDialogBean otherPushDialogBean) {
        enqueueUnique(secondaryQueue, otherPushDialogBean);

    }

    /**
     * Leaves base and showOnceMap untouched.
     */
    public void clearTopDialogs() {
        if (topQueue.size() > 0) {
            topQueue.clear();
        }
    }

    /**
     * Removal matches by the bean's equals, not by adv id. Base is cleared too because
     * peekTopDialog merges it.
     */
    public void removeTopDialog(PushDialogBean bean) {
        if (bean != null && topQueue.contains(bean)) {
            topQueue.remove(bean);
        }
        if (bean != null && baseQueue.contains(bean)) {
            baseQueue.remove(bean);
        }
    }

    /**
     * Also clears secondary and base, the lists that peekPrimaryDialog merges.
     */
    public void removePrimaryDialog(PushDialogBean bean) {
        if (bean != null && primaryQueue.contains(bean)) {
            primaryQueue.remove(bean);
        }
        if (bean != null && secondaryQueue.contains(bean)) {
            secondaryQueue.remove(bean);
        }
        if (bean != null && baseQueue.contains(bean)) {
            baseQueue.remove(bean);
        }
    }

    public void removeSecondaryDialog(PushDialogBean bean) {
        if (bean != null && secondaryQueue.contains(bean)) {
            secondaryQueue.remove(bean);
        }
        if (bean != null && baseQueue.contains(bean)) {
            baseQueue.remove(bean);
        }
    }


    /**
     * Returns the live list, so a caller's changes alter the queue.
     */
    public List<PushDialogBean> getTopDialogs() {
        return topQueue;
    }

    /**
     * Collections.sort is stable, so between beans that compare equal, the one from the top list
     * wins over the base one.
     */
    public PushDialogBean peekTopDialog() {
        sortedTopBuffer.clear();
        sortedTopBuffer.addAll(topQueue);
        sortedTopBuffer.addAll(baseQueue);
        Collections.sort(sortedTopBuffer);
        if (sortedTopBuffer != null && sortedTopBuffer.size() > 0) {
            return sortedTopBuffer.get(0);
        } else {
            return null;
        }
    }

    /**
     * Merges primary, secondary and base in that order. For example, equally ranked beans in
     * primary and base yield the primary one.
     */
    public PushDialogBean peekPrimaryDialog() {
        sortedPrimaryBuffer.clear();
        sortedPrimaryBuffer.addAll(primaryQueue);
        sortedPrimaryBuffer.addAll(secondaryQueue);
        sortedPrimaryBuffer.addAll(baseQueue);
        Collections.sort(sortedPrimaryBuffer);
        if (sortedPrimaryBuffer != null && sortedPrimaryBuffer.size() > 0) {
            return sortedPrimaryBuffer.get(0);
        } else {
            return null;
        }
    }

    public PushDialogBean peekSecondaryDialog() {
        sortedSecondaryBuffer.clear();
        sortedSecondaryBuffer.addAll(secondaryQueue);
        sortedSecondaryBuffer.addAll(baseQueue);
        Collections.sort(sortedSecondaryBuffer);
        if (sortedSecondaryBuffer != null && sortedSecondaryBuffer.size() > 0) {
            return sortedSecondaryBuffer.get(0);
        } else {
            return null;
        }
    }

    /**
     * Counts queued beans only; showOnceMap may still hold entries when this returns true.
     */
    public boolean isEmpty() {
        return baseQueue.size() + topQueue.size() + secondaryQueue.size() + primaryQueue.size() == 0;
    }

    /**
     * Also clears showOnceMap, so show-once beans can be queued again.
     */
    public void clearAll() {
        primaryQueue.clear();
        secondaryQueue.clear();
        baseQueue.clear();
        topQueue.clear();
        showOnceMap.clear();
    }

}
