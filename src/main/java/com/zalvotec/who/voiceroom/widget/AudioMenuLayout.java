/*
 * Shows a vertical list of menu items, with a divider between rows, inside a RecyclerView that is
 * inflated into this FrameLayout and bound with ButterKnife. setMenus hands a list to the adapter
 * and keeps it. Each item click clears the isSelect flag on every item in that list, marks the
 * clicked item, redraws the rows and then reports the item to the optional listener. setMenus must
 * run before the first click, because clearing walks the kept list.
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
import com.zalvotec.sdk.widget.DividerItemDecoration;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.AudioMenuAdapter;
import com.zalvotec.who.voiceroom.bean.AudioMenuItemBean;

import java.util.ArrayList;

public class AudioMenuLayout extends FrameLayout {
  @BindView(R2.id.menu_recycler)
  RecyclerView menuRecycler;

  /**
   * Created in init and attached to menuRecycler; setMenus feeds it data.
   */
  AudioMenuAdapter menuAdapter;

  /**
   * The list last passed to setMenus, kept so clearSelection can reset the flags on its items.
   */
  ArrayList<AudioMenuItemBean> menus;

  public AudioMenuLayout(@NonNull Context context) {
    this(context, null);
  }

  public AudioMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AudioMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Both shorter constructors delegate here, so init runs exactly once whichever constructor is
    // used.
    init();
  }

  public void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.audio_menu_layout, this, true);
    // Binding must follow the inflate so that menu_recycler already exists in this view's
    // children.
    ButterKnife.bind(this);
    menuAdapter = new AudioMenuAdapter(getContext());
    menuRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    DividerItemDecoration divider =
        new DividerItemDecoration(
            getResources().getDrawable(R.drawable.audio_menu_divider_decoration));
    menuRecycler.addItemDecoration(divider);
    menuRecycler.setAdapter(menuAdapter);
    menuAdapter.setOnItemClickListener(
        new BaseAdapter.OnItemClickListener<AudioMenuItemBean>() {
          @Override
          public void onItemClick(View view, AudioMenuItemBean data, int position) {
            // Resetting before marking keeps a single selected item: with item 0 selected, a click
            // on item 2 sets all flags false, then item 2 true.
            clearSelection();
            data.isSelect = true;
            // A full refresh is used because both the old and the new selected rows change.
            menuAdapter.notifyDataSetChanged();
            if (selectMenuListener != null) {
              selectMenuListener.onSelect(data);
            }
          }
        });
  }

  public void clearSelection() {
    // Throws NullPointerException if setMenus has not been called yet, since menus is still null.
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
