/*
 * Keeps the current region's country name and area code in one process-wide instance. It loads
 * them lazily from the temporary region JSON that GlobRegionUtils.saveRegion stores and falls back
 * to string resources.
 */
package com.zalvotec.who.login.util;

import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.http.bean.RegionBean;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.who.login.R;

public class RegionCodeSingleTon {
    private static class RegionCodeSingleTonHolder {
        private static final RegionCodeSingleTon INSTANCE = new RegionCodeSingleTon();
    }

    public static RegionCodeSingleTon getInstance() {
        return RegionCodeSingleTonHolder.INSTANCE;
    }

    private RegionBean region;

    private RegionCodeSingleTon() {
    }

    public RegionBean getRegion() {
        // Storage is read only while nothing is cached; after that, only updateRegion changes the
        // region.
        if (region == null) {
            String regionStr = AppInfoSPManager.getInstance().getChoosedRegionTemp();
            if (!TextUtils.isEmpty(regionStr)) {
                region = WBGson.getGson().fromJson(regionStr, RegionBean.class);
            }
            // A stored region missing either field is discarded whole and replaced by the resource
            // defaults.
            if (region == null || TextUtils.isEmpty(region.getCountry()) || TextUtils.isEmpty(region.getAreaCode())) {
                region = new RegionBean();
                region.setCountry(WBContext.getAppContext().getString(R.string.login_str_tw));
                region.setAreaCode(WBContext.getAppContext().getString(R.string.login_str_tw_code));
            }
        }
        return region;
    }

    public void updateRegion(String areaName, String areCode) {
        // If getRegion has not run yet, the new bean holds only these two fields, and storage is
        // then never read.
        if (region == null) {
            region = new RegionBean();
        }
        region.setCountry(areaName);
        region.setAreaCode(areCode);
    }
}
