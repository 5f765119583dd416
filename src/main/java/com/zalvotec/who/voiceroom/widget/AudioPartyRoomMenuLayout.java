/*
 * Shows a plain vertical list of menu items in a RecyclerView inflated into this FrameLayout, with
 * no divider. Item clicks only forward the clicked item to the optional listener and leave every
 * isSelect flag as it is. clearSelection resets the flags on the list given to setMenus but does
 * not redraw the rows. setMenus must therefore run before clearSelection.
 */
package com.zalvotec.who.voiceroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.AudioPartyRoomMenuAdapter;
import com.zalvotec.who.voiceroom.bean.AudioMenuItemBean;

import java.util.ArrayList;

public class AudioPartyRoomMenuLayout extends FrameLayout {
  @BindView(R2.id.menu_recycler)
  RecyclerView menuRecycler;

  AudioPartyRoomMenuAdapter menuAdapter;

  /**
   * The list last passed to setMenus; only clearSelection reads it.
   */
  ArrayList<AudioMenuItemBean> menus;

  public AudioPartyRoomMenuLayout(@NonNull Context context) {
    this(context, null);
  }

  public AudioPartyRoomMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AudioPartyRoomMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The shorter constructors delegate here, so init runs once on every construction path.
    init();
  }

  public void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.party_menu_layout, this, true);
    ButterKnife.bind(this);
    menuAdapter = new AudioPartyRoomMenuAdapter(getContext());
    menuRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    menuRecycler.setAdapter(menuAdapter);
    menuAdapter.setOnItemClickListener(
      new BaseAdapter.OnItemClickListener<AudioMenuItemBean>() {
        @Override
        public void onItemClick(View view, AudioMenuItemBean data, int position) {
          // Selection is left to the caller; this click neither sets nor clears isSelect.
          if (selectMenuListener != null) {
            selectMenuListener.onSelect(data);
          }
        }
      });
  }

  public void clearSelection() {
    // Needs setMenus to have run first, since menus is null until then. The adapter is not
    // notified here, so visible rows keep their old look until they are redrawn.
    for (int i = 0; i < menus.size(); i++) {
      menus.get(i).isSelect = false;
    }
  }

  public void setMenus(ArrayList<AudioMenuItemBean> menus) {
    this.menus = menus;
    menuAdapter.setData(menus);
  }

  public void setOnSelectMenuListener(OnSelectMenuListener listener) {
    this.selectMenuListener = listener;
  }

  OnSelectMenuListener selectMenuListener;

  public interface OnSelectMenuListener {
    public void onSelect(AudioMenuItemBean bean);
  }
}
