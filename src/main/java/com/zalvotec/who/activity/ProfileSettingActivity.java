/*
 * Lets the signed-in user view and edit their profile: nickname, location, gender, prestige price,
 * birthday, avatars, custom info rows, text and voice signatures, country and tags. onCreate fills
 * the rows from the UserInfoSPManager cache, then refreshUserInfo fetches the profile and rewrites
 * both the rows and the cache. Each edit is a server call added to mCompositeSubscription. Gender,
 * location and price first call getChangePrice and only then send the change. Avatar edits upload
 * the image, call an image API, then refetch and post UserDetailRefreshEvent. Child screens report
 * back through onActivityResult request codes and EventBus events handled in onEventMainThread.
 */
package com.zalvotec.who.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.utils.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.Price;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.psm.common.util.BaseConstellationUtils;
import com.zalvotec.common.util.SpacesItemDecoration;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanbaPayDialogFragment;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.protocol.http.bean.RegionBean;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.config.FunctionSwitchManger;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.user.bean.VoiceSignature;
import com.zalvotec.sdk.psm.user.event.CountryEvent;
import com.zalvotec.sdk.psm.user.event.InputEvent;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.push.model.OptionItem;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.ItemView;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.TimePickerDialog;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.ProfileUserAvatarAdapter;
import com.zalvotec.who.event.UpdateMoneyEvent;
import com.zalvotec.who.event.UserDetailRefreshEvent;
import com.zalvotec.who.fragment.dialog.ExchangeRoseDialogFragment;
import com.zalvotec.who.fragment.dialog.GenderDialogFragment;
import com.zalvotec.who.login.event.ShowAvatarEvent;
import com.zalvotec.widget.BottomSheetLayout;
import com.zalvotec.widget.timepicker.data.Type;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/personal/editUserInfo")
@RuntimePermissions
public class ProfileSettingActivity extends BaseActivity implements IDialogViewClickListener, DialogInterface.OnDismissListener {

    /**
     * Request codes for child screens. onActivityResult refetches the profile for
     * REQUEST_CUSTOM_INFO and REQUEST_VOICE_SIGNATURE only on RESULT_OK, but for REQUEST_SAME_TAG
     * and REQUEST_SIGNATURE on any result, including a cancel, so the four values must stay
     * distinct.
     */
    public static final int REQUEST_CUSTOM_INFO = 100;
    public static final int REQUEST_VOICE_SIGNATURE = 101;
    public static final int REQUEST_SAME_TAG = 102;
    public static final int REQUEST_SIGNATURE = 103;
    private final static String TAG = "ProfileSettingActivity";
    private static final String SIGNATURE_DIALOG_TAG = "dialog_signature";
    /**
     * Created during construction on the main thread, so runnables posted to it run on the main
     * looper. The price and gender success handlers post their row updates through it.
     */
    final Handler handler = new Handler();

    /**
     * Parsed from the string roseCount in refreshUserInfo and handed to ExchangeRoseDialogFragment
     * when the rose row is tapped. It stays 0 until the first refresh succeeds.
     */
    private int roseCount;
    @BindView(R.id.nickname_item)
    ItemView nicknameItem;
    @BindView(R.id.location_item)
    ItemView locationItem;
    @BindView(R.id.gender_item)
    ItemView genderItem;
    @BindView(R.id.rose_item)
    ItemView roseItem;
    @BindView(R.id.custom_layout)
    LinearLayout customLayout;
    /**
     * Assigned, not copied, by setCustomInfos from the fetched profile, and null until the first
     * refresh. deleteCustomInfo removes an entry and the customLayout child at the same index, so
     * the list and the rows are expected to line up.
     */
    ArrayList<UserInfo.CustomInfo> customInfoList;
    @BindView(R.id.prestige_item)
    ItemView prestigeItem;
    /**
     * Raw prestige tiers from the profile response. The dialog shows each one divided by 5, and
     * purchasePrice sends the raw tier. While this is null or empty, the prestige row does
     * nothing.
     */
    ArrayList<Integer> vipPriceList;
    @BindView(R.id.state_item)
    ItemView stateItem;
    @BindView(R.id.phone_item)
    ItemView phoneItem;
    @BindView(R.id.avatar_list)
    RecyclerView avatarListView;
    @BindView(R.id.country_item)
    ItemView countryItem;
    @BindView(R.id.birthday)
    ItemView birthday;
    @BindView(R.id.voice_signature)
    ItemView voiceSignature;
    @BindView(R.id.same_tag)
    ItemView sameTag;
    /**
     * Current country, set by updateCountry from a fetched profile or by a CountryEvent. The
     * country row opens ChangeCountryActivity with its region only when this is non-null.
     */
    private RegionBean region;
    private ProfileUserAvatarAdapter avatarAdapter;
    /**
     * Router target for the same-tag row, taken from the latest profile. An empty value makes the
     * row do nothing.
     */
    private String sameTagUrl;
    /**
     * Router target for the text signature row, set in refreshUserInfo. The row navigates only
     * when this is non-empty.
     */
    private String signatureUrl;
    /**
     * Path and duration of the recorded voice signature, kept by updateVoiceSignature and passed
     * to UserRecordAudioActivity. They are null and 0 when no recording exists.
     */
    private String voiceSignPath;
    private int voiceSignDuration;
    /**
     * Router target for the title row, copied from vipOpt in refreshUserInfo.
     */
    private String titleJumpUrl;
    private String pendingText;
    /**
     * Backing list of the avatar grid, given to ProfileUserAvatarAdapter in setupAvatarList.
     * refreshUserInfo clears and refills this same instance, and the drag callback swaps its
     * entries. Both rely on the adapter seeing changes made here. buildAvatarIdArray reads its
     * order to save it.
     */
    private List<UserInfo.IconImgInfos> iconImgList = new ArrayList<>();

    /**
     * 购买尊贵度
     */
    final void purchasePrice(final Price item) {
        // Sends the chosen raw tier as the "price" field with zero coordinates. On success the
        // cache gets the raw value and the row gets item.getName(). On failure, code 20005 opens
        // the recharge page, 20013 may show a server-described dialog, and any other code toasts
        // errMsg if there is one. Exceptions are only printed.
        mCompositeSubscription.add(
                AppApiServiceProvider.getApiService().changeUserInfoWithLocation(
                        "price",
                        String.valueOf(item.getPrice()),
                        0,
                        0
                ).compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onException(Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            @Override
                            protected void onFail(int i, String errMsg, JsonElement response) {
                                if (i == 20005) {
                                    WBRouter.navigate(ProfileSettingActivity.this, URIProtocol.RECHARGE_PAGE);
                                } else if (i == 20013) {
                                    // The 20013 body must carry unifyJumpUrl, buttonName and desc.
                                    // A missing field makes get return null and getAsString throw;
                                    // the catch swallows that, so no dialog appears. An empty
                                    // field also skips the dialog. Confirming opens unifyJumpUrl,
                                    // and cancelling does nothing.
                                    try {
                                        JsonObject jsonObject = response.getAsJsonObject();
                                        final String unifyJumpUrl = jsonObject.get("unifyJumpUrl").getAsString();
                                        final String buttonName = jsonObject.get("buttonName").getAsString();
                                        final String desc = jsonObject.get("desc").getAsString();
                                        if (!TextUtils.isEmpty(unifyJumpUrl) && !TextUtils.isEmpty(buttonName) && !TextUtils.isEmpty(desc)) {
                                            IWanBaDialogFragment.builder(ProfileSettingActivity.this)
                                                    .setMessage(desc)
                                                    .setPositiveText(buttonName)
                                                    .setNegativeText(getResources().getString(R.string.cancel))
                                                    .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                                                        @Override
                                                        public void onConfirm(String text, String inputType, Bundle bundle) {
                                                            WBRouter.navigate(ProfileSettingActivity.this, unifyJumpUrl);
                                                        }

                                                        @Override
                                                        public void onCancel() {

                                                        }
                                                    })
                                                    .show(getSupportFragmentManager(), "changePrice");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (!TextUtils.isEmpty(errMsg))
                                    ToastManager.show(errMsg);
                            }

                            @Override
                            protected void onSuccess(JsonElement response, String message) {
                                // The cache is written first. Then the row text and the toast are
                                // posted to the main-looper handler.
                                UserInfoSPManager.getInstance().setPrice(String.valueOf(item.getPrice()));
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        prestigeItem.setValue(item.getName());
                                        ToastManager.show(getResources().getString(R.string.str_profile_setting_price));
                                    }
                                });
                            }
                        })
        );
    }

    /**
     * Calls deleteImageInfo for this image id and the current user. It then refetches the profile,
     * so the grid is rebuilt from the server list, and posts UserDetailRefreshEvent. An empty or
     * null id shows an error toast and sends nothing. A failure toasts errMsg only when it is
     * non-empty.
     */
    private void updateAvatarById(String Id) {
        if (TextUtils.isEmpty(Id)) {
            // 错误
            showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2148));
            return;
        }
        mCompositeSubscription.add(
                AppApiServiceProvider.getApiService().deleteImageInfo(
                        Id, UserInfoSPManager.getInstance().getUserId()).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                    }

                    @Override
                    protected void onFail(int i, String errMsg, JsonElement response) {
                        if (!TextUtils.isEmpty(errMsg))
                            showToast(errMsg);
                    }

                    @Override
                    protected void onSuccess(JsonElement response, String message) {
                        // 修改成功，刷新数据
                        refreshUserInfo();
                        // 返回给上个界面更新
                        postUserDetailRefresh();
                    }
                })
        );
    }

    /**
     * Builds a year-month-day picker that opens at currentTimeMillis. The range runs from January
     * 1 of the year 100 years before the current one up to the moment the picker is built, so no
     * future birthday can be picked. The chosen millis go to onBirthdaySelected and from there to
     * saveBirthday.
     */
    private TimePickerDialog createBirthdayPicker(long currentTimeMillis) {
        final Calendar c = Calendar.getInstance();
        // Calendar months start at 0, so month 0 is January.
        c.set(Calendar.getInstance().get(Calendar.YEAR) - 100, 0, 1);

        TimePickerDialog.Builder builder = new TimePickerDialog.Builder(this)
                .setCancelText(getString(R.string.basic_base_cancel))
                .setSureText(getString(R.string.basic_base_confirm))
                .setYearLabel("")
                .setMonthLabel("")
                .setDayLabel("")
                .setCyclic(true)
                .setWidth(ViewUtils.dp2px(this, 300))
                .setHeight(ViewUtils.dp2px(this, 300))
                .setMinDate(c.getTimeInMillis())
                .setCurrentDate(currentTimeMillis)
                .setMaxDate(Calendar.getInstance().getTime().getTime())
                .setBackgroundColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.YEAR_MONTH_DAY)
                .setDividerColor(getResources().getColor(R.color.color_80333333))
                .setTextColor(getResources().getColor(R.color.color_333333))
                .setTextSize(18)
                .setBackgroundColor(0).setOnDateSetListener((fragment, millseconds) -> onBirthdaySelected(fragment, millseconds));
        return builder.create();
    }

    private void setupAvatarList() {
        // Four columns with 2 dp spacing between cells.
        avatarListView.setLayoutManager(new GridLayoutManager(this, 4));
        avatarListView.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dip2px(this, 2)));
        avatarAdapter = new ProfileUserAvatarAdapter(this, iconImgList);
        avatarListView.setAdapter(avatarAdapter);
        // A drag-only touch helper. Long-press starts dragging an avatar tile, and onMove reorders
        // iconImgList step by step. onMoved keeps the cached small icon in line with the first
        // tile. clearView saves the final order when the tile is released.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                WBLogger.d("===clearView==viewholder:%d", viewHolder.getAdapterPosition());
                // clearView runs once when the dragged tile is released, so the order goes to the
                // server once per drag rather than on every step. The full rebind is posted so
                // that it runs after this callback returns.
                saveAvatarOrder(buildAvatarIdArray());
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        avatarAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                WBLogger.d("===getMovementFlags==viewHolder:%d", viewHolder.getAdapterPosition());
                // Only AvatarHolder tiles get drag flags, in all four grid directions. The add
                // tile and any other holder cannot be dragged, and swipe is off for every item.
                int dragFlags = viewHolder instanceof ProfileUserAvatarAdapter.AvatarHolder ? ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                WBLogger.d("===onMove==viewholder:%d    target:%d", viewHolder.getAdapterPosition(), target.getAdapterPosition());
                // Dropping onto the add tile is refused, so the add tile keeps its position.
                if (target instanceof ProfileUserAvatarAdapter.AddHolder)
                    return false;
                // A target more than one cell away happens when a drag crosses a row in the
                // 4-column grid. A single swap there would exchange two tiles. Instead the loop
                // rotates the range, so the dragged tile lands on the target and the tiles between
                // shift by one. Example: from 5 to 1, differ is 4, and swapping index 1 with 2, 3,
                // 4 and 5 turns a0 a1 a2 a3 a4 a5 into a0 a5 a1 a2 a3 a4.
                int differ = viewHolder.getAdapterPosition() - target.getAdapterPosition();
                if (Math.abs(differ) > 1) {
                    if (differ > 0) {
                        for (int index = target.getAdapterPosition(); index < viewHolder.getAdapterPosition(); index++) {
                            Collections.swap(iconImgList, target.getAdapterPosition(), index + 1);
                        }
                    } else {
                        // Mirror case for a forward drag. From 1 to 5, swapping index 5 with 4, 3,
                        // 2 and 1 turns a0 a1 a2 a3 a4 a5 into a0 a2 a3 a4 a5 a1.
                        for (int index = target.getAdapterPosition(); index > viewHolder.getAdapterPosition(); index--) {
                            Collections.swap(iconImgList, target.getAdapterPosition(), index - 1);
                        }
                    }
                } else {
                    // For adjacent cells, one swap is the same as a move.
                    Collections.swap(iconImgList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                }
                // notifyItemMoved describes a single-item move, which is what every branch above
                // produces in the list. This keeps the adapter's view order matching iconImgList.
                avatarAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
                WBLogger.d("===onMoved==viewholder:%d    target:%d   from:%d   to:%d  x:%d  y:%d", viewHolder.getAdapterPosition(), target.getAdapterPosition(), fromPos, toPos, x, y);
                // When either end of the move is position 0, the cached small icon URL is set to
                // whichever avatar now sits first. The cached profile icon therefore follows the
                // grid before the new order reaches the server.
                if (viewHolder.getAdapterPosition() == 0)
                    UserInfoSPManager.getInstance().setSmallIconUrl(iconImgList.get(viewHolder.getAdapterPosition()).getIconImg());
                if (target.getAdapterPosition() == 0)
                    UserInfoSPManager.getInstance().setSmallIconUrl(iconImgList.get(target.getAdapterPosition()).getIconImg());
            }
        });
        itemTouchHelper.attachToRecyclerView(avatarListView);

        // Both the add tile and an avatar tile check the network before opening a picker; when
        // offline they only toast. Add uploads a new image, while an avatar tap can replace or
        // delete that avatar.
        avatarAdapter.setOnAvatarItemClickListener(new ProfileUserAvatarAdapter.OnAvatarItemClickListener() {
            @Override
            public void onAddClick() {
                if (NetworkUtils.isNetworkConnected(ProfileSettingActivity.this)) {
                    pickAvatarFromGallery();
                } else {
                    showToast(getString(R.string.tips_network_error));
                }
            }

            @Override
            public void onAvatarClick(int position, UserInfo.IconImgInfos bean) {

                if (NetworkUtils.isNetworkConnected(ProfileSettingActivity.this)) {
                    pickAvatarImage(bean);
                } else {
                    showToast(getString(R.string.tips_network_error));
                }

            }
        });
    }

    /**
     * Opens a single-image picker for an existing avatar. The extra custom option calls
     * updateAvatarById with the bean's id, which deletes that image on the server. A picked and
     * compressed image goes to uploadImageFile with this bean, which replaces that avatar when the
     * bean has a sort and an id.
     */
    public void pickAvatarImage(final UserInfo.IconImgInfos bean) {
        WanbaPickerImage
                .from(this)
                .setSelectModeAndCropType(WanbaPickerImage.SelectMode.SINGLE, 1)
                .setCountableOptions(false, 1, 4)
                .setCustomOptions(new String[]{WBContext.getAppContext().getString(R.string.app_str_auto_2138)}, new BottomSheetLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        updateAvatarById(bean.getId());
                    }
                })
                .setCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {

                    @Override
                    public void onCompressResults(List<String> filePaths) {
                        // Either compress callback may deliver the result. From a list only the
                        // first path is used, and an empty list or a null path is ignored. The
                        // network is checked again before each upload.
                        if (filePaths.size() > 0) {

                            if (NetworkUtils.isNetworkConnected(ProfileSettingActivity.this)) {
                                uploadImageFile(filePaths.get(0), bean);
                            } else {
                                showToast(getString(R.string.tips_network_error));
                            }

                        }
                    }

                    @Override
                    public void onCompressResult(String filePath) {
                        if (filePath != null) {

                            if (NetworkUtils.isNetworkConnected(ProfileSettingActivity.this)) {
                                uploadImageFile(filePath, bean);
                            } else {
                                showToast(getString(R.string.tips_network_error));
                            }

                        }
                    }
                })
                .build()
                .start();
    }

    /**
     * The picker fragment is not needed here; the millis go straight to saveBirthday.
     */
    private void onBirthdaySelected(DialogFragment fragment, long millseconds) {
        saveBirthday(millseconds);
    }

    private void showLocationOptions() {
        // Three options in a fixed order. The click handler maps position 0 to saving the current
        // position and position 1 to clearing it. Position 2 has no case, so choosing it sends
        // nothing.
        String[] options = new String[3];
        options[0] = WBContext.getAppContext().getString(R.string.app_str_auto_2157);
        options[1] = WBContext.getAppContext().getString(R.string.app_str_auto_2158);
        options[2] = WBContext.getAppContext().getString(R.string.app_str_auto_1980);
        List<OptionItem> optionItems = new ArrayList<>();
        for (String option : options) {
            optionItems.add(new OptionItem(option));
        }

        // Either saving choice first goes through saveLocation's price check before any location
        // is sent.
        BaseOptionDialogFragment fragment = BaseOptionDialogFragment.newInstance()
                .setTitle(getResources().getString(R.string.str_location_title))
                .setRadiusDp(6)
                .setOptionItems(optionItems)
                .setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, Object object, int adapterPosition) {
                        switch (adapterPosition) {
                            case 0:
                                saveLocation(false);
                                break;
                            case 1:
                                saveLocation(true);
                                break;
                        }
                    }
                });
        fragment.showIn(getSupportFragmentManager());
    }

    /**
     * 修改头像 。
     *
     * @param urlLarge
     */
    final void updateAvatarInfo(final String urlLarge, String Id) {
        WBLogger.d("modifyImageInfo");
        mCompositeSubscription.add(
                AppApiServiceProvider.getApiService().modifyImageInfo(urlLarge, Id, AppRuntimeManager.getInstance().getDeviceId())
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onException(Throwable throwable) {
                                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                            }

                            @Override
                            protected void onFail(int i, String errMsg, JsonElement response) {
                                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                            }

                            @Override
                            protected void onSuccess(JsonElement response, String message) {
                                // 修改成功，刷新数据
                                refreshUserInfo();
                                // 返回给上个界面更新
                                postUserDetailRefresh();
                            }
                        })
        );
    }

    /**
     * Posts a UserDetailRefreshEvent with refresh set to true on the default EventBus. It runs
     * after any successful avatar add, replace, delete or reorder.
     */
    private void postUserDetailRefresh() {
        UserDetailRefreshEvent event = new UserDetailRefreshEvent();
        event.refresh = true;
        EventBus.getDefault().post(event);
    }

    // 选择性别点击消耗
    final void submitGender(final String gender, final int way, final boolean updateScore) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().changeUserInfoWithSpend(
                "gender",
                gender,
                way,
                0,
                0
        ).compose(RxUtil.ioToMainTransformer())
                .subscribe(
                        new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onException(Throwable throwable) {
                                throwable.printStackTrace();
                                showToast(getString(R.string.str_exception_get_data));
                            }

                            @Override
                            protected void onFail(int i, String errMsg, JsonElement response) {
                                if (i == 20005 || i == 20007) {
                                    try {
                                        JsonObject jsonObject = response.getAsJsonObject();
                                        String lackDesc = jsonObject.get("lackDesc").getAsString();
                                        String buyDesc = jsonObject.get("buyDesc").getAsString();
                                        AppRuntimeUtils.showLackDialog(getSupportFragmentManager(), buyDesc, lackDesc, i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastManager.show(getString(R.string.str_exception_get_data));
                                    }
                                } else if (!TextUtils.isEmpty(errMsg))
                                    ToastManager.show(errMsg);
                            }

                            @Override
                            protected void onSuccess(JsonElement response, String message) {
                                if (updateScore) {
                                    refreshUserScore();
                                }

                                UserInfoSPManager.getInstance().setGender(gender);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        genderItem.setValue(UserInfoSPManager.getInstance().isFemale() ? R.string.female : R.string.male);
                                    }
                                });

                            }
                        }
                ));

    }

    /**
     * 保存位置
     */
    private void saveLocation(final boolean clear) {

        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getChangePrice(
                "location", UserInfoSPManager.getInstance().getUserId()
        ).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                    }

                    @Override
                    protected void onFail(int i, String errMsg, JsonElement response) {
                        if (!TextUtils.isEmpty(errMsg)) {
                            showToast(errMsg);
                        } else {
                            showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement response, String message) {
                        requestLocation(clear);
                    }
                }));
    }

    /**
     * 显示顶部标题
     */
    private void showSettingsTitle() {
        setTitle(getResources().getString(R.string.str_mine_profile));
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
        setRightAction("     ");
        setRightActionVisible(View.VISIBLE);
    }

    /**
     * 保存生日
     */
    private void saveBirthday(final long time) {
        final String birthdayStr = TimeFormatter.formatDate(time);
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().changeUserInfoWithLocation(
                "birthday",
                birthdayStr,
                0,
                0
        ).compose(RxUtil.ioToMainTransformer())
                .subscribe(
                        new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onException(Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            @Override
                            protected void onSuccess(JsonElement response, String message) {
                                String birChoices = TimeFormatter.formatWithPattern(time, getString(R.string.time_format_ymd2));
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(time);
                                birthday.setValueTextColor(R.color.black);
                                // Calendar months start at 0, hence the + 1: a day in March reads
                                // MONTH 2 and passes 3 to the constellation lookup.
                                birthday.setValue(birChoices + "   " + BaseConstellationUtils.getConstellation(c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE)));
                                UserInfoSPManager.getInstance().setBirthday(birthdayStr);

                                // Reports the change to analytics with action "1". onDismiss
                                // reports the same event with "2" and an empty value.
                                SensorsAnalyticsUitl.changeUserProfile(
                                        ProfileSettingActivity.this,
                                        birChoices,
                                        "profile",
                                        "1"
                                );
                            }

                            @Override
                            protected void onFail(int i, String errMsg, JsonElement response) {
                            }
                        }
                ));
    }

    /**
     * 更新国家信息
     */
    private void updateCountry(UserInfo userInfo) {
        // With no profile or no countryInfo, the row is hidden and its text and icon are blanked.
        // region is left as it was.
        if (userInfo == null || userInfo.countryInfo == null) {
            countryItem.setVisibility(View.GONE);
            countryItem.setValue("");
            countryItem.setValueIcon("");
            return;
        }
        countryItem.setVisibility(View.VISIBLE);
        region = userInfo.countryInfo;
        countryItem.setValue(region.getCountry());
        countryItem.setValueRoundIcon(region.getCountryImage(), DisplayUtil.dip2px(this, 3));

    }


    private void updateSameTag(UserInfo userInfo) {
        // Expects a non-null profile. sameTagUrl is replaced even when it is empty, which turns
        // off the row's navigation. A hasPersonalityTab of 1 picks one label; any other value
        // picks the other.
        sameTagUrl = userInfo.sameTagJumpUrl;
        if (userInfo.hasPersonalityTab == 1) {
            sameTag.setValue(WBContext.getAppContext().getString(R.string.app_str_auto_2161));
        } else {
            sameTag.setValue(WBContext.getAppContext().getString(R.string.app_str_auto_2162));
        }
    }

    /**
     * Also expects a non-null profile. A non-empty signature_should_show shows the row and caches
     * that flag, which onCreate reads to show the row before the next fetch. The text is replaced
     * only by a non-empty signature, so an empty one leaves the earlier text in place.
     */
    private void updateSignature(UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.signature_should_show)) {
            UserInfoSPManager.getInstance().setSignatureShouldShow(true);
            stateItem.setVisibility(View.VISIBLE);
        } else {
            UserInfoSPManager.getInstance().setSignatureShouldShow(false);
            stateItem.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(userInfo.signature)) {
            UserInfoSPManager.getInstance().setSignature(userInfo.signature);
            stateItem.setValue(userInfo.signature);
        }
    }

    /**
     * Without a profile or a voiceSignature object nothing changes, so the last path and duration
     * are kept. An empty path clears both and shows one label. Otherwise both are stored for the
     * recorder screen and the other label is shown.
     */
    private void updateVoiceSignature(UserInfo userInfo) {
        if (userInfo != null && userInfo.voiceSignature != null) {
            if (TextUtils.isEmpty(userInfo.voiceSignature.getVoiceSignPath())) {
                voiceSignPath = null;
                voiceSignDuration = 0;
                voiceSignature.setValue(WBContext.getAppContext().getString(R.string.app_str_auto_2159));
            } else {
                voiceSignPath = userInfo.voiceSignature.getVoiceSignPath();
                voiceSignDuration = userInfo.voiceSignature.getVoiceSignDuration();
                voiceSignature.setValue(WBContext.getAppContext().getString(R.string.app_str_auto_2160));
            }
        }
    }

    /**
     * Sends the full list of ids in display order. Exceptions and failures are silent, and the
     * grid keeps its dragged order either way. Only a success posts UserDetailRefreshEvent.
     */
    private void saveAvatarOrder(JSONArray jsonArray) {

        mCompositeSubscription.add(AppApiServiceProvider.getApiService().syncImageOrder(
                jsonArray, UserInfoSPManager.getInstance().getUserId()
        ).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                    }

                    @Override
                    protected void onFail(int i, String errMsg, JsonElement response) {
                    }

                    @Override
                    protected void onSuccess(JsonElement response, String message) {
                        postUserDetailRefresh();
                    }
                }));
    }

    /**
     * One entry per avatar in iconImgList order. For example, after the third tile is dragged to
     * the front, ids a, b, c are sent as [c, a, b].
     */
    private JSONArray buildAvatarIdArray() {
        JSONArray jsonArray = new JSONArray();
        for (UserInfo.IconImgInfos iconImgInfos : iconImgList) {
            jsonArray.put(iconImgInfos.getId());
        }
        return jsonArray;
    }

    private void selectGender(final String gender) {

        // Picking the gender that is already cached sends nothing.
        if (TextUtils.equals(UserInfoSPManager.getInstance().getGender(), gender)) {
            return;
        }

        // Asks for the change price first. The body decides whether the change is free or needs a
        // payment choice.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getChangePrice(
                "gender", UserInfoSPManager.getInstance().getUserId()
        ).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                    }

                    @Override
                    protected void onFail(int i, String errMsg, JsonElement response) {
                        if (!TextUtils.isEmpty(errMsg)) {
                            showToast(errMsg);
                        } else {
                            showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement response, String message) {
                        if (response != null) {
                            JsonObject jsonObject = response.getAsJsonObject();
                            JsonElement payGoldElem = jsonObject.get("needGold");
                            JsonElement payDouElem = jsonObject.get("needDou");

                            // A missing needGold or needDou becomes -1.
                            int payGold = payGoldElem == null ? -1 : payGoldElem.getAsInt();
                            int payDou = payDouElem == null ? -1 : payDouElem.getAsInt();

                            // needGold of 0 means the change is free, so it is submitted at once
                            // with way 0 and no dialog.
                            if (payGold == 0) {
                                submitGender(gender, 0, false);
                                return;
                            }

                            // Otherwise the pay dialog appears when at least one price is 0 or
                            // more, and both values are passed on. Example: needGold missing and
                            // needDou 30 give -1 and 30, so the dialog shows. Both missing give -1
                            // and -1, which leads only to an error toast. In the message, "m"
                            // picks the male label and any other value the female one.
                            if (payDou >= 0 || payGold >= 0) {
                                ((IWanbaPayDialogFragment) IWanbaPayDialogFragment
                                        .obtainBuilder(ProfileSettingActivity.this, getSupportFragmentManager())
                                        .setMessage(getString(R.string.str_change_gender, "m".equals(gender) ? getString(R.string.male) : getString(R.string.female)))
                                        .show())
                                        .setCoinOption(payGold, new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View v) {
                                                submitGender(gender, 0, false);
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            }
                                        })
                                        .setDoudouOption(payDou, new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View v) {
                                                submitGender(gender, 1, false);
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            }
                                        });
                            } else {
                                showToast(getString(R.string.str_exception_get_data));
                            }
                        } else {
                            showToast(getString(R.string.str_exception_get_data));
                        }

                    }
                }));
    }

    /**
     * When clear is set, an empty location is sent at 0,0. Otherwise it uses the coordinates
     * LbsUtils last stored. Exactly 0.0 for both is taken as no fix, so it toasts LbsUtils' status
     * text and sends nothing.
     */
    private void requestLocation(boolean clear) {
        if (clear) {
            updateLocation("", 0, 0);
        } else {
            if (LbsUtils.longitude == 0.0 && LbsUtils.latitude == 0.0) {
                showToast(LbsUtils.getLocationStatusText());
                return;
            }
            updateLocation("", LbsUtils.longitude, LbsUtils.latitude);
        }
    }

    /**
     * Fetches score and money and caches each field, with defaults when a key is missing: score 0,
     * money "0", level "1", diamondCount "0". updateNeedScore keeps its cached value when absent.
     * No row on this screen is updated. A value of the wrong type throws JSONException, which is
     * printed, and the fields after it are not written.
     */
    private void refreshUserScore() {
        mCompositeSubscription.add(
                AppApiServiceProvider.getApiService().getScoreAndMoney().compose(RxUtil.ioToMainTransformer()).subscribe(
                        new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onException(Throwable throwable) {

                            }

                            @Override
                            protected void onFail(int i, String s, JsonElement response) {

                            }

                            @Override
                            protected void onSuccess(JsonElement response, String message) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    // 用户score
                                    UserInfoSPManager.getInstance().setScore(jsonObject.has("score") ? jsonObject.getInt("score") : 0);
                                    UserInfoSPManager.getInstance().setMoney(jsonObject.has("money") ? jsonObject.getString("money") : "0");
                                    UserInfoSPManager.getInstance().setLevel(jsonObject.has("level") ? jsonObject.getString("level") : "1");
                                    UserInfoSPManager.getInstance().setDiamond(jsonObject.has("diamondCount") ? jsonObject.getString("diamondCount") : "0");
                                    UserInfoSPManager.getInstance().setUpdateNeedScore(jsonObject.has("updateNeedScore") ? jsonObject.getString("updateNeedScore") : UserInfoSPManager.getInstance().getUpdateNeedScore());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                )
        );
    }

    /**
     * 修改头像 。
     *
     * @param urlLarge
     */
    final void updateAvatarUrl(final String urlLarge) {
        mCompositeSubscription.add(
                AppApiServiceProvider.getApiService().addImageInfo(urlLarge, AppRuntimeManager.getInstance().getDeviceId()).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                    }

                    @Override
                    protected void onFail(int i, String errMsg, JsonElement response) {
                        if (!TextUtils.isEmpty(errMsg))
                            showToast(errMsg);
                        else
                            showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                    }

                    @Override
                    protected void onSuccess(JsonElement response, String message) {
                        // 修改成功，刷新数据
                        refreshUserInfo();
                        // 返回给上个界面更新
                        postUserDetailRefresh();
                    }
                })
        );
    }

    /**
     * 修改位置
     *
     * @param location
     * @param longitude
     * @param latitude
     */
    private void updateLocation(final String location, double longitude, double latitude) {
        mCompositeSubscription.add(
                AppApiServiceProvider.getApiService().changeUserInfoWithLocation("location",
                        location,
                        longitude,
                        latitude)
                        .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                    }

                    @Override
                    protected void onFail(int i, String errMsg, JsonElement response) {
                        if (!TextUtils.isEmpty(errMsg)) {
                            showToast(errMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement response, String message) {
                        try {
                            final String value = response.getAsJsonObject().get("value").getAsString();
                            if (!TextUtils.isEmpty(value)) {
                                locationItem.setValue(value);
                                UserInfoSPManager.getInstance().setLocation(value);
                            } else {
                                locationItem.setValue("");
                                UserInfoSPManager.getInstance().setLocation("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
        );
    }


    /**
     * Expects a non-null customId. After the server deletes the entry, the first one with this id
     * is removed from customInfoList together with the customLayout child at the same index. Any
     * failure shows one generic toast and changes nothing.
     */
    public void deleteCustomInfo(final String customId) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().deleteCustomInfo(
                UserInfoSPManager.getInstance().getUserId(),
                customId
        ).compose(
                RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {

            @Override
            protected void onException(Throwable throwable) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2145));
            }

            @Override
            protected void onFail(int i, String errMsg, JsonElement response) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2145));
            }

            @Override
            protected void onSuccess(JsonElement response, String message) {
                for (int index = 0; index < customInfoList.size(); index++) {
                    if (customId.equals(customInfoList.get(index).id)) {
                        customInfoList.remove(index);
                        customLayout.removeViewAt(index);
                        break;
                    }
                }
            }
        }));
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService().getUserInfo(
                UserInfoSPManager.getInstance().getUserId(),
                ConfigConstant.PLATFORM_NAME
        ).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<UserInfo>() {
            @Override
            protected void onException(Throwable throwable) {
                dismissLoadingDialog();
            }

            @Override
            protected void onFail(int i, String errMsg, UserInfo response) {
                dismissLoadingDialog();
            }

            @Override
            protected void onSuccess(UserInfo response, String message) {
                // roseCount arrives as a string. A non-numeric value throws here, and the rest of
                // this update does not run.
                roseCount = Integer.parseInt(response.roseCount);
                roseItem.setValue(String.format(Locale.ENGLISH, WBContext.getAppContext().getResources().getQuantityString(R.plurals.str_flower_with_count, roseCount), roseCount));
                UserInfoSPManager.getInstance().setMoney(response.money);
                UserInfoSPManager.getInstance().setVipLevel(response.vipLevel);
                UserInfoSPManager.getInstance().setDiamond(response.diamondCount);
                UserInfoSPManager.getInstance().setSmallIconUrl(response.getImgUrlSmall());
                UserInfoSPManager.getInstance().setSignature(response.getSignature());
                signatureUrl = response.signatureJumpUrl;
                UserInfoSPManager.getInstance().setPrice(String.valueOf(response.price));
                // The raw price is cached, read back, and shown divided by 5 with integer
                // division: 50 shows 10, and 12 shows 2.
                int price = Integer.valueOf(UserInfoSPManager.getInstance().getPrice()) / 5;
                prestigeItem.setValue(String.format(Locale.ENGLISH, WBContext.getAppContext().getResources().getQuantityString(R.plurals.str_flower_with_count, price), price));
                vipPriceList = response.vipPriceList;
                // The list is cleared before setCustomInfos and refilled below. The adapter is
                // notified only after the refill.
                iconImgList.clear();
                setCustomInfos(response.customInfo);
                // With no image list, or an empty one, a single entry is built from iconImg and
                // imageUrlLarge, so the grid still shows the main avatar. Only the icon and large
                // icon are set on that entry.
                if (response.iconImgInfos != null) {
                    if (response.iconImgInfos.size() <= 0) {
                        UserInfo.IconImgInfos iconImgInfos = new UserInfo.IconImgInfos();
                        iconImgInfos.setIconImg(response.iconImg);
                        iconImgInfos.setIconImgLarge(response.imageUrlLarge);
                        iconImgList.add(iconImgInfos);
                    } else
                        iconImgList.addAll(response.iconImgInfos);
                } else {
                    UserInfo.IconImgInfos iconImgInfos = new UserInfo.IconImgInfos();
                    iconImgInfos.setIconImg(response.iconImg);
                    iconImgInfos.setIconImgLarge(response.imageUrlLarge);
                    iconImgList.add(iconImgInfos);
                }
                // An empty birthday shows a prompt in the highlight color. Otherwise the stored
                // date is parsed and shown with its constellation, using month + 1 for the same
                // 0-based reason as in saveBirthday.
                if (TextUtils.isEmpty(response.birthday)) {
                    birthday.setValue(WBContext.getAppContext().getString(R.string.app_str_auto_2156));
                    birthday.setValueTextColor(R.color.color_FF5A2);
                } else {

                    // 计算星座
                    final Calendar c = Calendar.getInstance();
                    long time = TimeFormatter.parseDefaultDate(response.birthday);
                    c.setTimeInMillis(time);
                    birthday.setValue(TimeFormatter.formatWithPattern(time, getString(R.string.time_format_ymd2)) + "   " + BaseConstellationUtils.getConstellation(c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE)));
                }

                // Cached even when empty, so the birthday row opens the picker at the current time
                // when no birthday is set.
                UserInfoSPManager.getInstance().setBirthday(response.birthday);

                avatarAdapter.notifyDataSetChanged();

                updateVoiceSignature(response);
                updateSameTag(response);
                updateSignature(response);
                updateCountry(response);
                // vipOpt becomes the router target of the title row.
                titleJumpUrl = response.vipOpt;
            }
        }));
    }

    /**
     * Uploads the file with QiniuUtils and derives small and large URLs from the returned key. A
     * failed upload only dismisses the tips dialog.
     */
    public void uploadImageFile(final String filePath, final UserInfo.IconImgInfos bean) {
        QiniuUtils.uploadImage(filePath, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String keyString) {
                final String smallUrl = QiniuUtils.getSmallUrl(keyString);
                final String largeUrl = QiniuUtils.getLargeUrl(keyString);
                WBLogger.d("modifyImageInf\u2014\u2014uploadPhoto");
                // Routes after upload. A bean with a sort and an id is an existing avatar and gets
                // replaced. Sort "1" first sets iconImgLarge on the profile and caches both URLs,
                // then replaces. No bean, or one missing its sort or id, adds a new image.
                // Example: the add tile passes null, so updateAvatarUrl runs.
                if (bean != null && !TextUtils.isEmpty(bean.getSort()) && !TextUtils.isEmpty(bean.getId())) {
                    if (bean.getSort().equals("1")) {
                        mCompositeSubscription.add(
                                AppApiServiceProvider.getApiService().changeUserInfoWithLocation("iconImgLarge",
                                        largeUrl,
                                        0,
                                        0)
                                        .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                                    @Override
                                    protected void onException(Throwable throwable) {
                                        TipsDialog.getInstance().dismissTips();
                                        throwable.printStackTrace();
                                    }

                                    @Override
                                    protected void onFail(int i, String errMsg, JsonElement response) {
                                        TipsDialog.getInstance().dismissTips();
                                        // Code 20001 opens the recharge page instead of showing a
                                        // toast.
                                        if (i == 20001) {
                                            WBRouter.navigate(ProfileSettingActivity.this, URIProtocol.RECHARGE_PAGE);
                                        } else if (!TextUtils.isEmpty(errMsg))
                                            ToastManager.show(errMsg);
                                    }

                                    @Override
                                    protected void onSuccess(JsonElement response, String message) {
                                        TipsDialog.getInstance().dismissTips();

                                        UserInfoSPManager.getInstance().setSmallIconUrl(smallUrl);
                                        UserInfoSPManager.getInstance().setLargeIconUrl(largeUrl);

                                        updateAvatarInfo(largeUrl, bean.getId());
                                    }
                                })
                        );
                    } else updateAvatarInfo(largeUrl, bean.getId());
                } else updateAvatarUrl(largeUrl);
                // Dismisses the tips right after the requests start, not when they finish. The
                // sort "1" callbacks dismiss again when they complete.
                TipsDialog.getInstance().dismissTips();
            }

            @Override
            public void onFailure(ResponseInfo info) {
                TipsDialog.getInstance().dismissTips();
            }
        });
    }

    @Override
    public void finish() {
        // The keyboard is hidden before super.finish. The exit animation pairs with the slide-in
        // set in onCreate.
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read as (RESULT_OK and custom-info or voice) or same-tag or signature. For example,
        // backing out of the signature page with RESULT_CANCELED still refetches, while a
        // cancelled custom-info screen does not.
        if ((resultCode == RESULT_OK
                && (requestCode == REQUEST_CUSTOM_INFO || requestCode == REQUEST_VOICE_SIGNATURE)
        ) || requestCode == REQUEST_SAME_TAG
                || requestCode == REQUEST_SIGNATURE) {
            refreshUserInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press reports RESULT_OK to the caller, whether or not anything was changed.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * ButterKnife binds this handler to the numeric ids listed, and the cases below compare by
     * R.id. A listed id with no case reaches only the analytics call at the end.
     */
    @SensorsDataInstrumented
    @OnClick({2131365634, 2131364011, 2131365138, 2131364256, 2131363036, 2131363720, 2131362569, 2131364378,
            2131362363, 2131361945, 2131364790, 2131362605, 2131362149, 2131365763, 2131364814})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickname_item:
                openNicknameEditor();
                break;
            case R.id.location_item:
                // Location edits go through the generated permission check.
                // onLocationPermissionGranted runs once the location permissions are granted.
                ProfileSettingActivityPermissionsDispatcher.onLocationPermissionGrantedWithPermissionCheck(this);
                break;
            case R.id.gender_item:
                showGenderDialog();
                break;
            case R.id.rose_item:
                // Passes the count from the last refresh, which is 0 before one arrives.
                ExchangeRoseDialogFragment.newInstance(roseCount).show(getSupportFragmentManager(), "ExchangeRoseDialogFragment");
                break;
            case R.id.custom_item:
                Intent intent = new Intent(this, AddCustemInfoActivity.class);
                startActivityForResult(intent, REQUEST_CUSTOM_INFO);
                break;
            case R.id.prestige_item:
                showPrestigeDialog();
                break;
            case R.id.state_item:
                {
                    // Tracks an edit_profile event whose target_url is built from Config's html
                    // domain, independent of signatureUrl. Navigation happens only when the last
                    // refresh supplied a non-empty signatureUrl.
                    SensorsAnalyticsUitl.Helper helper =
                        new SensorsAnalyticsUitl.Helper()
                            .setEventName("edit_profile")
                            .put("title", getString(R.string.str_signature))
                            .put(
                                "target_url",
                                "https://" + Config.getHtmlDomain() + "/web/front-weex/sign/sign.js"
                            );

                    helper.track(this);
                }

                if (!StringUtils.isNullOrEmpty(signatureUrl)) {
                    WBRouter.navigateForResult(this, signatureUrl, REQUEST_SIGNATURE);
                }
                break;
            case R.id.album_item:
                startActivity(IntentManager.createAlbumIntent(this, UserInfoSPManager.getInstance().getUserId(), UserInfoSPManager.getInstance().getUsername()));
                break;
            case R.id.country_item:
                // region is null until a profile with countryInfo or a CountryEvent arrives, and
                // the tap does nothing until then.
                if (region != null) {
                    ChangeCountryActivity.start(this, region.getRegion());
                }
                break;
            case R.id.birthday:
                String birthday = UserInfoSPManager.getInstance().getBirthday();
                // Opens at the cached birthday, or at the current time when none is cached. An
                // empty string is passed as the fragment tag.
                final TimePickerDialog dialog = TextUtils.isEmpty(birthday) ? createBirthdayPicker(System.currentTimeMillis()) : createBirthdayPicker(TimeFormatter.parseDefaultDate(birthday));
                dialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.chenghao_item:
                if (!TextUtils.isEmpty(titleJumpUrl)) {
                    // Stores the user id as "uid" in WebViewArgumentsManager just before
                    // navigating to titleJumpUrl.
                    WebViewArgumentsManager.getInstance().putParam("uid", UserInfoSPManager.getInstance().getUserId());
                    WBRouter.navigate(this, titleJumpUrl);
                }
                break;
            case R.id.same_tag:
                if (!TextUtils.isEmpty(sameTagUrl)) {
                    WBRouter.navigateForResult(this, sameTagUrl, REQUEST_SAME_TAG);
                }
                break;
            case R.id.voice_signature:
                Intent intent2 = new Intent(this, UserRecordAudioActivity.class);
                // Passes the current recording's path and length, which are null and 0 when none
                // exists. On RESULT_OK, the REQUEST_VOICE_SIGNATURE result triggers a refetch.
                intent2.putExtra("key_voice_path", voiceSignPath);
                intent2.putExtra("key_voice_length", voiceSignDuration);
                startActivityForResult(intent2, REQUEST_VOICE_SIGNATURE);
                break;
            default:
                break;
        }
        // Runs after every case, including the default.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here matters. ButterKnife.bind must run before any bound view is touched. The
        // EventBus registration here is matched by unregister in onDestroy. Rows are first filled
        // from the cache, then refreshUserInfo replaces them with server values.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        setContentView(R.layout.activity_user_info);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        initializeToolbar();
        showSettingsTitle();
        phoneItem.setVisibility(View.GONE);
        if (UserInfoSPManager.getInstance().isSignatureShouldShow()) {
            stateItem.setVisibility(View.VISIBLE);
            stateItem.setValue(UserInfoSPManager.getInstance().getSignature());
        } else {
            stateItem.setVisibility(View.GONE);
        }
        nicknameItem.setValue(UserInfoSPManager.getInstance().getUsername());
        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getLocation())) {
            locationItem.setValue(UserInfoSPManager.getInstance().getLocation());
        }
        // The cached price string must parse as an integer. price / 5 of 0, which covers raw
        // prices 0 to 4, shows a separate label instead of a count.
        int price = Integer.valueOf(UserInfoSPManager.getInstance().getPrice()) / 5;
        prestigeItem.setValue(price == 0 ? WBContext.getAppContext().getString(R.string.app_str_auto_2163) : String.format(Locale.ENGLISH, WBContext.getAppContext().getResources().getQuantityString(R.plurals.str_flower_with_count, price), price));
        // Only "m" shows male; any other value, including an empty one, shows female.
        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getGender())) {
            if (TextUtils.equals(UserInfoSPManager.getInstance().getGender(), "m")) {
                genderItem.setValue(R.string.male);
            } else {
                genderItem.setValue(R.string.female);
            }
        } else
            genderItem.setValue(R.string.female);
        // refreshUserInfo's success handler uses avatarAdapter, which setupAvatarList creates on
        // the next line. This relies on the response arriving after onCreate returns.
        refreshUserInfo();
        setupAvatarList();

        // The same-tag row appears only when profileSameTags is 1.
        sameTag.setVisibility(FunctionSwitchManger.getInstance().getSwitchBean().profileSameTags == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any tips dialog left by an upload and removes the EventBus registration made
        // in onCreate.
        TipsDialog.getInstance().dismissTips();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports with action "2" and an empty value, unlike saveBirthday's "1" with the chosen
        // date.
        SensorsAnalyticsUitl.changeUserProfile(
                this,
                "",
                "profile",
                "2"
        );
    }

    /**
     * EventBus delivers onEventMainThread methods by name on the main thread. Only changed events
     * are applied, and only the nickname row is updated; the cache is not touched here.
     */
    public void onEventMainThread(InputEvent event) {
        if (event.changed) {
            // 4097: 昵称输入
            if (event.type == 4097) {
                nicknameItem.setValue(event.content);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the generated dispatcher, which calls the granted, denied or
        // never-ask-again method below.
        ProfileSettingActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posts ShowAvatarEvent with an empty argument on RxBus whenever the birthday row shows
        // any text when the screen stops.
        if (!TextUtils.isEmpty(birthday.getValue())) {
            RxBus.get().post(new ShowAvatarEvent(""));
        }
    }

    /**
     * 修改头像
     */
    public void pickAvatarFromGallery() {
        // The same single-image picker as pickAvatarImage, but with no extra option. The result
        // goes to uploadImageFile with a null bean, which adds it as a new avatar. Empty results
        // are ignored, and the network is checked again before upload.
        WanbaPickerImage
                .from(this)
                .setSelectModeAndCropType(WanbaPickerImage.SelectMode.SINGLE, 1)
                .setCountableOptions(false, 1, 4)
                .setCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {

                    @Override
                    public void onCompressResults(List<String> filePaths) {
                        if (filePaths.size() > 0) {

                            if (NetworkUtils.isNetworkConnected(ProfileSettingActivity.this)) {
                                uploadImageFile(filePaths.get(0), null);
                            } else {
                                showToast(getString(R.string.tips_network_error));
                            }


                        }
                    }

                    @Override
                    public void onCompressResult(String filePath) {
                        if (filePath != null) {
                            if (NetworkUtils.isNetworkConnected(ProfileSettingActivity.this)) {
                                uploadImageFile(filePath, null);
                            } else {
                                showToast(getString(R.string.tips_network_error));
                            }
                        }
                    }
                })
                .build()
                .start();
    }

    /**
     * Stores the given list itself, then builds one ItemView row per non-null entry. Null entries
     * get no row.
     */
    public void setCustomInfos(ArrayList<UserInfo.CustomInfo> customInfos) {
        customInfoList = customInfos;
        // The rows always follow customInfoList: a null or empty list clears them, a non-empty
        // list rebuilds them.
        customLayout.removeAllViews();
        if (customInfos != null && customInfos.size() > 0) {
            for (int index = 0; index < customInfos.size(); index++) {
                ItemView itemView = new ItemView(this);
                itemView.setKeyMaxLength();
                final UserInfo.CustomInfo customInfoItem = customInfos.get(index);
                if (customInfoItem != null) {
                    itemView.setKey(customInfoItem.key);
                    itemView.setValue(customInfoItem.value);
                    customLayout.addView(itemView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            // A tap on an item with an empty id only toasts. Otherwise the item
                            // opens in AddCustemInfoActivity for editing under
                            // REQUEST_CUSTOM_INFO, so a saved edit triggers a refetch.
                            if (TextUtils.isEmpty(customInfoItem.id)) {
                                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2107));
                            } else {
                                Intent intent = new Intent(ProfileSettingActivity.this, AddCustemInfoActivity.class);
                                intent.putExtra("custom_item", customInfoItem);
                                startActivityForResult(intent, REQUEST_CUSTOM_INFO);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Long-press offers one option, which deletes the item. The check here
                            // is for null only, so an empty id is still passed to
                            // deleteCustomInfo.
                            BaseOptionDialogFragment.newInstance()
                                    .setOptions(new String[]{WBContext.getAppContext().getString(R.string.app_str_auto_2138)})
                                    .setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, Object object, int adapterPosition) {
                                            if (customInfoItem.id != null)
                                                deleteCustomInfo(customInfoItem.id);
                                            else
                                                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2147));
                                        }
                                    })
                                    .showIn(getSupportFragmentManager());
                            // Returning true consumes the long press, so the tap listener does not
                            // also fire.
                            return true;
                        }
                    });
                }
            }
        }
    }

    protected void openNicknameEditor() {
        // Started without a request code, so onActivityResult does not refresh for it.
        Intent intent = IntentManager.createInputNickNameIntent(this);
        startActivity(intent);
    }

    protected void showGenderDialog() {
        // The male_btn and female_btn ids are handled in OnDialogViewClick, which passes "m" or
        // "f" to selectGender.
        GenderDialogFragment.createBuilder(this, getSupportFragmentManager()).show();
    }

    protected void showPrestigeDialog() {

        // Nothing happens until refreshUserInfo has supplied a non-empty vipPriceList. Each raw
        // tier becomes one option: 0 gets its own label, and any other tier shows tier / 5
        // followed by a unit label, so 25 shows 5. The cached price must parse as an integer.
        if (vipPriceList != null && vipPriceList.size() > 0) {
            List<OptionItem> list = new ArrayList<>();
            int currentPresetige = Integer.parseInt(UserInfoSPManager.getInstance().getPrice());
            int currentChoiceIndex = 0;
            for (int index = 0; index < vipPriceList.size(); index++) {
                if (vipPriceList.get(index) == 0) {
                    list.add(new OptionItem(WBContext.getAppContext().getString(R.string.app_str_auto_2150)));
                } else
                    list.add(new OptionItem((vipPriceList.get(index) / 5) + WBContext.getAppContext().getString(R.string.app_str_auto_2151)));
                // When several tiers equal the cached price, the last one is preselected. With no
                // match, the first option is preselected.
                if (currentPresetige == vipPriceList.get(index))
                    currentChoiceIndex = index;
            }
            BaseOptionDialogFragment.newInstance()
                    .setOptionItems(list)
                    .setDesc(WBContext.getAppContext().getString(R.string.app_str_auto_2152))
                    .setSelectedPosition(currentChoiceIndex)
                    .setOnItemClickListener(new BaseAdapter.OnItemClickListener() {

                        @Override
                        public void onItemClick(View view, Object object, int adapterPosition) {
                            // The option at the clicked position and the raw tier at the same
                            // position form the Price. The loop above builds list in vipPriceList
                            // order, so the two stay index-aligned.
                            final Price price = new Price(list.get(adapterPosition).label, vipPriceList.get(adapterPosition));
                            // getChangePrice only gates the purchase. Its body is ignored, and an
                            // empty message buys at once.
                            mCompositeSubscription.add(AppApiServiceProvider.getApiService().getChangePrice(
                                    "price", UserInfoSPManager.getInstance().getUserId()
                            ).compose(RxUtil.ioToMainTransformer())
                                    .subscribe(new V2ApiResultCallBack<JsonElement>() {
                                        @Override
                                        protected void onException(Throwable throwable) {
                                            showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                                        }

                                        @Override
                                        protected void onFail(int i, String errMsg, JsonElement response) {
                                            if (!TextUtils.isEmpty(errMsg)) {
                                                showToast(errMsg);
                                            } else {
                                                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                                            }
                                        }

                                        @Override
                                        protected void onSuccess(JsonElement response, String message) {
                                            if (TextUtils.isEmpty(message)) {
                                                purchasePrice(price);
                                                return;
                                            }
                                            // 有提示信息时先确认再购买
                                            SimpleAlertDialog alertDialog = new SimpleAlertDialog(ProfileSettingActivity.this,
                                                    getResources().getString(R.string.str_tips), message);
                                            alertDialog.setAcceptButtonClickListener(new View.OnClickListener() {
                                                @Override
                                                @SensorsDataInstrumented
                                                public void onClick(View v) {
                                                    purchasePrice(price);
                                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                }
                                            });
                                            alertDialog.show();
                                        }
                                    }));
                        }
                    }).showIn(getSupportFragmentManager());
        }
    }

    @NeedsPermission(value = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationPermissionGranted() {
        // When GPS is off but network location is on, LBS is started with this activity before the
        // options appear.
        if (!LbsUtils.isGpsEnabled() && LbsUtils.isNetworkEnabled()) {
            LbsUtils.initLbs(this);
        }
        showLocationOptions();
        // The allow report and grantLbsPermission run only while isPermissionLbs() returns true.
        if (AppInfoSPManager.getInstance().isPermissionLbs()) {
            SensorsAnalyticsUitl.permission(this, "location", "normal", "allow", "");
            AppInfoSPManager.getInstance().grantLbsPermission();
        }
    }

    @OnShowRationale(value = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationRationale(PermissionRequest request) {
        List<PermissionGroup> dialogInfos = new ArrayList<PermissionGroup>();
        dialogInfos.add(new PermissionGroup(R.drawable.icon_permission_loc, getResources().getString(R.string.str_permission_loc), getResources().getString(R.string.str_permission_loc_desc)));
        // The PermissionsDispatcher request is passed to the guide so it can proceed with or
        // cancel the system prompt.
        PermissionGuardDialogUtil.showRationaleGuide(this, request, dialogInfos);

    }

    @OnPermissionDenied(value = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationPermissionDenied() {
        // Reports the rejection. The location options are not shown.
        SensorsAnalyticsUitl.permission(this, "location", "normal", "reject", "");
    }

    @OnNeverAskAgain(value = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationPermissionNeverAskAgain() {
        List<PermissionGroup> dialogInfos = new ArrayList<>();
        dialogInfos.add(new PermissionGroup(R.drawable.icon_permission_loc, getResources().getString(R.string.str_permission_loc), getResources().getString(R.string.str_permission_loc_desc)));
        // After never-ask-again the system prompt no longer appears, so the guard dialog is shown
        // instead, and the rejection is reported with "yes".
        PermissionGuardDialogUtil.showGuardDialogWithDefaults(this, dialogInfos);
        SensorsAnalyticsUitl.permission(this, "location", "normal", "reject", "yes");
    }

    @Override
    public void OnDialogViewClick(View view, Bundle bundle) {
        // Handles clicks from this screen's dialogs. The two gender buttons start selectGender.
        // sure_excahnge copies the user id as plain text with an empty label to the clipboard,
        // then toasts.
        switch (view.getId()) {
            case R.id.male_btn:
                selectGender("m");
                break;
            case R.id.female_btn:
                selectGender("f");
                break;
            case R.id.sure_excahnge:
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("", UserInfoSPManager.getInstance().getUserId()));
                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2153));
                break;
        }
    }

    public void onEventMainThread(CountryEvent event) {
        // A null event or region is ignored. Otherwise region and the row's text and icon are
        // replaced without a refetch.
        if (event != null && event.getRegion() != null) {
            region = event.getRegion();
            countryItem.setValue(region.getCountry());
            // 更新国家
            countryItem.setValueRoundIcon(region.getCountryImage(), DisplayUtil.dip2px(this, 3));
        }
    }

    public void onEventMainThread(UpdateMoneyEvent event) {
        // Refreshes only the cached score and money; no row on this screen changes.
        refreshUserScore();
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    private static final class UIUpdateEvent {
        public String title;
        public String content;
    }
}
