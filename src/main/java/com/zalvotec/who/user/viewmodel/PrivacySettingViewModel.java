/*
 * Backs a privacy settings screen: each load method fetches one setting through UserApiService and
 * publishes it to bound fields or LiveData, and each update method sends a new value and, on
 * failure, flips the UI back. Every request runs on IO with callbacks on the main thread through
 * RxUtil, and every subscription is added to the inherited subscriptions container. Location
 * visibility is held in the isPublic/isPrivate pair and copied into UserInfoSPManager's LBS
 * status, while the shine and follow-room switches are LiveData. titleJumpUrl is set only by a
 * successful loadFollowRoomSetting.
 */
package com.zalvotec.who.user.viewmodel;

import android.text.TextUtils;

import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmViewModel;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.config.FunctionSwitchManger;
import com.zalvotec.who.user.R;
import com.zalvotec.who.user.service.UserApiServiceProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacySettingViewModel extends BaseMvvmViewModel {

    /**
     * Key in the LBS privacy response whose value is parsed as an integer string.
     */
    private static final String PRIVACY_STATE_KEY = "privacyState";

    /**
     * STATE_ON and STATE_OFF are the 1/0 values read back by loadLbsPrivacy and compared with the
     * special-title switch.
     */
    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;
    /**
     * setLbsPrivacy compares its argument only with STATE_HIDE_FROM_FRIENDS, so any other value,
     * STATE_SHOW included, counts as not hidden.
     */
    public static final int STATE_SHOW = 1;
    public static final int STATE_HIDE_FROM_FRIENDS = 2;

    /**
     * Each update in this class sets isPublic and isPrivate to opposite values, but both start
     * false, so neither option is selected before the first load.
     */
    public ObservableField<Boolean> isPublic = new ObservableField<>(false);

    public ObservableField<Boolean> isPrivate= new ObservableField<>(false);

    /**
     * Read once, when the view model is built, from the function-switch config, and true only when
     * that switch equals 1; field initializers run in order, so it is set before
     * specialTitleEnabled is created from it.
     */
    boolean showSpecialTitle = FunctionSwitchManger.getInstance().getSwitchBean().settingSpecialTitle==STATE_ON;
    public ObservableField<Boolean> specialTitleEnabled = new ObservableField<>(showSpecialTitle);

    /**
     * Stays null until loadFollowRoomSetting gets a response containing titlePrivacyUnifyJump.
     */
    private String titleJumpUrl;

    public String getTitleJumpUrl() {
        return titleJumpUrl;
    }


    /**
     * Starts false and is posted both by loadFollowRoomSetting and by the failure path of
     * updatePrivacySetting.
     */
    private final MutableLiveData<Boolean> followRoomLiveData = new MutableLiveData<>(false);


    public LiveData<Boolean> getFollowRoomLiveData() {
        return followRoomLiveData;
    }

    private final MutableLiveData<Boolean> shineSwitchLiveData = new MutableLiveData<>(false);
    public LiveData<Boolean> getShineSwitchLiveData() {
        return shineSwitchLiveData;
    }

    /**
     * Posts true only when the response holds state 1; a missing body or missing state leaves the
     * LiveData as it was.
     */
    public void loadShineSwitch(){
        subscriptions.add(
                UserApiServiceProvider.create()
                        .getUserShineSwitch()
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onException(Throwable throwable) {
                                WBLogger.e(throwable);
                            }

                            @Override
                            protected void onFail(int code, String msg, JsonElement data) {
                                WBLogger.e("onfail");
                            }

                            @Override
                            protected void onSuccess(JsonElement data, String msg) {
                                if (data == null || data.getAsJsonObject() == null) {
                                    return;
                                }
                                JsonElement element = data.getAsJsonObject().get("state");
                                if (element == null) {
                                    return;
                                }
                                // For example, state 1 gives true, and state 0 or 2 gives false.
                                shineSwitchLiveData.postValue(element.getAsInt()== 1);
                            }
                        })
        );
    }

    /**
     * Errors and failures are ignored, so on any unsuccessful request isPublic, isPrivate and the
     * stored LBS status keep their previous values.
     */
    public void loadLbsPrivacy(){
        subscriptions.add(
                UserApiServiceProvider
                        .create()
                        .getLbsPrivacy()
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onSuccess(JsonElement data, String msg) {
                                try {
                                    // The Gson element is turned back into text and parsed with
                                    // org.json; a missing privacyState key throws JSONException,
                                    // which is caught below and leaves every field unchanged.
                                    int privacy = Integer.parseInt(new JSONObject(data.toString()).getString(PRIVACY_STATE_KEY));
                                    // Values other than 1 and 0 match no case, so nothing is set.
                                    switch (privacy){
                                        // A value of 1 marks the location private: isPrivate
                                        // becomes true and the stored LBS status becomes false.
                                        case STATE_ON:
                                            isPublic.set(false);
                                            isPrivate.set(true);
                                            UserInfoSPManager.getInstance().setLbsStatus(false);
                                            break;
                                        // A value of 0 marks the location public: isPublic becomes
                                        // true and the stored LBS status becomes true.
                                        case STATE_OFF:
                                            isPublic.set(true);
                                            isPrivate.set(false);
                                            UserInfoSPManager.getInstance().setLbsStatus(true);
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void onException(Throwable throwable) {

                            }

                            @Override
                            protected void onFail(int code, String msg, JsonElement data) {

                            }
                        })
        );
    }

    /**
     * The type is passed through as given, and enable is sent as "1" or "0". On failure or
     * exception the request shows a toast and posts the opposite of enable to followRoomLiveData,
     * whatever type was sent, so a switch bound to it flips back.
     */
    public void updatePrivacySetting(String type,boolean enable){
        subscriptions.add(
                UserApiServiceProvider.create()
                        .updatePrivacySetting(type,enable ? "1" : "0")
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onException(Throwable throwable) {
                                showToastResId(R.string.request_failed);
                                followRoomLiveData.postValue(!enable);
                            }

                            @Override
                            protected void onFail(int code, String msg, JsonElement data) {
                                showToastResId(R.string.request_failed);
                                followRoomLiveData.postValue(!enable);
                            }

                            @Override
                            protected void onSuccess(JsonElement data, String msg) {
                                // Success only logs and shows a toast; followRoomLiveData is not
                                // posted here.
                                WBLogger.e("data: "+data.toString());
                                showToastResId(R.string.str_has_setting);
                            }
                        })
        );
    }


    /**
     * showLoading runs before the request, and every one of the three callbacks calls
     * dismissLoading, so the indicator is hidden however the request ends.
     */
    public void setLbsPrivacy(int state){
        showLoading();
        subscriptions.add(
                UserApiServiceProvider.create()
                        .updateLbsPrivacy(state)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onException(Throwable throwable) {
                                // Failure sets the pair the reverse of success: with state 2,
                                // value is true, so isPublic becomes false and isPrivate true, and
                                // the stored LBS status is left untouched.
                                boolean value = state == STATE_HIDE_FROM_FRIENDS;
                                isPublic.set(!value);
                                isPrivate.set(value);
                                dismissLoading();
                            }

                            @Override
                            protected void onFail(int code, String msg, JsonElement data) {
                                boolean value = state == STATE_HIDE_FROM_FRIENDS;
                                isPublic.set(!value);
                                isPrivate.set(value);
                                dismissLoading();
                            }

                            @Override
                            protected void onSuccess(JsonElement data, String msg) {
                                // With state 2, value is true, so the stored LBS status becomes
                                // true, isPublic true and isPrivate false; with state 1, all three
                                // are the reverse.
                                boolean value = state == STATE_HIDE_FROM_FRIENDS;
                                UserInfoSPManager.getInstance().setLbsStatus(value);
                                isPublic.set(value);
                                isPrivate.set(!value);
                                dismissLoading();
                            }
                        })
        );
    }


    /**
     * Sends 1 or 0. On failure or exception it shows a toast and posts the opposite of enable to
     * shineSwitchLiveData; on success it only logs and shows a toast.
     */
    public void updateShineSwitch(boolean enable){
        subscriptions.add(
                UserApiServiceProvider.create()
                        .updateUserShineSwitch(enable ? 1 : 0)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onException(Throwable throwable) {
                                showToastResId(R.string.request_failed);
                                shineSwitchLiveData.postValue(!enable);
                            }

                            @Override
                            protected void onFail(int code, String msg, JsonElement data) {
                                showToastResId(R.string.request_failed);
                                shineSwitchLiveData.postValue(!enable);
                            }

                            @Override
                            protected void onSuccess(JsonElement data, String msg) {
                                WBLogger.e("data: "+data.toString());
                                showToastResId(R.string.str_has_setting);
                            }
                        })
        );
    }

    /**
     * Reads the unified title jump URL and the followRoom flag from one privacy-settings response;
     * errors and failures are only logged.
     */
    public void loadFollowRoomSetting() {
        subscriptions.add(
                UserApiServiceProvider.create()
                .getPrivacySettings()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        WBLogger.e(throwable);
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        WBLogger.e("onfail");
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        if (data == null || data.getAsJsonObject() == null) {
                            return;
                        }

                        JsonObject jsonObject = data.getAsJsonObject();
                        // The has-check keeps titleJumpUrl at its previous value when the key is
                        // absent.
                        if (jsonObject.has("titlePrivacyUnifyJump")) {
                            titleJumpUrl = jsonObject.get("titlePrivacyUnifyJump").getAsString();
                        }

                        // Gson returns null here when there is no settings member, and in that
                        // case followRoomLiveData is not posted.
                        JsonObject settingsObject = jsonObject.getAsJsonObject("settings");
                        if (settingsObject == null) {
                            return;
                        }
                        JsonElement element = settingsObject.get("followRoom");
                        if (element == null) {
                            return;
                        }
                        // The element is compared as a string, so a string "1" or a number 1 both
                        // give true, and "0" gives false.
                        followRoomLiveData.postValue(TextUtils.equals(element.getAsString(), "1"));
                    }
                })
        );
    }

}
