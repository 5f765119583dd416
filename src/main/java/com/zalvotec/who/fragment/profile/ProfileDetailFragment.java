/*
 * Renders the body of a user profile page inside a scroll view. bindUserInfo records who is being
 * viewed, and renderUserData empties the module container and rebuilds it from a server-ordered
 * list of modules such as family, gifts, honors, voice signature, relations and rooms. Each
 * module's JSON is parsed with Gson into its bean and turned into an inflated view with its own
 * click routing, mostly through WBRouter jump URLs or ARouter routes. Shared fields carry the
 * viewed uid, friend flag, relation list and voice path between the builders, click handlers and
 * lifecycle callbacks. Several handlers set a flag before leaving, so that on the owner's own
 * profile the next resume reloads the user info through the host activity.
 */
package com.zalvotec.who.fragment.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.qiniu.android.utils.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.GameRoomVip;
import com.zalvotec.bean.OffenGames;
import com.zalvotec.bean.Relations;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseRvItem;
import com.zalvotec.sdk.core.base.mvvm.recycler.MVVMAdapter;
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.gift.bean.RecentGiftListBean;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlaySimpleListener;
import com.zalvotec.sdk.psm.media.audio.utils.AudioStateMgr;
import com.zalvotec.sdk.psm.media.audio.view.VoicePlayView;
import com.zalvotec.sdk.psm.user.bean.AvatarCarBean;
import com.zalvotec.sdk.psm.user.bean.HonorsBean;
import com.zalvotec.sdk.psm.user.bean.ModelOrder;
import com.zalvotec.sdk.psm.user.bean.ProfileFamilyBean;
import com.zalvotec.sdk.psm.user.bean.SameTag;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.user.bean.VoiceSignature;
import com.zalvotec.sdk.psm.voice.recordpanel.FeedFloatServiceUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.push.topsnackbar.SystemUtils;
import com.zalvotec.sdk.widget.RoundedImageView;
import com.zalvotec.sdk.widget.SpacesCommonDecoration;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.GiftDetailActivity;
import com.zalvotec.who.activity.UserDetailActivity;
import com.zalvotec.who.activity.UserRecordAudioActivity;
import com.zalvotec.who.adapter.GameRoomVipAdapter;
import com.zalvotec.who.adapter.UserRelationAdapter;
import com.zalvotec.who.feed.widget.floatview.FeedFloatManager;
import com.zalvotec.who.recycler.item.ProfileAvatarCarRvItem;
import com.zalvotec.who.recycler.item.ProfileGiftRvItem;
import com.zalvotec.who.recycler.item.ProfileHonorRvItem;
import com.zalvotec.who.recycler.item.ProfileNftWallRvItem;
import com.zalvotec.who.widget.FlowLayout;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

/**
 * Acts as the click listener for the relation list adapter, through onItemClick and onAvatarClick,
 * and for the voice player view, through onClick.
 */
public class ProfileDetailFragment extends BaseFragment implements UserRelationAdapter.OnRelationClickListener, View.OnClickListener {
    /**
     * Holds the key/value custom info rows; its first child stays in place and the rows are added
     * after it.
     */
    @BindView(R.id.custom_layout)
    LinearLayout customLayout;

    /**
     * Every module view is appended here in the order of the model list, and the container is
     * emptied on each renderUserData.
     */
    @BindView(R.id.item_layout)
    LinearLayout itemLayout;

    @BindView(R.id.scroll_view)
    NestedScrollView mScrollView;

    /**
     * True only when the bound user's relation value is the string "1"; it selects the
     * friend_profile label in voice tracking and the is_friend extra sent to the album timeline.
     */
    private boolean isFriend;

    /**
     * Uid of the profile being shown; while it is null, isSelf is false and getTrackUid returns an
     * empty string.
     */
    String uid;

    private String username;

    //关系列表数据
    private List<Relations.Relation> relations;

    // 关系跳转地址
    private String relationJumpUrl;

    //语音标签地址
    private String voiceSignPath;
    /**
     * Set together with voiceSignPath in addVoiceSignatureView; passed as text to the player and
     * as an int extra to the recording screen.
     */
    private int voiceDuration;
    /**
     * Stays null unless addVoiceSignatureView built the voice view, which is why onPause and
     * onStop check it before calling stopVoice.
     */
    private VoicePlayView voicePlayView;

    /**
     * ButterKnife binding created in onCreateView and released in onDestroy.
     */
    private Unbinder unbinder;

    //返回页面时是否刷新用户信息
    private boolean pendingResume;

    //profile 内容中的 album 图片
    private ImageView[] albumImageViews = new ImageView[4];

    //item 之间的间隔
    private final int itemSpacing = DisplayUtil.dp2px(10);

    //大屏时增加spanCount
    private final int spanCount = AppRuntimeManager.getInstance().isLargeScreen() ? 8 : 4;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching, because the fragment framework adds the
        // returned view to container itself.
        View view = inflater.inflate(R.layout.fragment_profile_items, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected boolean shouldToggleVisibleHint() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding is wrapped so that an exception thrown while releasing the bindings is only
        // printed and does not interrupt destruction.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any voice signature that is playing is stopped whenever the page pauses.
        if (voicePlayView != null) {
            stopVoice();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // pendingResume is set by handlers that leave for other screens (recorder, honors, car,
        // same tags). On return to the owner's profile, the host activity reloads the user info
        // once and the flag is cleared. The cast requires the host activity to be a
        // UserDetailActivity.
        if (isSelf() && pendingResume) {
            ((UserDetailActivity)getActivity()).loadUserInfo(true);
            pendingResume = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // In onStop the voice is stopped only when the app as a whole is in the background.
        if (SystemUtils.isAppInBackground(BaseApplication.getInstance())) {
            if (voicePlayView != null) {
                stopVoice();
            }
        }
    }

    /**
     * Stores only the identity fields read by isSelf, getTrackUid and the navigation helpers, and
     * builds no views. It must run before renderUserData for the owner-only parts, such as the
     * avatar car arrow and the voice edit controls, to be decided.
     */
    public void bindUserInfo(UserInfo userInfo) {
        uid = userInfo.uid;
        isFriend = "1".equals(userInfo.relation);
        username = userInfo.getUsername();
    }

    /**
     * Builds a flow of game-name chips and returns without adding anything on null or empty input.
     * Each game's name_colour must be a color string that Color.parseColor accepts, such as
     * #FF8800, or parsing throws IllegalArgumentException.
     */
    public void addOftenGamesView(final ArrayList<OffenGames.OffenGame> games) {
        if (games == null || games.size() == 0) {
            return;
        }
        View view3 = LayoutInflater.from(getActivity()).inflate(R.layout.offen_layout, null, false);
        FlowLayout firstFlowLayout = (FlowLayout) view3.findViewById(R.id.offend_game_layout);
        firstFlowLayout.removeAllViews();
        for (int i = 0; i < games.size(); i++) {
            OffenGames.OffenGame game = games.get(i);
            TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.offten_game_item_layout, null,
                    false);
            view.setText(game.game_name);
            view.setBackgroundResource(R.drawable.game_name_bg_round);
            // mutate gives this chip's background its own drawable state, so recoloring it does
            // not change the other chips inflated from the same drawable resource.
            GradientDrawable myGrad = (GradientDrawable) view.getBackground().mutate();
            myGrad.setColor(Color.parseColor(game.name_colour));
            firstFlowLayout.addView(view);
        }
        itemLayout.addView(view3);
        // The listener sits on the whole flow layout and only records an analytics event and the
        // auto-track call.
        firstFlowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsAnalyticsUitl.clickWithSource(getActivity(), "profile_recentgame", "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * A row click in the relation adapter leads to the same relationship list as tapping the
     * module's background.
     */
    @Override
    public void onItemClick(int position) {
        //跳转到关系体列表页面
        openRelationship();
    }

    /**
     * Returns early while itemLayout is null, that is before ButterKnife has bound the view or
     * after unbinding cleared it. Otherwise the container is emptied and rebuilt, and custom info
     * is shown or hidden.
     */
    public void renderUserData(UserInfo.UserDatum user) {
        //渲染不同布局的数据
        if (itemLayout == null) {
            return;
        }
        itemLayout.removeAllViews();
        ArrayList<ModelOrder> modelOrders = user.modelOrders;
        if (modelOrders != null && modelOrders.size() > 0) {
            dispatchModelOrders(modelOrders);
        }
        ArrayList<UserInfo.CustomInfo> customInfo = user.customInfo;
        if (customInfo != null && !customInfo.isEmpty()) {
            addCustomInfoViews(customInfo);
        } else {
            hideCustomInfo();
        }
    }

    /**
     * Playback is tagged with this class's simple name; onClick compares that tag with the
     * player's current tag to tell whether this page owns the audio. The tracking label is
     * self_profile, friend_profile or other_profile.
     */
    private void playVoice() {
        SensorsAnalyticsUitl.signatureVoiceClick(getActivity(), "playVoiceBar", "play", isSelf() ? "self_profile" : (isFriend ? "friend_profile" : "other_profile"), getTrackUid());
        voicePlayView.playWithPage(this.getClass().getSimpleName(), voiceSignPath);
    }

    /**
     * Parses each entry's JSON element into its bean type with Gson and hands it to the matching
     * add method, so modules appear in list order. Entries with a null element are skipped and
     * unknown moduleName values match no case. moduleName must be non-null, because a switch on a
     * String dereferences it.
     */
    private void dispatchModelOrders(ArrayList<ModelOrder> modelOrders) {
        for (int i = 0; i < modelOrders.size(); i++) {
            JsonElement element = modelOrders.get(i).element;
            String jumpUrl = modelOrders.get(i).jumpUrl;
            if (element == null) {
                continue;
            }
            switch (modelOrders.get(i).moduleName) {
                case "family":
                    // Each case repeats the same check: while the stored mine-detail-hide flag
                    // equals 1, the case falls straight to break and that module is not added.
                    if (1 != AppInfoSPManager.getInstance().getMineDetailHide()) {
                        addFamilyView(WBGson.getGson().fromJson(element, ProfileFamilyBean.class), jumpUrl);
                    }
                    break;
                case "nft":
                    if (1 != AppInfoSPManager.getInstance().getMineDetailHide()) {
                        // An anonymous TypeToken subclass captures the generic List<String> type,
                        // which a plain class literal cannot express, so that Gson builds a typed
                        // list.
                        addNftWallView(WBGson.getGson().fromJson(element,  new TypeToken<List<String>>() {
                        }.getType()),jumpUrl);
                    }
                    break;
                case "gifts":
                    if (1 != AppInfoSPManager.getInstance().getMineDetailHide()) {

                        ArrayList<RecentGiftListBean> users = gson.fromJson(element, new TypeToken<ArrayList
                                <RecentGiftListBean>>() {
                        }.getType());
                        // The whole ModelOrder is passed because the gift module also reads its
                        // lit and total gift counts, not only the jump URL.
                        addGiftView(users, modelOrders.get(i));
                    }
                    break;
                case "voiceSignature":
                    if (1 != AppInfoSPManager.getInstance().getMineDetailHide()) {
                        addVoiceSignatureView(gson.fromJson(element, VoiceSignature.class));
                    }
                    break;
                case "sameTags":
                    if (1 != AppInfoSPManager.getInstance().getMineDetailHide()) {
                        addSameTagsView(gson.fromJson(element, SameTag.class), jumpUrl);
                    }
                    break;
                case "honors":
                    if (1 != AppInfoSPManager.getInstance().getMineDetailHide()) {
                        Type type = new TypeToken<ArrayList<HonorsBean>>() {
                        }.getType();
                        ArrayList<HonorsBean> userBadges = gson.fromJson(element, type);
                        addHonorsView(userBadges, jumpUrl);
                    }
                    break;
                case "albumImages":
                    if (1 != AppInfoSPManager.getInstance().getMineDetailHide()) {
                        Type type = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        ArrayList<String> images = gson.fromJson(element, type);
                        addAlbumView(images);
                    }
                    break;
                case "relations":
                    if (1 != AppInfoSPManager.getInstance().getMineDetailHide()) {
                        Type type = new TypeToken<ArrayList<Relations.Relation>>() {
                        }.getType();
                        ArrayList<Relations.Relation> relations = gson.fromJson(element, type);
                        addRelationView(relations, jumpUrl);
                    }
                    break;
                case "oftenGames":
                    if (1 != AppInfoSPManager.getInstance().getMineDetailHide()) {
                        Type type = new TypeToken<ArrayList<OffenGames.OffenGame>>() {
                        }.getType();
                        ArrayList<OffenGames.OffenGame> games = gson.fromJson(element, type);
                        addOftenGamesView(games);
                    }
                    break;
                case "roseCount":
                    if (1 != AppInfoSPManager.getInstance().getMineDetailHide()) {
                        // roseCount arrives as a string-to-string map; addRoseCountView renders
                        // only when the key roseCount is present.
                        HashMap<String, String> hashMap = WBGson.getGson().fromJson(element,new TypeToken<HashMap<String, String>>() {
                        }.getType());
                        addRoseCountView(hashMap);
                    }
                    break;
                case "avatarCar":
                    if (1 != AppInfoSPManager.getInstance().getMineDetailHide()) {
                        Type type = new TypeToken<ArrayList<AvatarCarBean>>() {
                        }.getType();
                        ArrayList<AvatarCarBean> avatarCarBeans = gson.fromJson(element, type);
                        addAvatarCarView(avatarCarBeans,jumpUrl);
                    }
                    break;
                case "room":
                    if (1 != AppInfoSPManager.getInstance().getMineDetailHide()) {
                        GameRoomVip vipRooms = gson.fromJson(element, GameRoomVip.class);
                        addRoomView(vipRooms);
                    }
                    break;
            }
        }
    }

    /**
     * Adds the album module even for a null or empty list, in which case the slots keep their
     * inflated state and the module stays clickable. Images load into the four slots in order;
     * with six URLs, indexes 4 and 5 are skipped by the i < length check.
     */
    private void addAlbumView(ArrayList<String> albumImages) {
        View albumView = LayoutInflater.from(getActivity()).inflate(R.layout.album_layout, null, false);
        itemLayout.addView(albumView);
        if (albumImages != null && albumImages.size() > 0) {
            // The array field is refilled from each newly inflated album view, so it points at the
            // slots of the most recent album module.
            albumImageViews[0] = albumView.findViewById(R.id.iv_album1);
            albumImageViews[1] = albumView.findViewById(R.id.iv_album2);
            albumImageViews[2] = albumView.findViewById(R.id.iv_album3);
            albumImageViews[3] = albumView.findViewById(R.id.iv_album4);
            for (int i = 0; i < albumImages.size(); i++) {
                if (i < albumImageViews.length) {
                    albumImageViews[i].setVisibility(View.VISIBLE);
                    // Images are center-cropped with 3dp rounded corners.
                    ImageLoaderUtils.loadCenterCroppedRoundedImage(getActivity(), albumImages.get(i), albumImageViews[i],
                            ViewUtils.dp2px(getActivity(), 3));
                }
            }
        }
        albumView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsAnalyticsUitl.clickUserProfileModule(getActivity(), "profile", "album", "", getTrackUid());
                // With a blank uid the click only records analytics. Otherwise the timeline route
                // receives the uid, the name and a 1 or 0 friend flag.
                if (TextUtils.isEmpty(uid)) {
                    //保护代码
                } else {
                    ARouter.getInstance().build("/feed/timeLine")
                            .withString("user_id", uid)
                            .withString("user_name", username)
                            .withInt("is_friend", isFriend ? 1 : 0)
                            .navigation(getActivity());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Returns on null or empty input. The arrow and the cover click are set only on the user's own
     * profile, so other viewers see the items with no tap target.
     */
    private void addAvatarCarView(ArrayList<AvatarCarBean> avatarCarBeans,String jumpUrl){
        if (avatarCarBeans == null || avatarCarBeans.isEmpty()) {
            return;
        }

        View avatarCarView = LayoutInflater.from(getActivity()).inflate(R.layout
                .profile_avatar_car_layout, null, false);

        RecyclerView avatarRecycler = avatarCarView.findViewById(R.id.avatar_recycler);

        avatarCarView.findViewById(R.id.arrow).setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        MVVMAdapter<AvatarCarBean> adapter = new MVVMAdapter<>(getActivity());
        adapter.setItemFactory(new ItemFactory<AvatarCarBean>() {
            @Override
            public BaseRvItem<AvatarCarBean> createItem(ViewGroup parent, int viewType) {
                ProfileAvatarCarRvItem companionBadgeRvItem = new ProfileAvatarCarRvItem(getActivity());
                return companionBadgeRvItem;
            }
        });
        // spanCount is 8 on large screens and 4 otherwise, so on a large screen the at most four
        // items fill half a row.
        avatarRecycler.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // Half of the 10dp spacing goes on each side of an item, which gives 10dp between
        // neighbours.
        avatarRecycler.addItemDecoration(new SpacesCommonDecoration(itemSpacing / 2, 0, itemSpacing /
                2, 0));
        avatarRecycler.setAdapter(adapter);
        itemLayout.addView(avatarCarView);
        if (isSelf()) {
            avatarCarView.findViewById(R.id.cover).setOnClickListener(view -> {
                onAvatarCarClick(jumpUrl,view);
            });
        }
        // Math.min(4, size) caps what is shown: 7 cars show 4, and 2 cars show 2.
        adapter.replaceItems(avatarCarBeans.subList(0, Math.min(4, avatarCarBeans.size())));
    }

    /**
     * Children after index 0 are removed before rows are added, so repeated renders do not stack
     * duplicate rows while the first child is kept.
     */
    private void addCustomInfoViews(ArrayList<UserInfo.CustomInfo> customInfo) {
        customLayout.setVisibility(View.VISIBLE);
        if(customLayout.getChildCount()>1)customLayout.removeViews(1,customLayout.getChildCount()-1);
        for (int i = 0; i < customInfo.size(); i++) {
            View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.custom_item_layout, null, false);
            TextView keyTv = (TextView) view1.findViewById(R.id.key_tv);
            TextView valueTv = (TextView) view1.findViewById(R.id.value_tv);
            // Values are limited to half the screen width in pixels, for example 540px on a
            // 1080px-wide screen.
            valueTv.setMaxWidth(DisplayUtil.getScreenWidth(getActivity()) / 2);
            keyTv.setText(customInfo.get(i).key);
            valueTv.setText(customInfo.get(i).value);
            customLayout.addView(view1);
        }
    }

    /**
     * Returns on null. If isJoin is anything other than 1, only the empty-state text is shown.
     * Otherwise the card is filled with the icon, name, optional level badge, member count, heat
     * and optional tag. Tapping anywhere on the card navigates to jumpUrl.
     */
    private void addFamilyView(ProfileFamilyBean familyBean ,String jumpUrl) {

        if (familyBean== null) {
            return;
        }
        View familyView = LayoutInflater.from(getContext()).inflate(R.layout.profile_family_layout, null, false);
        ImageView iv_more = familyView.findViewById(R.id.iv_more);
        RelativeLayout rl_family_content = familyView.findViewById(R.id.rl_family_content);
        RelativeLayout rl_top_container = familyView.findViewById(R.id.rl_top_container);
        RoundedImageView iv_family = familyView.findViewById(R.id.iv_family);
        TextView tv_family_title = familyView.findViewById(R.id.tv_family_title);
        RelativeLayout rl_level = familyView.findViewById(R.id.rl_level);
        TextView tv_level = familyView.findViewById(R.id.tv_level);
        TextView tv_family_people = familyView.findViewById(R.id.tv_family_people);
        TextView tv_family_hot = familyView.findViewById(R.id.tv_family_hot);
        ImageView iv_tag1 = familyView.findViewById(R.id.iv_tag);
        TextView tv_family_none = familyView.findViewById(R.id.tv_family_none);
        itemLayout.addView(familyView);
        // 家族是否加入
        if (familyBean.getIsJoin() != 1) {
            rl_family_content.setVisibility(View.GONE);
            tv_family_none.setVisibility(View.VISIBLE);
        } else {
            rl_family_content.setVisibility(View.VISIBLE);
            tv_family_none.setVisibility(View.GONE);
        }
        // Tests the visibility that was just set, so this block runs exactly when isJoin is 1.
        if (rl_family_content.getVisibility() == View.VISIBLE) {
            // 家族图标
            ImageLoaderUtils.loadUrl(getContext() ,familyBean.getIconFamily(), iv_family);
            // 家族标题
            tv_family_title.setText(familyBean.getName());
            // The level badge needs both a level icon URL and level text; when either is empty the
            // badge is hidden.
            if (!TextUtils.isEmpty(familyBean.getIconLevel()) && !TextUtils.isEmpty(familyBean.getLevel())) {
                // The icon loads asynchronously and becomes rl_level's background only when a
                // non-null bitmap arrives, while the text and visibility are set right away.
                ImageLoaderUtils.loadBitmapIntoCustomTarget(getContext(), familyBean.getIconLevel(), new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if(resource != null){
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            rl_level.setBackground(drawable);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
                // 家族等级
                tv_level.setText(familyBean.getLevel());
                rl_level.setVisibility(View.VISIBLE);
            } else {
                rl_level.setVisibility(View.GONE);
            }
            // 成员数量
            tv_family_people.setText(familyBean.getPeople());
            // 热度值
            tv_family_hot.setText(familyBean.getHot());
            // tag标签
            if (!TextUtils.isEmpty(familyBean.getTag())) {
                // The rules are added to the params of a freshly inflated view, so only one of
                // ALIGN_PARENT_TOP or CENTER_VERTICAL is ever set on it: top-aligned when the tag
                // image is shown, centered otherwise.
                ImageLoaderUtils.loadUrl(getContext() ,familyBean.getTag(), iv_tag1);
                iv_tag1.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top_container.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rl_top_container.setLayoutParams(params);
            } else {
                iv_tag1.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top_container.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                rl_top_container.setLayoutParams(params);
            }
        }

        familyView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                WBRouter.navigate(getContext(), jumpUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Returns without adding anything on null or empty input. Otherwise it builds a grid with a
     * progress label and at most four gifts.
     */
    private void addGiftView(final List<RecentGiftListBean> users, ModelOrder modelOrder) {
        if (users == null || users.isEmpty()) {
            return;
        }
        String jumpUrl = modelOrder.jumpUrl;
        View giftView = LayoutInflater.from(getActivity()).inflate(R.layout.gift_layout, null, false);
        TextView giftLabel = giftView.findViewById(R.id.gift_label);
        // The formatted progress is appended to the label's existing text, with lightGiftCount and
        // then allGiftCount as the format arguments; Locale.ENGLISH keeps the digits in ASCII
        // form.
        giftLabel.append(String.format(Locale.ENGLISH, getString(R.string.str_user_gift_wall_progress),
                modelOrder.lightGiftCount, modelOrder.allGiftCount));
        RecyclerView giftRecycler = giftView.findViewById(R.id.gift_recycler);

        MVVMAdapter<RecentGiftListBean> adapter = new MVVMAdapter<>(getContext());
        adapter.setItemFactory(new ItemFactory<RecentGiftListBean>() {
            @Override
            public BaseRvItem<RecentGiftListBean> createItem(ViewGroup parent, int viewType) {
                // Each item the factory creates receives the same ModelOrder and the tracking uid.
                ProfileGiftRvItem profileGiftRvItem = new ProfileGiftRvItem(getContext(), modelOrder, getTrackUid());
                return profileGiftRvItem;
            }
        });
        giftRecycler.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        giftRecycler.addItemDecoration(new SpacesCommonDecoration(itemSpacing / 2, 0, itemSpacing /
                2, 0));
        giftRecycler.setAdapter(adapter);
        itemLayout.addView(giftView);
        // Clicks are throttled through RxUtil and bound to the inner gift_layout view, not to the
        // inflated root.
        RxUtil.throttleClicksDefault(giftView.findViewById(R.id.gift_layout), aVoid -> {
            onGiftClick(jumpUrl,aVoid);
        });
        //only show four items.
        adapter.replaceItems(users.subList(0, Math.min(4, users.size())));
    }

    /**
     * Builds the module only for a non-empty list. It shows at most four badges and routes a
     * throttled tap on the whole module to openHonorDetail.
     */
    private void addHonorsView(ArrayList<HonorsBean> userBadges, final String jumpUrl) {
        if (null != userBadges && userBadges.size() > 0) {
            View honorsView = LayoutInflater.from(getActivity()).inflate(R.layout.honors_layout, null, false);
            itemLayout.addView(honorsView);
            RecyclerView honorRv = honorsView.findViewById(R.id.honors_rv);
            MVVMAdapter<HonorsBean> adapter = new MVVMAdapter<>(getActivity());
            adapter.setItemFactory(new ItemFactory<HonorsBean>() {
                @Override
                public BaseRvItem<HonorsBean> createItem(ViewGroup parent, int viewType) {
                    ProfileHonorRvItem companionBadgeRvItem = new ProfileHonorRvItem(getContext());
                    return companionBadgeRvItem;
                }
            });
            honorRv.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            honorRv.addItemDecoration(new SpacesCommonDecoration(itemSpacing / 2, 0, itemSpacing /
                    2, 0));
            honorRv.setAdapter(adapter);
            //only show four items.
            adapter.replaceItems(userBadges.subList(0, Math.min(4, userBadges.size())));
            RxUtil.throttleClicksDefault(honorsView, aVoid -> {
                onHonorClick(jumpUrl,aVoid);
            });
        }
    }

    /**
     * Any non-null list adds the module, including an empty one, which yields the wall with no
     * items.
     */
    private void addNftWallView(List<String> nftList,String jumpUrl) {
        if (nftList == null) {
            return;
        }
        // This module is inflated against itemLayout for its layout params, then added like the
        // others.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.profile_nft_wall_layout,
                itemLayout, false);
        itemLayout.addView(view);
        RecyclerView nftRv = view.findViewById(R.id.nft_rv);
        MVVMAdapter<String> adapter = new MVVMAdapter<>(getActivity());
        adapter.setItemFactory(new ItemFactory<String>() {
            @Override
            public BaseRvItem<String> createItem(ViewGroup parent, int viewType) {
                ProfileNftWallRvItem anotherNftRvItem = new ProfileNftWallRvItem(getActivity());
                return anotherNftRvItem;
            }
        });
        nftRv.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        nftRv.addItemDecoration(new SpacesCommonDecoration(itemSpacing / 2, 0, itemSpacing / 2, 0));
        nftRv.setAdapter(adapter);
        adapter.replaceItems(nftList.subList(0, Math.min(4, nftList.size())));
        RxUtil.throttleClicksDefault(view,aVoid -> {
            onNftClick(jumpUrl,aVoid);
        });
    }

    /**
     * Navigates straight to jumpUrl through WBRouter, with no tracking and no reload flag.
     */
    private void onNftClick(String jumpUrl,Void v) {
        WBRouter.navigate(getContext(), jumpUrl);
    }

    /**
     * Adds the horizontal relation list only when the list is non-empty, the stored intimacy flag
     * is 1 and uid is not 10000001. It also stores the list and jumpUrl in fields that
     * onAvatarClick and openRelationship read later.
     */
    private void addRelationView(ArrayList<Relations.Relation> relatios, final String jumpUrl) {
        if (relatios == null || relatios.size() == 0 || UserInfoSPManager.getInstance().getIntimacy() != 1
                || TextUtils.equals(uid, "10000001")) {
            return;
        }
        relationJumpUrl = jumpUrl;
        View view4 = LayoutInflater.from(getActivity()).inflate(R.layout.relation_layout, null, false);
        RelativeLayout relationLayout = (RelativeLayout) view4.findViewById(R.id.layout_list_relation);
        RecyclerView relationRecyclerView = (RecyclerView) view4.findViewById(R.id.list_relation);
        relationRecyclerView.setNestedScrollingEnabled(false);
        this.relations = relatios;
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        //设置水平显示
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        relationRecyclerView.setLayoutManager(manager);
        // Only the third offset is non-zero, at 14dp, which spaces the avatars along the
        // horizontal row.
        relationRecyclerView.addItemDecoration(new SpacesCommonDecoration(0, 0,
                DisplayUtil.dip2px(getActivity(), 14), 0));
        // The adapter receives the same list that was stored in relations, so a position reported
        // to onAvatarClick indexes that field.
        UserRelationAdapter relationAdapter = new UserRelationAdapter(getActivity(), relatios);
        relationAdapter.setOnRelationClickListener(this);
        relationRecyclerView.setAdapter(relationAdapter);
        itemLayout.addView(view4);
        //跳转到关系列表界面
        JumpRelationClickListener relationClickListener = new JumpRelationClickListener();
        // One listener instance is shared by the root, the list container and the RecyclerView, so
        // taps outside the avatar rows still open the relationship list.
        view4.setOnClickListener(relationClickListener);
        relationLayout.setOnClickListener(relationClickListener);
        relationRecyclerView.setOnClickListener(relationClickListener);
    }

    /**
     * The value under roseCount is shown as-is; a present key with a null value sets null text.
     */
    private void addRoseCountView(HashMap<String, String> hashMap) {
        if(hashMap != null && hashMap.containsKey("roseCount")) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.profile_rose_count_layout, null, false);
            TextView roseCountTv = view.findViewById(R.id.rose_count_tv);
            itemLayout.addView(view);
            roseCountTv.setText(hashMap.get("roseCount"));
        }
    }

    /**
     * Returns early when there is neither a description nor any tags. An empty description means
     * the tags drive the view, so sameTagList is non-null and non-empty inside the loop. A
     * non-empty description replaces the tags with that text.
     */
    private void addSameTagsView(SameTag sameTag,final String jumpUrl) {
        if(sameTag == null){
            return;
        }

        List<SameTag.Tag> sameTagList = sameTag.getTags();
        String emptyTagDesc = sameTag.getEmptyTagDesc();

        if(TextUtils.isEmpty(emptyTagDesc) &&(sameTagList == null || sameTagList.isEmpty())){
            return;
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.same_tags, null, false);
        FlowLayout sameTagLayout = view.findViewById(R.id.same_tag);
        TextView setTag = view.findViewById(R.id.tv_set_tags);

        sameTagLayout.removeAllViews();

        if (TextUtils.isEmpty(emptyTagDesc)) {
            setTag.setVisibility(View.GONE);
            sameTagLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < sameTagList.size(); i++) {
                TextView sameTagTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.same_tag_item_layout, null, false);
                sameTagTextView.setText(sameTagList.get(i).getTagName());
                sameTagLayout.addView(sameTagTextView);
            }
        } else {
            setTag.setVisibility(View.VISIBLE);
            sameTagLayout.setVisibility(View.GONE);
            setTag.setText(emptyTagDesc);
        }
        itemLayout.addView(view);

        // A throttled tap anywhere on the module goes to onSameTagClick.
        RxUtil.throttleClicksDefault(view,aVoid -> {
            onSameTagClick(jumpUrl,aVoid);
        });

    }

    /**
     * The module is attached only when vipRooms has at least one room. Otherwise the inflated view
     * is hidden and never added to itemLayout.
     */
    private void addRoomView(GameRoomVip vipRooms) {
        View love = LayoutInflater.from(getActivity()).inflate(R.layout.room_layout, null, false);
        if (vipRooms != null) {
            List<GameRoomVip.Rooms> rooms = vipRooms.rooms;
            if (rooms != null && rooms.size() > 0) {
                RecyclerView roomVipTitle = (RecyclerView) love.findViewById(R.id.room_vip_title);
                // Rooms are laid out three per row.
                roomVipTitle.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                roomVipTitle.addItemDecoration(new SpacesCommonDecoration(0, 0, DisplayUtil.dip2px(getActivity(),
                        10), DisplayUtil.dip2px(getActivity(), 10)));
                roomVipTitle.setAdapter(new GameRoomVipAdapter(getActivity(), vipRooms));
                itemLayout.addView(love);
                return;
            }
        }
        love.setVisibility(View.GONE);
    }

    /**
     * Returns on null. Other users without a recording get nothing, while the owner always gets
     * the module: an edit control if a recording exists, or the server's prompt text if not. Path
     * and duration are kept in fields for playback, stopping and the recording screen.
     */
    private void addVoiceSignatureView(VoiceSignature voiceSignature) {
        if(voiceSignature == null){
            return;
        }
        this.voiceSignPath = voiceSignature.getVoiceSignPath();
        this.voiceDuration = voiceSignature.getVoiceSignDuration();
        String emptyVoiceDescri = voiceSignature.getVoiceSignDescr();
        if (TextUtils.isEmpty(voiceSignPath) && !isSelf()) {
            return;
        }

        View voiceView = LayoutInflater.from(getActivity()).inflate(R.layout.user_audio_sign, null, false);
        itemLayout.addView(voiceView);

        voicePlayView = voiceView.findViewById(R.id.voice_play_view);
        voicePlayView.setSvgaRes("profile_voice_view_player_svga.svga");
        voicePlayView.setPlayIconLeftMarin(ViewUtils.dp2px(getActivity(), 8));
        voicePlayView.setTimeColor(R.color.color_f5a923);
        voicePlayView.setUnCheckTypes(AudioStateMgr.AudioType.FEED_PLAYER);
        // Example: on a 1080px screen at density 3, 190dp is 570px, so the player is 510px wide;
        // wide screens use a fixed 280dp instead.
        int voiceWidth = getVoiceViewWidth(190);
        voicePlayView.setBgId(R.drawable.voice_view_bg_profile);
        voicePlayView.setVoicePlayBtnIcon(R.drawable.voice_play_bt_icon_profile);
        voicePlayView.setViewWidth(voiceWidth, 1.0);

        View voiceSignatureEdit = voiceView.findViewById(R.id.voice_signature_edit);
        TextView tvSetVoice = voiceView.findViewById(R.id.tv_set_voice);
        tvSetVoice.setText(emptyVoiceDescri);

        // Only on the owner's profile does this choose between the edit control and the prompt;
        // for others both keep their layout visibility.
        if (isSelf()) {
            if (!TextUtils.isEmpty(voiceSignPath)) {
                voiceSignatureEdit.setVisibility(View.VISIBLE);
                tvSetVoice.setVisibility(View.GONE);
            } else {
                voiceSignatureEdit.setVisibility(View.GONE);
                tvSetVoice.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(voiceSignPath)) {
            // With a recording present, the player is clickable through onClick, and a completion
            // listener records a playOverVoice end event.
            voicePlayView.setHasPause(true);
            voicePlayView.setCurrentData(
                    this.getClass().getSimpleName(), voiceSignPath, String.valueOf(voiceDuration));
            voicePlayView.setVisibility(View.VISIBLE);
            voicePlayView.setOnClickListener(this);
            voicePlayView.addListener(new AudioPlaySimpleListener() {
                @Override
                public void onCompletion() {
                    super.onCompletion();
                    SensorsAnalyticsUitl.signatureVoiceClick(getActivity(), "playOverVoice", "end", isSelf() ? "self_profile" : (isFriend ? "friend_profile" : "other_profile"), getTrackUid());
                }
            });
        } else {
            //没有语音就隐藏voicePlayView控件
            voicePlayView.setVisibility(View.GONE);
        }

        // One action serves both the edit control and the prompt. throttleFirst passes only the
        // first tap in each 500ms window, so a double tap opens the recorder once.
        Action1<Void> action = aVoid -> onVoiceEditClick(aVoid);
        RxView.clicks(voiceSignatureEdit).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(action);
        RxView.clicks(tvSetVoice).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(action);
    }

    /**
     * Opens the car page and reports the click to Sensors auto-tracking.
     */
    @SensorsDataInstrumented
    private void onAvatarCarClick(String jumpUrl,View v) {
        openMyCar(jumpUrl);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onGiftClick(String jumpUrl,Void v) {
        openGiftDetail(jumpUrl);
    }

    private void onHonorClick(String jumpUrl,Void v) {
        openHonorDetail(jumpUrl);
    }

    /**
     * Navigates and sets pendingResume only for a non-empty jumpUrl; with a missing URL the tap
     * does nothing.
     */
    private void onSameTagClick(String jumpUrl,Void v) {
        if(!StringUtils.isNullOrEmpty(jumpUrl)){
            pendingResume = true;
            WBRouter.navigate(getActivity(), jumpUrl);
        }
    }

    /**
     * Opens the recording screen with the current path and duration, and sets pendingResume so the
     * profile reloads after the user comes back.
     */
    private void onVoiceEditClick(Void aVoid) {
        Intent intent = new Intent(getActivity(), UserRecordAudioActivity.class);
        intent.putExtra("key_voice_path", voiceSignPath);
        intent.putExtra("key_voice_length", voiceDuration);
        startActivity(intent);
        pendingResume = true;
    }

    /**
     * Records an exit event only when this page's path is the one currently playing, then asks the
     * player to stop that path. Callers must check voicePlayView for null first.
     */
    private void stopVoice() {
        if (voicePlayView.isCurrentAudio(voiceSignPath)) {
            SensorsAnalyticsUitl.signatureVoiceClick(getActivity(), "playOverVoice", "exit", isSelf() ? "self_profile" : (isFriend ? "friend_profile" : "other_profile"), getTrackUid());
        }
        voicePlayView.stopAudio(voiceSignPath);
    }

    /**
     * Returns a width in pixels: a fixed 280dp on wide screens, otherwise the screen width minus
     * reduceDp converted to pixels.
     */
    private int getVoiceViewWidth(float reduceDp) {
        int voiceViewWidth;
        if (ScreenUtil.isWideScreen(getActivity())) {
            voiceViewWidth = ViewUtils.dp2px(getActivity(), 280);
        } else {
            voiceViewWidth = ScreenUtil.getScreenWidth(getActivity()) - ViewUtils.dp2px(getActivity(), reduceDp);
        }
        return voiceViewWidth;
    }

    /**
     * position indexes the relations field set by addRelationView, and the uid at that position
     * opens that user's detail page.
     */
    @Override
    public void onAvatarClick(int position) {
        SensorsAnalyticsUitl.clickUserProfileDetail(getActivity(), "user_avatar", "relationship",getTrackUid());
        String uid = relations.get(position).uid;
        AppRuntimeUtils.openUserDetail(getActivity(), uid);
    }

    /**
     * Acts only on taps on the voice player. If this path is current and tagged with this page,
     * playback stops. If it is current under another tag, the floating feed voice is paused, the
     * player stopped and playback restarted under this page's tag. If another audio is current,
     * the floating voice is paused when its service runs, and playback starts.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.voice_play_view) {
            if (voicePlayView.isCurrentAudio(voiceSignPath)) {
                if (this.getClass().getSimpleName().equals(AudioPlayManager.getInstance().getCurrentTag())) {
                    SensorsAnalyticsUitl.signatureVoiceClick(getActivity(), "playOverVoice", "suspend", isSelf() ? "self_profile" : (isFriend ? "friend_profile" : "other_profile"), getTrackUid());
                    AudioPlayManager.getInstance().stopPlay();
                } else {
                    if (FeedFloatServiceUtils.isServiceRunning(getActivity(), FeedFloatServiceUtils.FLOAT_SERVICE_NAME)) {
                        FeedFloatManager.getInstance().pauseVoice();
                    }
                    AudioPlayManager.getInstance().stopPlay();
                    playVoice();
                }
            } else {
                //悬浮窗功能，停止正在播放的录音
                if (FeedFloatServiceUtils.isServiceRunning(getActivity(), FeedFloatServiceUtils.FLOAT_SERVICE_NAME)) {
                    FeedFloatManager.getInstance().pauseVoice();
                }
                playVoice();
            }
        }
        // The auto-track call runs for every click, whatever the view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 跳转到用户关系列表
     */
    private void openRelationship() {
        // A non-empty relationJumpUrl takes precedence. Otherwise the stored intimacy URL gets
        // touid and the encoded username appended, and nothing happens when that URL is empty as
        // well.
        SensorsAnalyticsUitl.clickToUid(getActivity(), "relationship", getTrackUid());
        if (!StringUtils.isNullOrEmpty(relationJumpUrl)) {
            WBRouter.navigate(getActivity(), relationJumpUrl);
        } else {
            if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getIntimacyRelationsUrl())) {
                StringBuffer relationBuffer = new StringBuffer(UserInfoSPManager.getInstance().getIntimacyRelationsUrl());
                String nickname = username;
                try {
                    // URLEncoder form-encodes the name, so Ann Lee becomes Ann+Lee; if encoding
                    // throws, the raw name is used.
                    nickname = URLEncoder.encode(nickname, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The join depends on the base: rel becomes rel?touid=42&username=Ann, rel?
                // becomes rel?touid=42&username=Ann, and rel?a=1 becomes
                // rel?a=1&touid=42&username=Ann.
                if (relationBuffer.toString().contains("?")) {
                    if (relationBuffer.toString().endsWith("?")) {
                        relationBuffer.append("touid=");
                        relationBuffer.append(uid);
                        relationBuffer.append("&username=");
                        relationBuffer.append(nickname);
                    } else {
                        relationBuffer.append("&");
                        relationBuffer.append("touid=");
                        relationBuffer.append(uid);
                        relationBuffer.append("&username=");
                        relationBuffer.append(nickname);
                    }
                } else {
                    relationBuffer.append("?");
                    relationBuffer.append("touid=");
                    relationBuffer.append(uid);
                    relationBuffer.append("&username=");
                    relationBuffer.append(nickname);
                }
                WBRouter.navigate(getActivity(), relationBuffer.toString());
            }
        }
    }

    /**
     * 跳转到关系列表
     */
    private class JumpRelationClickListener implements View.OnClickListener {
        /**
         * Shared by the relation module's views; opens the list and reports the click.
         */
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            openRelationship();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Sets the reload flag and logs the badge click, then uses the server URL if present and
     * otherwise the honor route with the uid.
     */
    private void openHonorDetail(String url) {
        pendingResume = true;
        SensorsAnalyticsUitl.clickToUid(getActivity(), "badge", getTrackUid());
        if (!StringUtils.isNullOrEmpty(url)) {
            WBRouter.navigate(getActivity(), url);
            return;
        }
        ARouter.getInstance().build("/welfare/honor")
                .withString("uid", uid)
                .navigation(getActivity());
    }

    /**
     * Unlike honors and car, opening gifts does not set pendingResume. Without a server URL it
     * starts GiftDetailActivity with the uid.
     */
    private void openGiftDetail(String url) {
        SensorsAnalyticsUitl.clickToUid(getActivity(), "gift_recently", getTrackUid());
        if (!StringUtils.isNullOrEmpty(url)) {
            WBRouter.navigate(getActivity(), url);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), GiftDetailActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    /**
     * pendingResume is set even when jumpUrl is empty and nothing opens, so the next resume on the
     * owner's profile reloads anyway.
     */
    private void openMyCar(String jumpUrl) {
        pendingResume = true;
        SensorsAnalyticsUitl.clickToUid(getActivity(), "my_car", getTrackUid());
        if(!StringUtils.isNullOrEmpty(jumpUrl)) {
            WBRouter.navigate(getActivity(), jumpUrl);
        }
    }

    /**
     * Compares the bound uid with the logged-in user id held in UserInfoSPManager; a null uid is
     * never self.
     */
    private boolean isSelf() {
        return this.uid != null && this.uid.equals(UserInfoSPManager.getInstance().getUserId());
    }

    /**
     * Returns the viewed uid for analytics on other users' profiles, and an empty string on the
     * owner's profile or before binding, so the result is never null.
     */
    @NotNull
    private String getTrackUid() {
        return !isSelf() && this.uid != null ? uid : "";
    }

    /**
     * Hides the whole custom info block when the user has no custom info.
     */
    private void hideCustomInfo() {
        customLayout.setVisibility(View.GONE);
    }

}
