/*
 * Binds one DailyTaskBean to a daily-task dialog layout and turns its state into which buttons and
 * groups are shown. The public constructor walks the inflated view tree into an 11-slot array. It
 * hands the typed views to the parent class and marks everything dirty, so the first frame runs a
 * full bind. setDailyTask stores the bean, sets a dirty bit and requests a rebind. executeBindings
 * later takes a snapshot of the dirty bits, reads the bean's fields once and pushes text, the
 * image and visibilities to the views. The dirty-bit field is shared between callers and the bind
 * pass, so it is only touched under the instance lock.
 */
package com.zalvotec.who.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zalvotec.bean.DailyTaskBean;
import com.zalvotec.sdk.core.base.mvvm.bindadapter.ViewBindingAdapter;
import com.zalvotec.who.R;

public class FragmentDailyTaskDialogBindingImpl extends FragmentDailyTaskDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only the views with no binding expressions are looked up by id, into slots 9 and 10;
        // slots 1 to 8 are found through the binding tags on the views themselves.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.task_desc_tv, 9);
        sViewsWithIds.put(R.id.reward_title_iv, 10);
    }
    /**
     * Bit 0x1 means the bean changed and bit 0x2 means a full invalidate. It starts as all ones,
     * so hasPendingBindings reports true even before the constructor's invalidateAll replaces it
     * with 2.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final FrameLayout rootLayout;

    public FragmentDailyTaskDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size must cover the highest slot index used, 10, plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentDailyTaskDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are matched to the parent's parameters by position, so each slot index here
        // must line up with that parameter's view type and meaning; reordering them would cast the
        // wrong view.
        super(bindingComponent, root, 0
            , (TextView) bindings[8]
            , (Group) bindings[2]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            , (ImageView) bindings[10]
            , (TextView) bindings[9]
            , (Group) bindings[1]
            , (ImageView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            );
        // Clearing the binding tags once the views are captured keeps them from being read again
        // as binding markers.
        this.knowBtn.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.noTaskGroup.setTag(null);
        this.noTaskTv.setTag(null);
        this.receiveRewardBtn.setTag(null);
        this.taskGroup.setTag(null);
        this.taskRewardIv.setTag(null);
        this.taskRewardTv.setTag(null);
        this.tipsTv.setTag(null);
        setRootTag(root);
        // Forces the first bind to push every value, even if no bean is ever set; in that case the
        // null-bean defaults apply.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                if (mDirtyFlags != 0) {
                    return true;
                }
                return false;
            }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the invalidate bit; executeBindings masks with 0x3, so this alone is
                // enough to refresh every view.
                mDirtyFlags = 2L;
            }
            requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable this layout accepts; any other id returns false so the caller
        // can tell it was ignored.
        if (1 == variableId) {
            setDailyTask((DailyTaskBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDailyTask(@Nullable DailyTaskBean DailyTask) {
        // The field is written before the dirty bit is set, so a bind pass that sees the bit also
        // sees the new bean; several calls before the next frame merge into one bind.
        this.mDailyTask = DailyTask;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count passed up is 0), so no field
        // change ever needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a setDailyTask that arrives during
        // this pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String dailyTaskRewardIcon = null;
        String dailyTaskDesc = null;
        String dailyTaskTips = null;
        String dailyTaskRewardDesc = null;
        int dailyTaskState = 0;
        DailyTaskBean dailyTask = mDailyTask;
        boolean dailyTaskStateIsOne = false;
        boolean dailyTaskStateIsNotTwo = false;
        boolean dailyTaskStateIsNotOne = false;
        boolean dailyTaskStateIsTwo = false;
        int knowBtnVisibility = 0;
        int noTaskGroupVisibility = 0;
        int receiveRewardBtnVisibility = 0;
        int taskGroupVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null bean, the four strings stay null and the state stays 0, which is then
            // treated like any state other than 1 or 2.
            if (dailyTask != null) {
                // read dailyTask.rewardIcon
                dailyTaskRewardIcon = dailyTask.getRewardIcon();
                // read dailyTask.desc
                dailyTaskDesc = dailyTask.getDesc();
                // read dailyTask.state
                dailyTaskState = dailyTask.getState();
                // read dailyTask.tips
                dailyTaskTips = dailyTask.getTips();
                // read dailyTask.rewardDesc
                dailyTaskRewardDesc = dailyTask.getRewardDesc();
            }

            // State 1 shows the receive button and the task group and hides the know button and
            // the no-task group. State 2 hides the receive button and the task group and shows the
            // know button and the no-task group. Any other value, including the null-bean 0, shows
            // the task group and the know button only.
            dailyTaskStateIsOne = dailyTaskState == 1;
            dailyTaskStateIsNotTwo = dailyTaskState != 2;
            dailyTaskStateIsNotOne = dailyTaskState != 1;
            dailyTaskStateIsTwo = dailyTaskState == 2;

            if ((dirtyFlags & 0x3L) != 0) {
                if(dailyTaskStateIsOne) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if(dailyTaskStateIsNotTwo) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if(dailyTaskStateIsNotOne) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if(dailyTaskStateIsTwo) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

            receiveRewardBtnVisibility = (dailyTaskStateIsOne) ? View.VISIBLE : View.GONE;
            taskGroupVisibility = (dailyTaskStateIsNotTwo) ? View.VISIBLE : View.GONE;
            knowBtnVisibility = (dailyTaskStateIsNotOne) ? View.VISIBLE : View.GONE;
            noTaskGroupVisibility = (dailyTaskStateIsTwo) ? View.VISIBLE : View.GONE;
        }
        // Every view is rewritten on each pass that has either dirty bit set; no view is updated
        // on its own.
        if ((dirtyFlags & 0x3L) != 0) {
            this.knowBtn.setVisibility(knowBtnVisibility);
            this.noTaskGroup.setVisibility(noTaskGroupVisibility);
            // The no-task text view gets the bean's desc, not a separate field.
            TextViewBindingAdapter.setText(this.noTaskTv, dailyTaskDesc);
            this.receiveRewardBtn.setVisibility(receiveRewardBtnVisibility);
            this.taskGroup.setVisibility(taskGroupVisibility);
            ViewBindingAdapter.loadImage(this.taskRewardIv, dailyTaskRewardIcon, 0);
            TextViewBindingAdapter.setText(this.taskRewardTv, dailyTaskRewardDesc);
            TextViewBindingAdapter.setText(this.tipsTv, dailyTaskTips);
        }
    }
}
