/*
 * Loads the current user's profile page and user info, exposes them as LiveData, and reports
 * profile item clicks. loadMySelfPage falls back to a locally cached page from ProfileUtil when
 * the request fails or throws, so observers get a value either way. loadUserInfo uses the stored
 * user id and platform name, writes the phone number and birthday back into UserInfoSPManager, and
 * posts a ProfileFirstTabEvent on the default EventBus. Every request runs on IO with main-thread
 * callbacks through RxUtil and joins the inherited subscriptions.
 */
package com.zalvotec.who.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonElement;
import com.zalvotec.bean.ProfileGetMySelfPage;
import com.zalvotec.common.util.ProfileUtil;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmViewModel;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.event.ProfileFirstTabEvent;
import com.zalvotec.who.user.service.UserApiServiceProvider;

import de.greenrobot.event.EventBus;

public class ProfileViewModel extends BaseMvvmViewModel {

    /**
     * 用户资料
     */
    private final MutableLiveData<ProfileGetMySelfPage> profileLiveData = new MutableLiveData<>();
    public LiveData<ProfileGetMySelfPage> getProfileLiveData() {
        return profileLiveData;
    }

    /**
     * Posted only when loadUserInfo succeeds; failures leave the previous value in place.
     */
    private final MutableLiveData<UserInfo> userInfoLiveData = new MutableLiveData<>();
    public LiveData<UserInfo> getUserInfoLiveData() {
        return userInfoLiveData;
    }

    public void reportItemClick(String itemId){
        // With no subscriptions container the click is not reported at all.
        if (subscriptions == null) {
            return;
        }

        subscriptions.add(
                UserApiServiceProvider.create().itemClick(itemId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    // The report is fire-and-forget: every result is ignored.
                    @Override
                    protected void onException(Throwable throwable) {

                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {

                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {

                    }
                })
        );
    }


    /**
     * 获取个人首页基本信息
     */
    public void loadMySelfPage() {
        subscriptions.add(
                AppApiServiceProvider.getApiService()
                        .getMyselfPage()
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<ProfileGetMySelfPage>() {
                            @Override
                            protected void onFail(int code, String msg, ProfileGetMySelfPage data) {
                                // On a failed response, observers get the locally cached page
                                // instead of nothing; the same fallback is used on exception.
                                profileLiveData.postValue(ProfileUtil.getInstance().getLocalMySelfPage());
                            }

                            @Override
                            protected void onSuccess(ProfileGetMySelfPage data, String msg) {
                                profileLiveData.postValue(data);
                            }

                            @Override
                            protected void onException(Throwable throwable) {
                                profileLiveData.postValue(ProfileUtil.getInstance().getLocalMySelfPage());
                            }
                        })
        );
    }

    /**
     * 获取个人基本信息
     */
    public void loadUserInfo() {
        subscriptions.add(
                HttpBaseApiServiceProvider.getApiService()
                        .getUserInfo(UserInfoSPManager.getInstance().getUserId(), ConfigConstant.PLATFORM_NAME)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<UserInfo>() {
                            @Override
                            protected void onSuccess(UserInfo data, String msg) {
                                //根据手机号判断是否展示第一tab
                                if (!TextUtils.isEmpty(data.phoneNumber)) {
                                    // A non-empty phone number is stored, and the event is posted
                                    // with false whatever the stored first-tab flag is.
                                    UserInfoSPManager.getInstance().setPhoneNumber(data.phoneNumber);
                                    EventBus.getDefault().post(new ProfileFirstTabEvent(false));
                                } else {
                                    //开关控制第一tab的展示
                                    if (UserInfoSPManager.getInstance().isProfileFirstTab()) {
                                        // Without a phone number the event carries the stored
                                        // isProfileFirstTab flag, so true in storage posts true
                                        // and false posts false.
                                        EventBus.getDefault().post(new ProfileFirstTabEvent(true));
                                    } else {
                                        EventBus.getDefault().post(new ProfileFirstTabEvent(false));
                                    }
                                }

                                // The birthday is stored before the info is posted, so an observer
                                // reacting to userInfoLiveData can already read it from
                                // UserInfoSPManager.
                                UserInfoSPManager.getInstance().setBirthday(data.birthday);
                                userInfoLiveData.postValue(data);
                            }

                            // Failures and exceptions are ignored: no event is posted, nothing is
                            // stored and userInfoLiveData keeps its value.
                            @Override
                            protected void onFail(int code, String msg, UserInfo data) {
                            }

                            @Override
                            protected void onException(Throwable throwable) {
                            }
                        })
        );
    }

}
