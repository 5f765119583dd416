/*
 * Builds a pager of monthly sign-in pages: onCreate makes a bare ViewPager the content and
 * requests the user's sign records. On success it keeps only the months whose constellation has
 * images in the static table and remembers the index of the one the server marks current. The
 * reward text and consecutive login days from the same response go to every page. A server failure
 * or an exception closes the screen, while a success without a month list leaves the pager empty.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.bean.SignData;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.SignInFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Daily sign-in calendar: one SignInFragment page per month from /v3/mission/getSignRecords,
 * opened on the month the server marks as current. A successful sign-in in a page sets RESULT_OK.
 */
@Route(path = "/welfare/signin")
public class SignInActivity extends BaseActivity {

    /**
     * Images of each constellation, keyed by the English name the server sends as consEnglishName.
     */
    public static final Map<String, Constellation> constellations = new HashMap<>();

    static {
        // Twelve entries, one per sign, each mapping an English name to four drawables; keys must
        // equal consEnglishName exactly, including case, because showMonths drops months whose
        // name is not found.
        putConstellation("Capricorn", R.drawable.sign_in_capricorn_big_logo, R.drawable.sign_in_capricorn_logo,
                R.drawable.sign_in_capricorn_forget, R.drawable.sign_in_capricorn_just_signed);
        putConstellation("Aquarius", R.drawable.sign_in_aquarius_big_logo, R.drawable.sign_in_aquarius_logo,
                R.drawable.sign_in_aquarius_forget, R.drawable.sign_in_aquarius_just_signed);
        putConstellation("Pisces", R.drawable.sign_in_pisces_big_logo, R.drawable.sign_in_pisces_logo,
                R.drawable.sign_in_pisces_forget, R.drawable.sign_in_pisces_just_signed);
        putConstellation("Aries", R.drawable.sign_in_aries_big_logo, R.drawable.sign_in_aries_logo,
                R.drawable.sign_in_aries_forget, R.drawable.sign_in_aries_just_signed);
        putConstellation("Taurus", R.drawable.sign_in_taurus_big_logo, R.drawable.sign_in_taurus_logo,
                R.drawable.sign_in_taurus_forget, R.drawable.sign_in_taurus_just_signed);
        putConstellation("Gemini", R.drawable.sign_in_gemini_big_logo, R.drawable.sign_in_gemini_logo,
                R.drawable.sign_in_gemini_forget, R.drawable.sign_in_gemini_just_signed);
        putConstellation("Cancer", R.drawable.sign_in_cancer_big_logo, R.drawable.sign_in_cancer_logo,
                R.drawable.sign_in_cancer_forget, R.drawable.sign_in_cancer_just_signed);
        putConstellation("Leo", R.drawable.sign_in_leo_big_logo, R.drawable.sign_in_leo_logo,
                R.drawable.sign_in_leo_forget, R.drawable.sign_in_leo_just_signed);
        putConstellation("Virgo", R.drawable.sign_in_virgo_big_logo, R.drawable.sign_in_virgo_logo,
                R.drawable.sign_in_virgo_forget, R.drawable.sign_in_virgo_just_signed);
        putConstellation("Libra", R.drawable.sign_in_libra_big_logo, R.drawable.sign_in_libra_logo,
                R.drawable.sign_in_libra_forget, R.drawable.sign_in_libra_just_signed);
        putConstellation("Scorpio", R.drawable.sign_in_scorpio_big_logo, R.drawable.sign_in_scorpio_logo,
                R.drawable.sign_in_scorpio_forget, R.drawable.sign_in_scorpio_just_signed);
        putConstellation("Sagittarius", R.drawable.sign_in_sagittarius_big_logo, R.drawable.sign_in_sagittarius_logo,
                R.drawable.sign_in_sagittarius_forget, R.drawable.sign_in_sagittarius_just_signed);
    }

    /**
     * Called only from the static block; a repeated name would replace the earlier entry.
     */
    private static void putConstellation(String englishName, int bigLogoRes, int logoRes, int forgetSignRes, int justSignedRes) {
        Constellation constellation = new Constellation();
        constellation.bigLogoRes = bigLogoRes;
        constellation.logoRes = logoRes;
        constellation.forgetSignRes = forgetSignRes;
        constellation.justSignedRes = justSignedRes;
        constellations.put(englishName, constellation);
    }

    /**
     * Read by MonthPagerAdapter; months, rewardStr and continueLoginDays are all set in showMonths
     * before the adapter is attached.
     */
    private ViewPager viewPager;
    private final List<SignData.MonthsBean> months = new ArrayList<>();
    private String rewardStr;
    private int continueLoginDays;

    @Override
    protected void configTheme() {
        ThemeUtil.setLightStatusBar(this, false);
        ThemeUtil.disableFitsSystemWindows(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FragmentStatePagerAdapter adds its page fragments to the container by that container's
        // id, so the pager created in code needs an id before an adapter is set.
        viewPager = new ViewPager(this);
        viewPager.setId(R.id.view_pager);
        setContentView(viewPager);
        configTheme();
        loadSignRecords();
    }

    private void loadSignRecords() {
        // The subscription goes into mCompositeSubscription, and ioToMainTransformer delivers the
        // result on the main thread, so showMonths can touch the pager directly.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .getSignRecords(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<SignData>() {
                    @Override
                    protected void onSuccess(SignData data, String message) {
                        // A success without data or months returns before any adapter is set, so
                        // the screen stays open as an empty pager instead of closing.
                        if (data == null || data.getMonths() == null) {
                            return;
                        }
                        showMonths(data);
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, SignData data) {
                        // A failure reported by the server shows its message and closes the
                        // screen, since there is nothing to page through.
                        ToastManager.show(errorMsg);
                        finish();
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        // An exception without a message closes the screen with no toast.
                        if (throwable.getMessage() != null) {
                            ToastManager.show(throwable.getMessage());
                        }
                        finish();
                    }
                }));
    }

    private void showMonths(SignData data) {
        // Cleared first so a repeated load replaces the list instead of appending to it.
        months.clear();
        // Stays 0 when no kept month is marked current, so the pager then opens on the first kept
        // month.
        int current = 0;
        // Months without images for their constellation can't be drawn by SignInFragment.
        for (SignData.MonthsBean month : data.getMonths()) {
            if (!constellations.containsKey(month.getConsEnglishName())) {
                continue;
            }
            if (month.getCurrentMonth() == SignData.MonthsBean.TAG_CURRENT_MONTH) {
                // The index is read before the add, so it is the position the month gets in the
                // filtered list; with three months where the first is skipped for lack of images
                // and the second is current, current becomes 0 and that month is page 0.
                current = months.size();
            }
            months.add(month);
        }
        rewardStr = data.getRewardStr();
        continueLoginDays = data.getContinueLoginDays();
        // A new adapter reads the fields set just above; setCurrentItem with smooth scroll off
        // jumps straight to the current month.
        viewPager.setAdapter(new MonthPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(current, false);
    }

    private class MonthPagerAdapter extends FragmentStatePagerAdapter {

        MonthPagerAdapter(FragmentManager fm) {
            // Only the page on screen reaches the resumed state; the others stop at started, so
            // onResume work in a page runs only for the visible month.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page gets its month plus the shared reward text and streak; pages the state
            // adapter has destroyed are built again through this call.
            return SignInFragment.newInstance(months.get(position), rewardStr, continueLoginDays);
        }

        @Override
        public int getCount() {
            // Counts only the months kept by showMonths.
            return months.size();
        }
    }

    /**
     * Images of one constellation: the header logo, the logo of a signed day, the mark of a missed
     * day and the background of the day just signed.
     */
    public static class Constellation {
        public int bigLogoRes;
        public int logoRes;
        public int forgetSignRes;
        public int justSignedRes;
    }
}
