/*
 * Runs the NFT screen's network calls and reports their results through three LiveData fields.
 * getNftProjectsInfo fetches a page with the stored pageKey and publishes the bean, marked with
 * loadMore, to nftInfoLiveData. setPrimaryAddress and setSecondaryAddress go through saveAddress
 * and post (type, success) to loadStateLiveData. submitSetting posts (success, code) to
 * addressResultLiveData. Each request is added to subscriptions and composed with
 * RxUtil.ioToMainTransformer, and its callbacks update the LiveData with setValue.
 */
package com.zalvotec.who.user.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonElement
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmViewModel
import com.zalvotec.sdk.core.base.mvvm.BaseRepository
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.ToastManager
import com.zalvotec.who.user.R
import com.zalvotec.who.user.bean.NftInfoBean
import com.zalvotec.who.user.service.UserApiServiceProvider

class NFTViewModel : BaseMvvmViewModel<BaseRepository>() {

    /**
     * One shared placeholder instance: it is the first value of nftInfoLiveData and is published
     * again after a primary address is saved.
     */
    private val emptyBean = NftInfoBean()
    /**
     * Pair(type, success) for the last saveAddress call, where type is TYPE_PRIMARY or
     * TYPE_SECONDARY; it starts as (0, false).
     */
    private val loadStateLiveData = MutableLiveData(Pair(0, false))
    private val nftInfoLiveData = MutableLiveData(emptyBean)
    /**
     * Pair(success, code) for submitSetting: code is the server code on onFail and -1 otherwise;
     * it starts as (false, -1).
     */
    private val addressResultLiveData = MutableLiveData(Pair(false, -1))

    /**
     * Passed as the first argument of getUserNftAddress; it stays empty until setPageKey replaces
     * it.
     */
    private var pageKey: String? = ""
    var selectedAddress: String? = ""

    fun getLoadStateLiveData(): MutableLiveData<Pair<Int, Boolean>> {
        return loadStateLiveData
    }

    fun getNftInfoLiveData(): MutableLiveData<NftInfoBean> {
        return nftInfoLiveData
    }

    fun getAddressResultLiveData(): MutableLiveData<Pair<Boolean, Int>> {
        return addressResultLiveData
    }


    fun getPageKey(): String? {
        return pageKey
    }

    /**
     * pageNo and pageSize go straight into the request. isLoadMore is written onto the returned
     * bean so observers can tell which kind of load produced it. isRefresh only decides whether
     * the server message is toasted. On a failure the message is toasted, and on an exception the
     * stack trace is printed; in both cases nftInfoLiveData keeps its old value.
     */
    fun getNftProjectsInfo(pageNo: Int = 1, pageSize: Int = 10, isLoadMore: Boolean = false, isRefresh: Boolean = false) {
        subscriptions.add(
                UserApiServiceProvider.create()
                        .getUserNftAddress(pageKey, pageNo, pageSize)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(object : V2ApiResultCallBack<NftInfoBean>() {

                            override fun onFail(code: Int, msg: String?, data: NftInfoBean?) {
                                ToastManager.show(msg)
                            }

                            override fun onSuccess(data: NftInfoBean?, msg: String?) {
                                if (data == null) {
                                    ToastManager.show(R.string.str_exception_get_data)
                                    return
                                }
                                // A non-empty server message is shown only for refresh loads, so
                                // plain or load-more fetches stay quiet on success.
                                if (isRefresh && !TextUtils.isEmpty(msg)) {
                                    ToastManager.show(msg)
                                }
                                // The received bean is changed in place before it is published.
                                nftInfoLiveData.setValue(data?.also {
                                    it.loadMore = isLoadMore
                                })
                            }

                            override fun onException(throwable: Throwable) {
                                throwable.printStackTrace()
                            }
                        })
        )
    }

    /**
     * Sends the url together with the device id from AppRuntimeManager, and reports the outcome
     * only through addressResultLiveData.
     */
    fun submitSetting(url: String?) {
        subscriptions.add(
                UserApiServiceProvider.create()
                        .addImageInfo(url, AppRuntimeManager.getDeviceId())
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(object : V2ApiResultCallBack<JsonElement>() {

                            override fun onException(throwable: Throwable) {
                                throwable.printStackTrace()
                                addressResultLiveData.setValue(Pair(false, -1))
                            }

                            override fun onFail(code: Int, msg: String?, data: JsonElement?) {
                                // For code 20000 no toast is shown, but (false, 20000) is still
                                // published so the observer can react to it.
                                if (code != 20000) {
                                    ToastManager.show(msg)
                                }
                                addressResultLiveData.setValue(Pair(false, code))
                            }

                            override fun onSuccess(data: JsonElement?, msg: String?) {
                                ToastManager.show(R.string.str_setting_success)
                                addressResultLiveData.setValue(Pair(true, -1))
                            }
                        })
        )
    }

    /**
     * Calls getNftProjectsInfo with its defaults (page 1, size 10, not load-more, not refresh)
     * only when the current bean's address is null or empty.
     */
    fun refreshIfAddressEmpty() {
        if (TextUtils.isEmpty(nftInfoLiveData.value?.address)) {
            getNftProjectsInfo()
        }
    }

    companion object {
        const val TYPE_PRIMARY = 0
        const val TYPE_SECONDARY = 1
    }

    fun setPrimaryAddress(addressId: Int, address: String) {
        saveAddress(TYPE_PRIMARY, addressId, address)
    }

    fun setSecondaryAddress(addressId: Int, address: String) {
        saveAddress(TYPE_SECONDARY, addressId, address)
    }

    /**
     * type is both sent to operateNftAddress and echoed in loadStateLiveData, so one observer can
     * tell which address request finished. Exceptions and failures both publish (type, false), but
     * only failures show a toast.
     */
    private fun saveAddress(type: Int, addressId: Int, address: String) {
        subscriptions.add(
                UserApiServiceProvider.create()
                        .operateNftAddress(type, addressId, address)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(object : V2ApiResultCallBack<JsonElement>() {

                            override fun onException(throwable: Throwable) {
                                loadStateLiveData.setValue(Pair(type, false))
                                throwable.printStackTrace()
                            }

                            override fun onFail(code: Int, msg: String?, data: JsonElement?) {
                                loadStateLiveData.setValue(Pair(type, false))
                                ToastManager.show(msg)
                            }

                            override fun onSuccess(data: JsonElement?, msg: String?) {
                                loadStateLiveData.setValue(Pair(type, true))
                                // Saving the primary address resets the shown NFT info
                                if (type == TYPE_PRIMARY) {
                                    // The same emptyBean instance is published, so a later
                                    // refreshIfAddressEmpty fetches again whenever that bean's
                                    // address is empty.
                                    nftInfoLiveData.setValue(emptyBean)
                                }
                            }
                        })
        )
    }

    /**
     * The new key applies only to getNftProjectsInfo calls made after this; a request already sent
     * keeps the old key.
     */
    fun setPageKey(pageKey: String?) {
        this.pageKey = pageKey
    }
}
