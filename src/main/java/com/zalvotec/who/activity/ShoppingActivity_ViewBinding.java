/*
 * Binds the views of ShoppingActivity's layout into fifteen of its fields and sends clicks on
 * ll_to_shop and action_left to the activity's onClick, which receives the clicked view to tell
 * them apart. unbind clears all fifteen fields and removes both listeners. The object must be
 * built on the main thread after the layout is set, and unbind may run only once.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.HackyViewPager;
import com.zalvotec.who.R;
import com.zalvotec.widget.EmptyView;

/**
 * findRequired* throws if a view id is missing from the layout or has the wrong type.
 */
public class ShoppingActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the guard at the top of unbind relies on this.
   */
  private ShoppingActivity target;

  /**
   * Kept only so unbind can remove the listener of ll_to_shop.
   */
  private View llToShopView;

  /**
   * action_left has no field on the activity, so this is the only reference unbind can use to
   * remove its listener.
   */
  private View actionLeftView;

  @UiThread
  public ShoppingActivity_ViewBinding(ShoppingActivity target) {
    // Uses the decor view as the search root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShoppingActivity_ViewBinding(final ShoppingActivity target, View source) {
    this.target = target;

    View view;
    target.shopViewPager = Utils.findRequiredViewAsType(source, R.id.shop_viewpager, "field 'shopViewPager'", HackyViewPager.class);
    target.diamondCountText = Utils.findRequiredViewAsType(source, R.id.action_diamond, "field 'diamondCountText'", TextView.class);
    target.coinCountText = Utils.findRequiredViewAsType(source, R.id.action_coin, "field 'coinCountText'", TextView.class);
    target.diamodLayout = Utils.findRequiredViewAsType(source, R.id.diamod_layout, "field 'diamodLayout'", LinearLayout.class);
    target.coinLayout = Utils.findRequiredViewAsType(source, R.id.coin_layout, "field 'coinLayout'", LinearLayout.class);
    target.doudouCountText = Utils.findRequiredViewAsType(source, R.id.action_doudou, "field 'doudouCountText'", TextView.class);
    target.doudouLayout = Utils.findRequiredViewAsType(source, R.id.doudou_layout, "field 'doudouLayout'", LinearLayout.class);
    target.bannerImage = Utils.findRequiredViewAsType(source, R.id.banner_image, "field 'bannerImage'", ImageView.class);
    target.backPackIcon = Utils.findRequiredViewAsType(source, R.id.backpack_layout_icon, "field 'backPackIcon'", ImageView.class);
    // ll_to_shop is both stored as a LinearLayout and made clickable, so it is looked up once,
    // cast for the activity's field and also kept in llToShopView for unbind.
    view = Utils.findRequiredView(source, R.id.ll_to_shop, "field 'llToShop' and method 'onClick'");
    target.llToShop = Utils.castView(view, R.id.ll_to_shop, "field 'llToShop'", LinearLayout.class);
    llToShopView = view;
    // The listener captures target, so the view keeps the activity reachable until unbind clears
    // it; the debouncing base swallows taps that arrive while another click is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.exchangeShopRedDotIv = Utils.findRequiredViewAsType(source, R.id.msg_unread_count, "field 'exchangeShopRedDotIv'", ImageView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    target.tabContentLayout = Utils.findRequiredViewAsType(source, R.id.second_title, "field 'tabContentLayout'", RelativeLayout.class);
    target.secondTitleLayout = Utils.findRequiredViewAsType(source, R.id.tab_content, "field 'secondTitleLayout'", LinearLayout.class);
    target.shopBottomBar = Utils.findRequiredViewAsType(source, R.id.shop_bottom_bar, "field 'shopBottomBar'", RelativeLayout.class);
    // Bound only for its click; no cast is made, so the view may be of any type.
    view = Utils.findRequiredView(source, R.id.action_left, "method 'onClick'");
    actionLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShoppingActivity target = this.target;
    // Throws on a second call, before the null view fields below would be touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, so the activity keeps no views after unbind.
    target.shopViewPager = null;
    target.diamondCountText = null;
    target.coinCountText = null;
    target.diamodLayout = null;
    target.coinLayout = null;
    target.doudouCountText = null;
    target.doudouLayout = null;
    target.bannerImage = null;
    target.backPackIcon = null;
    target.llToShop = null;
    target.exchangeShopRedDotIv = null;
    target.emptyView = null;
    target.tabContentLayout = null;
    target.secondTitleLayout = null;
    target.shopBottomBar = null;

    // Detaching both listeners drops the views' references to the activity captured by the
    // anonymous listeners; the fields are then nulled.
    llToShopView.setOnClickListener(null);
    llToShopView = null;
    actionLeftView.setOnClickListener(null);
    actionLeftView = null;
  }
}
