/*
 * Turns an inflated layout's root view into its binding object. A layout resource id is first
 * mapped to a small internal number, the root view's tag is checked against the one tag string
 * that layout expects, and the matching binding class is built around the view. A second table
 * runs the other way, from tag string back to layout resource id, and a third turns variable ids
 * into their names. All three tables are static, filled once when their class loads and only read
 * afterwards, so the mapper keeps no state between calls. Unknown layout ids give null; a known
 * layout with a missing or wrong tag throws.
 */
package com.ahafriends.toki;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import java.lang.IllegalArgumentException;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The data-binding mapper of the app: layout id to binding class, in the form the data-binding compiler writes. */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers for the 74 layouts, one per layout, running from 1 to 74 with no gaps. They
   * start at 1, not 0, because the lookup table answers 0 for a layout id it does not hold, so 0
   * must stay free to mean unknown. The numbers only need to be distinct and positive, since the
   * switch statements match them by value. Adding a layout means adding a new unused number, a put
   * in the static block and a case in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;
  private static final int LAYOUT_ACTIVITYAUDIOROOMONLINESEARCH = 2;
  private static final int LAYOUT_ACTIVITYAUDIOROOMSIMPLECREATE = 3;
  private static final int LAYOUT_ACTIVITYBATTLESINGLEMATCH = 4;
  private static final int LAYOUT_ACTIVITYGROUPCHAT = 5;
  private static final int LAYOUT_ACTIVITYGROUPCHATDRAWERLAYOUT = 6;
  private static final int LAYOUT_ACTIVITYNFT = 7;
  private static final int LAYOUT_ACTIVITYPRIVACYSETTING = 8;
  private static final int LAYOUT_ACTIVITYRANK = 9;
  private static final int LAYOUT_ACTIVITYSETTTINGGAME = 10;
  private static final int LAYOUT_AUDIOEXPREESIONFRAGMENTLAYOUT = 11;
  private static final int LAYOUT_AUDIOLOTTERYEDITDIALOGFRAGMENT = 12;
  private static final int LAYOUT_AUDIOLOTTERYMACHINEDIALOGFRAGMENT = 13;
  private static final int LAYOUT_AUDIOROOMCLOSETIPLAYOUT = 14;
  private static final int LAYOUT_AUDIOROOMCREATETAGITEM = 15;
  private static final int LAYOUT_AUDIOSINCEREEDITDIALOGFRAGMENT = 16;
  private static final int LAYOUT_AUDIOSINCEREMACHINEDIALOGFRAGMENT = 17;
  /**
   * Internal number 18 is one of three layouts whose binding class takes an array of root views
   * rather than a single view; the other two are numbers 61 and 65.
   */
  private static final int LAYOUT_AUDIOUSERLAYOUT = 18;
  private static final int LAYOUT_AUDIOUSERPLACEHOLDERITEMLAYOUT = 19;
  private static final int LAYOUT_AUDIOWEDDINGRESULTDIALOGFRAGMENT = 20;
  private static final int LAYOUT_AUDIOWEDDINGRESULTSHARELAYOUT = 21;
  private static final int LAYOUT_COUNTERFRAGMENTLAYOUT = 22;
  private static final int LAYOUT_DIALOGAPKUPDATELAYOUT = 23;
  private static final int LAYOUT_FRAGMENTAITSELECTOR = 24;
  private static final int LAYOUT_FRAGMENTCOMMONUSERPANELDIALOG = 25;
  private static final int LAYOUT_FRAGMENTDAILYTASKDIALOG = 26;
  private static final int LAYOUT_FRAGMENTDIALOGMSGGIFT = 27;
  private static final int LAYOUT_FRAGMENTHOMENEARBY = 28;
  private static final int LAYOUT_FRAGMENTNFT = 29;
  private static final int LAYOUT_FRAGMENTNFTGUIDE = 30;
  private static final int LAYOUT_FRAGMENTNFTUNBIND = 31;
  private static final int LAYOUT_FRAGMENTPROFILE = 32;
  private static final int LAYOUT_FRAGMENTRANKEMPTY = 33;
  private static final int LAYOUT_FRAGMENTRANKRELATION = 34;
  private static final int LAYOUT_FRAGMENTSORTPAGE = 35;
  private static final int LAYOUT_ITEMAUDIOLOTTERYRESULTUSER = 36;
  private static final int LAYOUT_ITEMAUDIOSINCEREEDIT = 37;
  private static final int LAYOUT_ITEMAUDIOSINCERERESULT = 38;
  private static final int LAYOUT_ITEMBATTLESINGLEMATCH = 39;
  private static final int LAYOUT_ITEMFEEDTOPICTAG = 40;
  private static final int LAYOUT_ITEMFRIEND = 41;
  private static final int LAYOUT_ITEMGROUPCHATCLUBMEMBER = 42;
  private static final int LAYOUT_ITEMGROUPCHATMENU = 43;
  private static final int LAYOUT_ITEMLIVEROOMSTAGEVIEWLAYOUT = 44;
  private static final int LAYOUT_ITEMNEARBYPLAYINGV2LAYOUT = 45;
  private static final int LAYOUT_ITEMNFTGUIDE = 46;
  private static final int LAYOUT_ITEMNFTPROJECT = 47;
  private static final int LAYOUT_ITEMPROFILE = 48;
  private static final int LAYOUT_ITEMPROFILEFRAGMENT = 49;
  private static final int LAYOUT_ITEMRANKRELATIONTODAYHEADER = 50;
  private static final int LAYOUT_ITEMRANKRELATIONTODAYNORMAL = 51;
  private static final int LAYOUT_ITEMRANKRELATIONYESTERDAYHEADER = 52;
  private static final int LAYOUT_ITEMRANKRELATIONYESTERDAYNORMAL = 53;
  private static final int LAYOUT_ITEMUSERPANELPLUGIN = 54;
  private static final int LAYOUT_ITEMVOICEROOMBANNERCOMPLEX = 55;
  private static final int LAYOUT_LAYOUTDRAWERGROUPCHAT = 56;
  private static final int LAYOUT_LAYOUTGROUPTASKDIALOG = 57;
  private static final int LAYOUT_LAYOUTHOMENEARBYVIEW = 58;
  private static final int LAYOUT_LAYOUTNETWORKCHECKERITEM = 59;
  private static final int LAYOUT_LAYOUTNFTUNBIND = 60;
  /**
   * Internal number 61 is the second layout whose binding takes a view array, so it has a case in
   * both getDataBinder overloads.
   */
  private static final int LAYOUT_LAYOUTUSERPANELPLUGIN = 61;
  private static final int LAYOUT_LAYOUTUSERPANELSETTING = 62;
  private static final int LAYOUT_LIVEROOMLAYOUT = 63;
  private static final int LAYOUT_LIVEROOMRANKDIALOGLAYOUT = 64;
  /**
   * Internal number 65 is the third layout whose binding takes a view array. It is a separate
   * layout from item_live_room_stage_view_layout, which is number 44 and is built from a single
   * view.
   */
  private static final int LAYOUT_LIVEROOMSTAGEVIEWLAYOUT = 65;
  private static final int LAYOUT_LIVEROOMTOPTITLELAYOUT = 66;
  private static final int LAYOUT_USERAVATARCARITEMLAYOUT = 67;
  private static final int LAYOUT_USERGIFTITEMLAYOUT = 68;
  private static final int LAYOUT_USERHONORITEMLAYOUT = 69;
  private static final int LAYOUT_USERNFTITEMLAYOUT = 70;
  private static final int LAYOUT_VOICEROOMINPUTLAYOUT = 71;
  private static final int LAYOUT_VOICEROOMONLINEUSERSLAYOUT = 72;
  /**
   * ITEMHONOR and LAYOUTNETWORKCHECKERDIALOG take the last two numbers, 73 and 74, although by
   * name they fall among the others. The static block and the switch place them in name order,
   * which works because neither depends on the order of the numbers, only on their values.
   */
  private static final int LAYOUT_ITEMHONOR = 73;
  private static final int LAYOUT_LAYOUTNETWORKCHECKERDIALOG = 74;

  /**
   * Maps a layout resource id from the R class to the internal number above. SparseIntArray stores
   * int keys without boxing, and its get(key) returns 0 for an absent key; both getDataBinder
   * overloads use that 0 as the not-found signal. The 74 is only an initial capacity, matching the
   * 74 entries put in below, not a limit.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(74);

  static {
    // Filled once, when the class is loaded, before any getDataBinder call can read it. A second
    // put with the same key would overwrite the first, so two layouts must not share a resource
    // id. Example: R.layout.activity_about maps to LAYOUT_ACTIVITYABOUT, which is 1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.activity_audio_room_online_search, LAYOUT_ACTIVITYAUDIOROOMONLINESEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.activity_audio_room_simple_create, LAYOUT_ACTIVITYAUDIOROOMSIMPLECREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.activity_battle_single_match, LAYOUT_ACTIVITYBATTLESINGLEMATCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.activity_group_chat, LAYOUT_ACTIVITYGROUPCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.activity_group_chat_drawer_layout, LAYOUT_ACTIVITYGROUPCHATDRAWERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.activity_nft, LAYOUT_ACTIVITYNFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.activity_privacy_setting, LAYOUT_ACTIVITYPRIVACYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.activity_rank, LAYOUT_ACTIVITYRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.activity_settting_game, LAYOUT_ACTIVITYSETTTINGGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.audio_expreesion_fragment_layout, LAYOUT_AUDIOEXPREESIONFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.audio_lottery_edit_dialog_fragment, LAYOUT_AUDIOLOTTERYEDITDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.audio_lottery_machine_dialog_fragment, LAYOUT_AUDIOLOTTERYMACHINEDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.audio_room_close_tip_layout, LAYOUT_AUDIOROOMCLOSETIPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.audio_room_create_tag_item, LAYOUT_AUDIOROOMCREATETAGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.audio_sincere_edit_dialog_fragment, LAYOUT_AUDIOSINCEREEDITDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.audio_sincere_machine_dialog_fragment, LAYOUT_AUDIOSINCEREMACHINEDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.audio_user_layout, LAYOUT_AUDIOUSERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.audio_user_placeholder_item_layout, LAYOUT_AUDIOUSERPLACEHOLDERITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.audio_wedding_result_dialog_fragment, LAYOUT_AUDIOWEDDINGRESULTDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.audio_wedding_result_share_layout, LAYOUT_AUDIOWEDDINGRESULTSHARELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.counter_fragment_layout, LAYOUT_COUNTERFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.dialog_apk_update_layout, LAYOUT_DIALOGAPKUPDATELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.fragment_ait_selector, LAYOUT_FRAGMENTAITSELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.fragment_common_user_panel_dialog, LAYOUT_FRAGMENTCOMMONUSERPANELDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.fragment_daily_task_dialog, LAYOUT_FRAGMENTDAILYTASKDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.fragment_dialog_msg_gift, LAYOUT_FRAGMENTDIALOGMSGGIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.fragment_home_nearby, LAYOUT_FRAGMENTHOMENEARBY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.fragment_nft, LAYOUT_FRAGMENTNFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.fragment_nft_guide, LAYOUT_FRAGMENTNFTGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.fragment_nft_unbind, LAYOUT_FRAGMENTNFTUNBIND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.fragment_rank_empty, LAYOUT_FRAGMENTRANKEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.fragment_rank_relation, LAYOUT_FRAGMENTRANKRELATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.fragment_sort_page, LAYOUT_FRAGMENTSORTPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_audio_lottery_result_user, LAYOUT_ITEMAUDIOLOTTERYRESULTUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_audio_sincere_edit, LAYOUT_ITEMAUDIOSINCEREEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_audio_sincere_result, LAYOUT_ITEMAUDIOSINCERERESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_battle_single_match, LAYOUT_ITEMBATTLESINGLEMATCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_feed_topic_tag, LAYOUT_ITEMFEEDTOPICTAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_friend, LAYOUT_ITEMFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_group_chat_club_member, LAYOUT_ITEMGROUPCHATCLUBMEMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_group_chat_menu, LAYOUT_ITEMGROUPCHATMENU);
    // item_honor is put here in name order even though its number, 73, is higher than the numbers
    // around it. The table stores each key and value pair independently, so the mapping stays
    // correct wherever the put stands.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_honor, LAYOUT_ITEMHONOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_live_room_stage_view_layout, LAYOUT_ITEMLIVEROOMSTAGEVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_nearby_playing_v2_layout, LAYOUT_ITEMNEARBYPLAYINGV2LAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_nft_guide, LAYOUT_ITEMNFTGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_nft_project, LAYOUT_ITEMNFTPROJECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_profile, LAYOUT_ITEMPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_profile_fragment, LAYOUT_ITEMPROFILEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_rank_relation_today_header, LAYOUT_ITEMRANKRELATIONTODAYHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_rank_relation_today_normal, LAYOUT_ITEMRANKRELATIONTODAYNORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_rank_relation_yesterday_header, LAYOUT_ITEMRANKRELATIONYESTERDAYHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_rank_relation_yesterday_normal, LAYOUT_ITEMRANKRELATIONYESTERDAYNORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_user_panel_plugin, LAYOUT_ITEMUSERPANELPLUGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.item_voice_room_banner_complex, LAYOUT_ITEMVOICEROOMBANNERCOMPLEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.layout_drawer_group_chat, LAYOUT_LAYOUTDRAWERGROUPCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.layout_group_task_dialog, LAYOUT_LAYOUTGROUPTASKDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.layout_home_nearby_view, LAYOUT_LAYOUTHOMENEARBYVIEW);
    // layout_network_checker_dialog maps to 74 and the item layout on the next line maps to 59.
    // The order of the puts has no effect on either lookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.layout_network_checker_dialog, LAYOUT_LAYOUTNETWORKCHECKERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.layout_network_checker_item, LAYOUT_LAYOUTNETWORKCHECKERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.layout_nft_unbind, LAYOUT_LAYOUTNFTUNBIND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.layout_user_panel_plugin, LAYOUT_LAYOUTUSERPANELPLUGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.layout_user_panel_setting, LAYOUT_LAYOUTUSERPANELSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.live_room_layout, LAYOUT_LIVEROOMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.live_room_rank_dialog_layout, LAYOUT_LIVEROOMRANKDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.live_room_stage_view_layout, LAYOUT_LIVEROOMSTAGEVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.live_room_top_title_layout, LAYOUT_LIVEROOMTOPTITLELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.user_avatar_car_item_layout, LAYOUT_USERAVATARCARITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.user_gift_item_layout, LAYOUT_USERGIFTITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.user_honor_item_layout, LAYOUT_USERHONORITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.user_nft_item_layout, LAYOUT_USERNFTITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.voice_room_input_layout, LAYOUT_VOICEROOMINPUTLAYOUT);
    // Each of the 74 constants appears in exactly one put, so each case in the switch below can be
    // reached from some layout id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvotec.who.R.layout.voice_room_online_users_layout, LAYOUT_VOICEROOMONLINEUSERSLAYOUT);
  }

  /**
   * Builds the binding for a layout inflated to a single root view. An id missing from the table
   * gives 0, and the method returns null without reading the tag, so a view without a tag is only
   * an error for layouts in this table. Worked example: R.layout.item_friend maps to 41, the
   * LAYOUT_ITEMFRIEND case checks for the tag "layout/item_friend_0" and, on a match, returns a
   * new ItemFriendBindingImpl built from the given component and view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get answers 0 for an absent key, and no layout has internal number 0, so the
    // test below separates known ids from unknown ones. A layoutId of 0 or a negative value is
    // simply absent from the table and also gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the root view's tag is checked here. The binding constructor below receives the view
      // itself.
      final Object tag = view.getTag();
      // A missing tag throws a RuntimeException before any case is tried, with the same message
      // for every layout. The per-layout IllegalArgumentException messages below are only reached
      // when a tag is present but does not match.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with the one string its layout expects and either builds the
      // binding or throws IllegalArgumentException naming the layout and quoting the received tag.
      // The literal is the receiver of equals, so a tag that is not a String fails the match the
      // same way a wrong string does. There is no default branch: a number with no case would fall
      // out of the switch to the final return null.
      switch(localizedLayoutId) {
        // Example: with layoutId R.layout.activity_about the table gives 1 and this case runs. A
        // root tag of "layout/activity_about_0" yields an ActivityAboutBindingImpl. A tag of
        // "layout/activity_rank_0" on the same view throws, and the message quotes that tag.
        case  LAYOUT_ACTIVITYABOUT: {
          if ("layout/activity_about_0".equals(tag)) {
            return new com.zalvotec.who.user.databinding.ActivityAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        // The binding classes come from several packages: this one and most of the voice-room
        // layouts below are built from the voiceroom databinding package, while others come from
        // the user, friend, feed, business base and root databinding packages. The layout's
        // resource id always comes from the one R class used in the static block.
        case  LAYOUT_ACTIVITYAUDIOROOMONLINESEARCH: {
          if ("layout/activity_audio_room_online_search_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.ActivityAudioRoomOnlineSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_audio_room_online_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAUDIOROOMSIMPLECREATE: {
          if ("layout/activity_audio_room_simple_create_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.ActivityAudioRoomSimpleCreateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_audio_room_simple_create is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBATTLESINGLEMATCH: {
          if ("layout/activity_battle_single_match_0".equals(tag)) {
            return new com.zalvotec.who.databinding.ActivityBattleSingleMatchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_battle_single_match is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPCHAT: {
          if ("layout/activity_group_chat_0".equals(tag)) {
            return new com.zalvotec.who.friend.databinding.ActivityGroupChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPCHATDRAWERLAYOUT: {
          if ("layout/activity_group_chat_drawer_layout_0".equals(tag)) {
            return new com.zalvotec.who.friend.databinding.ActivityGroupChatDrawerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_chat_drawer_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNFT: {
          if ("layout/activity_nft_0".equals(tag)) {
            return new com.zalvotec.who.user.databinding.ActivityNftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_nft is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIVACYSETTING: {
          if ("layout/activity_privacy_setting_0".equals(tag)) {
            return new com.zalvotec.who.user.databinding.ActivityPrivacySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_privacy_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRANK: {
          if ("layout/activity_rank_0".equals(tag)) {
            return new com.zalvotec.who.databinding.ActivityRankBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rank is invalid. Received: " + tag);
        }
        // The resource name activity_settting_game appears with the same spelling in the table, in
        // this tag literal and in the reverse lookup. Renaming it means changing all of them
        // together, or the tag comparison here stops matching.
        case  LAYOUT_ACTIVITYSETTTINGGAME: {
          if ("layout/activity_settting_game_0".equals(tag)) {
            return new com.zalvotec.who.databinding.ActivitySetttingGameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settting_game is invalid. Received: " + tag);
        }
        // The same holds for audio_expreesion_fragment_layout: the R field, this tag literal, the
        // message and the InnerLayoutIdLookup key all use that exact spelling.
        case  LAYOUT_AUDIOEXPREESIONFRAGMENTLAYOUT: {
          if ("layout/audio_expreesion_fragment_layout_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.AudioExpreesionFragmentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for audio_expreesion_fragment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_AUDIOLOTTERYEDITDIALOGFRAGMENT: {
          if ("layout/audio_lottery_edit_dialog_fragment_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.AudioLotteryEditDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for audio_lottery_edit_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_AUDIOLOTTERYMACHINEDIALOGFRAGMENT: {
          if ("layout/audio_lottery_machine_dialog_fragment_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.AudioLotteryMachineDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for audio_lottery_machine_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_AUDIOROOMCLOSETIPLAYOUT: {
          if ("layout/audio_room_close_tip_layout_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.AudioRoomCloseTipLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for audio_room_close_tip_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_AUDIOROOMCREATETAGITEM: {
          if ("layout/audio_room_create_tag_item_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.AudioRoomCreateTagItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for audio_room_create_tag_item is invalid. Received: " + tag);
        }
        case  LAYOUT_AUDIOSINCEREEDITDIALOGFRAGMENT: {
          if ("layout/audio_sincere_edit_dialog_fragment_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.AudioSincereEditDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for audio_sincere_edit_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_AUDIOSINCEREMACHINEDIALOGFRAGMENT: {
          if ("layout/audio_sincere_machine_dialog_fragment_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.AudioSincereMachineDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for audio_sincere_machine_dialog_fragment is invalid. Received: " + tag);
        }
        // audio_user_layout's binding takes an array of root views, so this single-view path wraps
        // the one view in a one-element array before the call. The same layout also has a case in
        // the array overload below, which passes the caller's array through unchanged.
        case  LAYOUT_AUDIOUSERLAYOUT: {
          if ("layout/audio_user_layout_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.AudioUserLayoutBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for audio_user_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_AUDIOUSERPLACEHOLDERITEMLAYOUT: {
          if ("layout/audio_user_placeholder_item_layout_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.AudioUserPlaceholderItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for audio_user_placeholder_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_AUDIOWEDDINGRESULTDIALOGFRAGMENT: {
          if ("layout/audio_wedding_result_dialog_fragment_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.AudioWeddingResultDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for audio_wedding_result_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_AUDIOWEDDINGRESULTSHARELAYOUT: {
          if ("layout/audio_wedding_result_share_layout_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.AudioWeddingResultShareLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for audio_wedding_result_share_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COUNTERFRAGMENTLAYOUT: {
          if ("layout/counter_fragment_layout_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.CounterFragmentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for counter_fragment_layout is invalid. Received: " + tag);
        }
        // The apk update dialog binding comes from the business base databinding package, as do
        // the user panel dialog, message gift, item_honor and voice room input bindings. This
        // mapper still resolves them, because their layout ids are in the same table.
        case  LAYOUT_DIALOGAPKUPDATELAYOUT: {
          if ("layout/dialog_apk_update_layout_0".equals(tag)) {
            return new com.zalvotec.business.base.databinding.DialogApkUpdateLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_apk_update_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAITSELECTOR: {
          if ("layout/fragment_ait_selector_0".equals(tag)) {
            return new com.zalvotec.who.friend.databinding.FragmentAitSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ait_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMMONUSERPANELDIALOG: {
          if ("layout/fragment_common_user_panel_dialog_0".equals(tag)) {
            return new com.zalvotec.business.base.databinding.FragmentCommonUserPanelDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_common_user_panel_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDAILYTASKDIALOG: {
          if ("layout/fragment_daily_task_dialog_0".equals(tag)) {
            return new com.zalvotec.who.databinding.FragmentDailyTaskDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_daily_task_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIALOGMSGGIFT: {
          if ("layout/fragment_dialog_msg_gift_0".equals(tag)) {
            return new com.zalvotec.business.base.databinding.FragmentDialogMsgGiftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dialog_msg_gift is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMENEARBY: {
          if ("layout/fragment_home_nearby_0".equals(tag)) {
            return new com.zalvotec.who.databinding.FragmentHomeNearbyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_nearby is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNFT: {
          if ("layout/fragment_nft_0".equals(tag)) {
            return new com.zalvotec.who.user.databinding.FragmentNftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_nft is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNFTGUIDE: {
          if ("layout/fragment_nft_guide_0".equals(tag)) {
            return new com.zalvotec.who.user.databinding.FragmentNftGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_nft_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNFTUNBIND: {
          if ("layout/fragment_nft_unbind_0".equals(tag)) {
            return new com.zalvotec.who.user.databinding.FragmentNftUnbindBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_nft_unbind is invalid. Received: " + tag);
        }
        // fragment_profile and item_profile_fragment are separate layouts with separate numbers,
        // 32 and 49, and separate tags. Each case compares with exactly one string, so a tag for
        // one never satisfies the other's case.
        case  LAYOUT_FRAGMENTPROFILE: {
          if ("layout/fragment_profile_0".equals(tag)) {
            return new com.zalvotec.who.databinding.FragmentProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRANKEMPTY: {
          if ("layout/fragment_rank_empty_0".equals(tag)) {
            return new com.zalvotec.who.databinding.FragmentRankEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_rank_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRANKRELATION: {
          if ("layout/fragment_rank_relation_0".equals(tag)) {
            return new com.zalvotec.who.databinding.FragmentRankRelationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_rank_relation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSORTPAGE: {
          if ("layout/fragment_sort_page_0".equals(tag)) {
            return new com.zalvotec.who.databinding.FragmentSortPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sort_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAUDIOLOTTERYRESULTUSER: {
          if ("layout/item_audio_lottery_result_user_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.ItemAudioLotteryResultUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_audio_lottery_result_user is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAUDIOSINCEREEDIT: {
          if ("layout/item_audio_sincere_edit_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.ItemAudioSincereEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_audio_sincere_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAUDIOSINCERERESULT: {
          if ("layout/item_audio_sincere_result_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.ItemAudioSincereResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_audio_sincere_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBATTLESINGLEMATCH: {
          if ("layout/item_battle_single_match_0".equals(tag)) {
            return new com.zalvotec.who.databinding.ItemBattleSingleMatchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_battle_single_match is invalid. Received: " + tag);
        }
        // item_feed_topic_tag is the only layout here whose binding comes from the feed
        // databinding package.
        case  LAYOUT_ITEMFEEDTOPICTAG: {
          if ("layout/item_feed_topic_tag_0".equals(tag)) {
            return new com.zalvotec.who.feed.databinding.ItemFeedTopicTagBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feed_topic_tag is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFRIEND: {
          if ("layout/item_friend_0".equals(tag)) {
            return new com.zalvotec.who.friend.databinding.ItemFriendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_friend is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGROUPCHATCLUBMEMBER: {
          if ("layout/item_group_chat_club_member_0".equals(tag)) {
            return new com.zalvotec.who.friend.databinding.ItemGroupChatClubMemberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_group_chat_club_member is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGROUPCHATMENU: {
          if ("layout/item_group_chat_menu_0".equals(tag)) {
            return new com.zalvotec.who.friend.databinding.ItemGroupChatMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_group_chat_menu is invalid. Received: " + tag);
        }
        // item_honor's case sits in name order, like its put, but is chosen by its value, 73.
        // user_honor_item_layout further down is a different layout, with number 69 and its own
        // tag.
        case  LAYOUT_ITEMHONOR: {
          if ("layout/item_honor_0".equals(tag)) {
            return new com.zalvotec.business.base.databinding.ItemHonorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_honor is invalid. Received: " + tag);
        }
        // item_live_room_stage_view_layout, number 44, is separate from
        // live_room_stage_view_layout, number 65. This one is built from a single view, while the
        // other's binding takes a view array.
        case  LAYOUT_ITEMLIVEROOMSTAGEVIEWLAYOUT: {
          if ("layout/item_live_room_stage_view_layout_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.ItemLiveRoomStageViewLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_live_room_stage_view_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNEARBYPLAYINGV2LAYOUT: {
          if ("layout/item_nearby_playing_v2_layout_0".equals(tag)) {
            return new com.zalvotec.who.databinding.ItemNearbyPlayingV2LayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_nearby_playing_v2_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNFTGUIDE: {
          if ("layout/item_nft_guide_0".equals(tag)) {
            return new com.zalvotec.who.user.databinding.ItemNftGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_nft_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNFTPROJECT: {
          if ("layout/item_nft_project_0".equals(tag)) {
            return new com.zalvotec.who.user.databinding.ItemNftProjectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_nft_project is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFILE: {
          if ("layout/item_profile_0".equals(tag)) {
            return new com.zalvotec.who.databinding.ItemProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFILEFRAGMENT: {
          if ("layout/item_profile_fragment_0".equals(tag)) {
            return new com.zalvotec.who.databinding.ItemProfileFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_fragment is invalid. Received: " + tag);
        }
        // The four rank-relation item layouts, 50 to 53, each need their own tag. A header view
        // carrying the tag for a normal row throws here, even though both bindings come from the
        // same package.
        case  LAYOUT_ITEMRANKRELATIONTODAYHEADER: {
          if ("layout/item_rank_relation_today_header_0".equals(tag)) {
            return new com.zalvotec.who.databinding.ItemRankRelationTodayHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_rank_relation_today_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRANKRELATIONTODAYNORMAL: {
          if ("layout/item_rank_relation_today_normal_0".equals(tag)) {
            return new com.zalvotec.who.databinding.ItemRankRelationTodayNormalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_rank_relation_today_normal is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRANKRELATIONYESTERDAYHEADER: {
          if ("layout/item_rank_relation_yesterday_header_0".equals(tag)) {
            return new com.zalvotec.who.databinding.ItemRankRelationYesterdayHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_rank_relation_yesterday_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRANKRELATIONYESTERDAYNORMAL: {
          if ("layout/item_rank_relation_yesterday_normal_0".equals(tag)) {
            return new com.zalvotec.who.databinding.ItemRankRelationYesterdayNormalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_rank_relation_yesterday_normal is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUSERPANELPLUGIN: {
          if ("layout/item_user_panel_plugin_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.ItemUserPanelPluginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_user_panel_plugin is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVOICEROOMBANNERCOMPLEX: {
          if ("layout/item_voice_room_banner_complex_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.ItemVoiceRoomBannerComplexBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_voice_room_banner_complex is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDRAWERGROUPCHAT: {
          if ("layout/layout_drawer_group_chat_0".equals(tag)) {
            return new com.zalvotec.who.friend.databinding.LayoutDrawerGroupChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_drawer_group_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTGROUPTASKDIALOG: {
          if ("layout/layout_group_task_dialog_0".equals(tag)) {
            return new com.zalvotec.who.databinding.LayoutGroupTaskDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_group_task_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTHOMENEARBYVIEW: {
          if ("layout/layout_home_nearby_view_0".equals(tag)) {
            return new com.zalvotec.who.databinding.LayoutHomeNearbyViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_home_nearby_view is invalid. Received: " + tag);
        }
        // Number 74. It is listed in name order, before network checker item, whose number is 59.
        case  LAYOUT_LAYOUTNETWORKCHECKERDIALOG: {
          if ("layout/layout_network_checker_dialog_0".equals(tag)) {
            return new com.zalvotec.who.databinding.LayoutNetworkCheckerDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_network_checker_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNETWORKCHECKERITEM: {
          if ("layout/layout_network_checker_item_0".equals(tag)) {
            return new com.zalvotec.who.databinding.LayoutNetworkCheckerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_network_checker_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNFTUNBIND: {
          if ("layout/layout_nft_unbind_0".equals(tag)) {
            return new com.zalvotec.who.user.databinding.LayoutNftUnbindBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_nft_unbind is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTUSERPANELPLUGIN: {
          if ("layout/layout_user_panel_plugin_0".equals(tag)) {
            // Second of the three array-taking bindings: the single view is wrapped in a
            // one-element array, and the array overload below passes the caller's array instead.
            return new com.zalvotec.who.voiceroom.databinding.LayoutUserPanelPluginBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_user_panel_plugin is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTUSERPANELSETTING: {
          if ("layout/layout_user_panel_setting_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.LayoutUserPanelSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_user_panel_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVEROOMLAYOUT: {
          if ("layout/live_room_layout_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.LiveRoomLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for live_room_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVEROOMRANKDIALOGLAYOUT: {
          if ("layout/live_room_rank_dialog_layout_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.LiveRoomRankDialogLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for live_room_rank_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVEROOMSTAGEVIEWLAYOUT: {
          if ("layout/live_room_stage_view_layout_0".equals(tag)) {
            // Third of the array-taking bindings, wrapped the same way. An inflation that produced
            // several root views for this layout goes through the array overload instead.
            return new com.zalvotec.who.voiceroom.databinding.LiveRoomStageViewLayoutBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for live_room_stage_view_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVEROOMTOPTITLELAYOUT: {
          if ("layout/live_room_top_title_layout_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.LiveRoomTopTitleLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for live_room_top_title_layout is invalid. Received: " + tag);
        }
        // The four user item layouts, 67 to 70, build their bindings from the root databinding
        // package. user_honor_item_layout here is distinct from item_honor above.
        case  LAYOUT_USERAVATARCARITEMLAYOUT: {
          if ("layout/user_avatar_car_item_layout_0".equals(tag)) {
            return new com.zalvotec.who.databinding.UserAvatarCarItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_avatar_car_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_USERGIFTITEMLAYOUT: {
          if ("layout/user_gift_item_layout_0".equals(tag)) {
            return new com.zalvotec.who.databinding.UserGiftItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_gift_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_USERHONORITEMLAYOUT: {
          if ("layout/user_honor_item_layout_0".equals(tag)) {
            return new com.zalvotec.who.databinding.UserHonorItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_honor_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_USERNFTITEMLAYOUT: {
          if ("layout/user_nft_item_layout_0".equals(tag)) {
            return new com.zalvotec.who.databinding.UserNftItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_nft_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_VOICEROOMINPUTLAYOUT: {
          if ("layout/voice_room_input_layout_0".equals(tag)) {
            return new com.zalvotec.business.base.databinding.VoiceRoomInputLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for voice_room_input_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_VOICEROOMONLINEUSERSLAYOUT: {
          if ("layout/voice_room_online_users_layout_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.VoiceRoomOnlineUsersLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for voice_room_online_users_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the table, since every known id either returns a
    // binding or throws inside the switch. A null result tells a merged mapper that this mapper
    // does not own the layout, so it can try its other mappers.
    return null;
  }

  /**
   * Builds the binding for a layout whose inflation produced several root views, passed as one
   * array. Only the three array-taking layouts have cases here. For any other known layout id the
   * tag of views[0] is still checked and a null tag throws; a present tag matches no case, and the
   * method returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before the table lookup so that views[0] always exists further down. The result is
    // null, the same answer as for an unknown layout.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. The other views in the array are passed to the binding
      // without a tag test here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Same check-then-build pattern as the single-view overload, but the binding receives the
      // caller's array itself. Example: R.layout.live_room_stage_view_layout maps to 65, views[0]
      // must carry "layout/live_room_stage_view_layout_0", and the result is a
      // LiveRoomStageViewLayoutBindingImpl over all the views.
      switch(localizedLayoutId) {
        case  LAYOUT_AUDIOUSERLAYOUT: {
          if ("layout/audio_user_layout_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.AudioUserLayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for audio_user_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTUSERPANELPLUGIN: {
          if ("layout/layout_user_panel_plugin_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.LayoutUserPanelPluginBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_user_panel_plugin is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVEROOMSTAGEVIEWLAYOUT: {
          if ("layout/live_room_stage_view_layout_0".equals(tag)) {
            return new com.zalvotec.who.voiceroom.databinding.LiveRoomStageViewLayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for live_room_stage_view_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached for layout ids missing from the table, and for known layouts other than the three
    // above once their first view's tag has passed the null check.
    return null;
  }

  /**
   * Maps a root-view tag back to its layout resource id, the reverse of the tag test in
   * getDataBinder. null or an unknown string gives 0, the same no-layout value used elsewhere.
   * Example: "layout/item_friend_0" returns R.layout.item_friend, while "layout/item_friend_1"
   * returns 0, because only the exact strings put into InnerLayoutIdLookup are found.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup loads that nested class and runs its static block.
    // The string map is therefore built on the first call with a non-null tag, not when this
    // mapper loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for a missing key. The check turns that into 0 before the Integer
    // is unboxed to int, because unboxing null would throw a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a variable id into its name using InnerBrLookup: 0 gives "_all", 1 gives "model" and 2
   * gives "vm", the same numbers as the BR constants in androidx.databinding.library.baseAdapters.
   * Any other id gives null, since SparseArray.get returns null for an absent key and the value is
   * returned unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers this one depends on, for a merged mapper to add alongside it. There is
   * exactly one: the DataBinderMapperImpl of androidx.databinding.library.baseAdapters. A new list
   * is built on each call, and its initial capacity of 1 matches that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeps the variable-id-to-name table in its own nested class, so the table is built only when
   * convertBrIdToString first reads it. It holds three entries, ids 0 to 2, and the capacity of 3
   * matches them.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // These ids and names must stay in step with the BR constants: _all is 0, model is 1 and vm
      // is 2. An id added to BR without a matching put here makes convertBrIdToString return null
      // for it.
      sKeys.put(0, "_all");
      sKeys.put(1, "model");
      sKeys.put(2, "vm");
    }
  }

  /**
   * Keeps the tag-to-layout-id table for getLayoutId, built on first use. Its keys are exactly the
   * tag strings the switch cases test for, and its values are the R.layout ids used as keys in
   * INTERNAL_LAYOUT_ID_LOOKUP. The two tables describe one mapping in opposite directions.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 74 entries, one per layout. The 74 is an initial capacity, and the map grows as needed
     * beyond it.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(74);

    static {
      // Each key is a layout's tag string and each value is its resource id. A new layout needs a
      // put here as well as in the outer static block and a case in getDataBinder; if any of the
      // three is missed, getLayoutId and getDataBinder no longer agree for that layout. Example:
      // "layout/activity_about_0" maps to R.layout.activity_about, which the outer table maps on
      // to 1.
      sKeys.put("layout/activity_about_0", com.zalvotec.who.R.layout.activity_about);
      sKeys.put("layout/activity_audio_room_online_search_0", com.zalvotec.who.R.layout.activity_audio_room_online_search);
      sKeys.put("layout/activity_audio_room_simple_create_0", com.zalvotec.who.R.layout.activity_audio_room_simple_create);
      sKeys.put("layout/activity_battle_single_match_0", com.zalvotec.who.R.layout.activity_battle_single_match);
      sKeys.put("layout/activity_group_chat_0", com.zalvotec.who.R.layout.activity_group_chat);
      sKeys.put("layout/activity_group_chat_drawer_layout_0", com.zalvotec.who.R.layout.activity_group_chat_drawer_layout);
      sKeys.put("layout/activity_nft_0", com.zalvotec.who.R.layout.activity_nft);
      sKeys.put("layout/activity_privacy_setting_0", com.zalvotec.who.R.layout.activity_privacy_setting);
      sKeys.put("layout/activity_rank_0", com.zalvotec.who.R.layout.activity_rank);
      sKeys.put("layout/activity_settting_game_0", com.zalvotec.who.R.layout.activity_settting_game);
      sKeys.put("layout/audio_expreesion_fragment_layout_0", com.zalvotec.who.R.layout.audio_expreesion_fragment_layout);
      sKeys.put("layout/audio_lottery_edit_dialog_fragment_0", com.zalvotec.who.R.layout.audio_lottery_edit_dialog_fragment);
      sKeys.put("layout/audio_lottery_machine_dialog_fragment_0", com.zalvotec.who.R.layout.audio_lottery_machine_dialog_fragment);
      sKeys.put("layout/audio_room_close_tip_layout_0", com.zalvotec.who.R.layout.audio_room_close_tip_layout);
      sKeys.put("layout/audio_room_create_tag_item_0", com.zalvotec.who.R.layout.audio_room_create_tag_item);
      sKeys.put("layout/audio_sincere_edit_dialog_fragment_0", com.zalvotec.who.R.layout.audio_sincere_edit_dialog_fragment);
      sKeys.put("layout/audio_sincere_machine_dialog_fragment_0", com.zalvotec.who.R.layout.audio_sincere_machine_dialog_fragment);
      sKeys.put("layout/audio_user_layout_0", com.zalvotec.who.R.layout.audio_user_layout);
      sKeys.put("layout/audio_user_placeholder_item_layout_0", com.zalvotec.who.R.layout.audio_user_placeholder_item_layout);
      sKeys.put("layout/audio_wedding_result_dialog_fragment_0", com.zalvotec.who.R.layout.audio_wedding_result_dialog_fragment);
      sKeys.put("layout/audio_wedding_result_share_layout_0", com.zalvotec.who.R.layout.audio_wedding_result_share_layout);
      sKeys.put("layout/counter_fragment_layout_0", com.zalvotec.who.R.layout.counter_fragment_layout);
      sKeys.put("layout/dialog_apk_update_layout_0", com.zalvotec.who.R.layout.dialog_apk_update_layout);
      sKeys.put("layout/fragment_ait_selector_0", com.zalvotec.who.R.layout.fragment_ait_selector);
      sKeys.put("layout/fragment_common_user_panel_dialog_0", com.zalvotec.who.R.layout.fragment_common_user_panel_dialog);
      sKeys.put("layout/fragment_daily_task_dialog_0", com.zalvotec.who.R.layout.fragment_daily_task_dialog);
      sKeys.put("layout/fragment_dialog_msg_gift_0", com.zalvotec.who.R.layout.fragment_dialog_msg_gift);
      sKeys.put("layout/fragment_home_nearby_0", com.zalvotec.who.R.layout.fragment_home_nearby);
      sKeys.put("layout/fragment_nft_0", com.zalvotec.who.R.layout.fragment_nft);
      sKeys.put("layout/fragment_nft_guide_0", com.zalvotec.who.R.layout.fragment_nft_guide);
      sKeys.put("layout/fragment_nft_unbind_0", com.zalvotec.who.R.layout.fragment_nft_unbind);
      sKeys.put("layout/fragment_profile_0", com.zalvotec.who.R.layout.fragment_profile);
      sKeys.put("layout/fragment_rank_empty_0", com.zalvotec.who.R.layout.fragment_rank_empty);
      sKeys.put("layout/fragment_rank_relation_0", com.zalvotec.who.R.layout.fragment_rank_relation);
      sKeys.put("layout/fragment_sort_page_0", com.zalvotec.who.R.layout.fragment_sort_page);
      sKeys.put("layout/item_audio_lottery_result_user_0", com.zalvotec.who.R.layout.item_audio_lottery_result_user);
      sKeys.put("layout/item_audio_sincere_edit_0", com.zalvotec.who.R.layout.item_audio_sincere_edit);
      sKeys.put("layout/item_audio_sincere_result_0", com.zalvotec.who.R.layout.item_audio_sincere_result);
      sKeys.put("layout/item_battle_single_match_0", com.zalvotec.who.R.layout.item_battle_single_match);
      sKeys.put("layout/item_feed_topic_tag_0", com.zalvotec.who.R.layout.item_feed_topic_tag);
      sKeys.put("layout/item_friend_0", com.zalvotec.who.R.layout.item_friend);
      sKeys.put("layout/item_group_chat_club_member_0", com.zalvotec.who.R.layout.item_group_chat_club_member);
      sKeys.put("layout/item_group_chat_menu_0", com.zalvotec.who.R.layout.item_group_chat_menu);
      // item_honor is listed here in name order too. Its value is the resource id, not the
      // internal number 73.
      sKeys.put("layout/item_honor_0", com.zalvotec.who.R.layout.item_honor);
      sKeys.put("layout/item_live_room_stage_view_layout_0", com.zalvotec.who.R.layout.item_live_room_stage_view_layout);
      sKeys.put("layout/item_nearby_playing_v2_layout_0", com.zalvotec.who.R.layout.item_nearby_playing_v2_layout);
      sKeys.put("layout/item_nft_guide_0", com.zalvotec.who.R.layout.item_nft_guide);
      sKeys.put("layout/item_nft_project_0", com.zalvotec.who.R.layout.item_nft_project);
      sKeys.put("layout/item_profile_0", com.zalvotec.who.R.layout.item_profile);
      sKeys.put("layout/item_profile_fragment_0", com.zalvotec.who.R.layout.item_profile_fragment);
      sKeys.put("layout/item_rank_relation_today_header_0", com.zalvotec.who.R.layout.item_rank_relation_today_header);
      sKeys.put("layout/item_rank_relation_today_normal_0", com.zalvotec.who.R.layout.item_rank_relation_today_normal);
      sKeys.put("layout/item_rank_relation_yesterday_header_0", com.zalvotec.who.R.layout.item_rank_relation_yesterday_header);
      sKeys.put("layout/item_rank_relation_yesterday_normal_0", com.zalvotec.who.R.layout.item_rank_relation_yesterday_normal);
      sKeys.put("layout/item_user_panel_plugin_0", com.zalvotec.who.R.layout.item_user_panel_plugin);
      sKeys.put("layout/item_voice_room_banner_complex_0", com.zalvotec.who.R.layout.item_voice_room_banner_complex);
      sKeys.put("layout/layout_drawer_group_chat_0", com.zalvotec.who.R.layout.layout_drawer_group_chat);
      sKeys.put("layout/layout_group_task_dialog_0", com.zalvotec.who.R.layout.layout_group_task_dialog);
      sKeys.put("layout/layout_home_nearby_view_0", com.zalvotec.who.R.layout.layout_home_nearby_view);
      // The network checker dialog and item are two layouts with two tags. Each tag returns only
      // its own resource id.
      sKeys.put("layout/layout_network_checker_dialog_0", com.zalvotec.who.R.layout.layout_network_checker_dialog);
      sKeys.put("layout/layout_network_checker_item_0", com.zalvotec.who.R.layout.layout_network_checker_item);
      sKeys.put("layout/layout_nft_unbind_0", com.zalvotec.who.R.layout.layout_nft_unbind);
      sKeys.put("layout/layout_user_panel_plugin_0", com.zalvotec.who.R.layout.layout_user_panel_plugin);
      sKeys.put("layout/layout_user_panel_setting_0", com.zalvotec.who.R.layout.layout_user_panel_setting);
      sKeys.put("layout/live_room_layout_0", com.zalvotec.who.R.layout.live_room_layout);
      sKeys.put("layout/live_room_rank_dialog_layout_0", com.zalvotec.who.R.layout.live_room_rank_dialog_layout);
      // live_room_stage_view_layout appears once here, like any layout. getLayoutId returns its id
      // whether the binding is later built from one view or from an array.
      sKeys.put("layout/live_room_stage_view_layout_0", com.zalvotec.who.R.layout.live_room_stage_view_layout);
      sKeys.put("layout/live_room_top_title_layout_0", com.zalvotec.who.R.layout.live_room_top_title_layout);
      sKeys.put("layout/user_avatar_car_item_layout_0", com.zalvotec.who.R.layout.user_avatar_car_item_layout);
      sKeys.put("layout/user_gift_item_layout_0", com.zalvotec.who.R.layout.user_gift_item_layout);
      sKeys.put("layout/user_honor_item_layout_0", com.zalvotec.who.R.layout.user_honor_item_layout);
      sKeys.put("layout/user_nft_item_layout_0", com.zalvotec.who.R.layout.user_nft_item_layout);
      sKeys.put("layout/voice_room_input_layout_0", com.zalvotec.who.R.layout.voice_room_input_layout);
      // Last of the 74 puts. Their order does not matter for a HashMap, and a repeated key would
      // replace the earlier value without any error.
      sKeys.put("layout/voice_room_online_users_layout_0", com.zalvotec.who.R.layout.voice_room_online_users_layout);
    }
  }
}
