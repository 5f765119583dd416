/*
 * Concrete binding for the profile item layout that copies the icon URL and text from the model's
 * data onto the icon and title views. setModel and invalidateAll each set a dirty bit and request
 * a rebind. executeBindings later takes and clears the bits under the same lock. If either bit is
 * set, it reads model.data, casts it to ProfileGetMySelfPage.ListBean.ItemsBean, and pushes its
 * icon and text to the views.
 */
package com.zalvotec.who.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.sdk.core.base.mvvm.recycler.BaseRvItem;
import com.zalvotec.who.R;
import com.zalvotec.who.recycler.item.ProfileRvItem;

public class ItemProfileBindingImpl extends ItemProfileBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Only the flag image and the unread image are mapped by id, to slots 3 and 4; slots 0 to 2
   * (root, icon, title) are filled by the tree walk through their binding tags.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.item_flag_img, 3);
    sViewsWithIds.put(R.id.msg_unread_count, 4);
  }

  /**
   * Bit 0x1 marks a model change and 0x2 a full invalidation; the initial all-ones value counts as
   * pending until the first pass.
   */
  private long mDirtyFlags = -1L;

  public ItemProfileBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array has 5 slots: root, icon, title, and the two id-mapped image views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ItemProfileBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.ImageView) bindings[4]
        );
    // Clears the tags on the three bound views, then setRootTag stores this binding on the root.
    this.itemIcon.setTag(null);
    this.itemTitle.setTag(null);
    this.layout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setModel(@Nullable ProfileRvItem Model) {
    this.model = Model;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Uses its own bit 0x2, which the 0x3 mask in executeBindings also matches. For example, the
      // constructor's call yields a first pass that writes a null icon and null text while no
      // model is set.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Any other id returns false, reporting that the variable does not belong to this layout.
    if (2 == variableId) {
      setModel((ProfileRvItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Snapshotting and clearing under the lock means a setModel arriving during the pass sets a
      // fresh bit and triggers another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Reads the field once, so the whole pass works from one model even if setModel runs
    // concurrently.
    BaseRvItem model = this.model;
    java.lang.String modelDataText = null;
    java.lang.String modelDataIcon = null;
    com.zalvotec.bean.ProfileGetMySelfPage.ListBean.ItemsBean modelData = null;

    // Mask 0x3 covers both the model bit and the invalidate bit; with dirtyFlags of 0x1 or 0x2 the
    // values are read.
    if ((dirtyFlags & 0x3L) != 0) {

        // model.data must be an ItemsBean, or the cast throws ClassCastException; a null model
        // leaves modelData null.
        if (model != null) {
            // read model.data
            modelData = (com.zalvotec.bean.ProfileGetMySelfPage.ListBean.ItemsBean) model.data;
        }

        // With null data both strings stay null, and the views below still receive those nulls.
        if (modelData != null) {
            // read model.data.text
            modelDataText = modelData.text;
            // read model.data.icon
            modelDataIcon = modelData.icon;
        }
    }
    // The same mask gates the view writes, so a pass with no relevant bit leaves the icon and
    // title untouched.
    if ((dirtyFlags & 0x3L) != 0) {
        com.zalvotec.sdk.core.base.mvvm.bindadapter.ViewBindingAdapter.loadImage(this.itemIcon, modelDataIcon, 0);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemTitle, modelDataText);
    }
  }
}
