/*
 * Lets the user switch the app between English and Arabic. A tap on either language row goes to
 * changeLang, which first checks the flavor and then opens a confirmation dialog only when the
 * tapped language differs from the current one. Confirming calls switchLanguage, which moves the
 * check mark, shows loading, applies the new locale, clears the stored tab value and starts a new
 * process through LogoutManager. onResume redraws the check mark from LangUtils each time the
 * screen returns. Views are bound in onCreate and released in onDestroy.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.logout.LogoutManager;
import com.zalvotec.sdk.util.LangUtils;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;

import java.util.Locale;

@Route(path = "/setting/changeLang")
public class ChangeLangActivity extends BaseActivity {

    /**
     * These codes are only passed between methods of this class. showChangeLangDialog and
     * updateLangDrawables treat any value other than LANG_EN as Arabic, while switchLanguage
     * ignores a value that matches neither code.
     */
    private static final int LANG_EN = 10; //英语
    private static final int LANG_AR  = 20;//阿拉伯语

    @BindView(R.id.lang_en)
    TextView tv_en;
    @BindView(R.id.lang_ar)
    TextView tv_ar;

    /**
     * Holds the binding made in onCreate so that onDestroy can release it.
     */
    private Unbinder unbinder;

    /**
     * Called last in onCreate, after binding and toolbar setup. It has no body.
     */
    @Override
    protected void initUI() {

    }

    /**
     * Builds the title by inserting the language name into the str_setting_lang_change_to format
     * string. LANG_EN picks the English name and any other code picks the Arabic one. Only confirm
     * acts, passing the same code to switchLanguage. Cancel changes nothing, so the check mark
     * stays on the current language.
     */
    private void showChangeLangDialog(int lang) {
        String langName = getString(lang == LANG_EN ? R.string.str_setting_lang_change_en : R.string.str_setting_lang_change_ar);
        String message = String.format(getString(R.string.str_setting_lang_change_to), langName);
        IWanBaDialogFragment.builder(this)
                .setTitle(message).setMessageRes(R.string.str_setting_lang_change_tip).setPositiveTextRes(R.string.str_ok).setNegativeTextRes(R.string.str_cancel)
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                    @Override
                    public void onConfirm(String input, String tag, Bundle bundle) {
                        switchLanguage(lang);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show(getSupportFragmentManager(), "changeLang");
    }

    /**
     * Exactly one row shows the checked drawable. It sits in the end slot because relative
     * drawables follow layout direction: it appears on the right in left-to-right layouts and on
     * the left in right-to-left layouts. The other row's drawables are all cleared.
     */
    private void updateLangDrawables(int lang) {
        if (LANG_EN == lang) {
            tv_en.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.lang_change_checked, 0);
            tv_ar.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            tv_ar.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.lang_change_checked, 0);
            tv_en.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Both branches run the same steps in the same order: mark the chosen row, show loading, apply
     * the locale, store an empty tab value, then call startNewProcess. The locale is therefore
     * applied before the process restart is requested.
     */
    private void switchLanguage(int lang) {
        if (lang == LANG_AR) {
            updateLangDrawables(LANG_AR);
            showLoading();
            LangUtils.applyLocale(new Locale("ar"), this);
            UserInfoSPManager.getInstance().setTabSvga("");
            LogoutManager.startNewProcess();
        } else if (lang == LANG_EN) {
            updateLangDrawables(LANG_EN);
            showLoading();
            LangUtils.applyLocale(Locale.ENGLISH, this);
            UserInfoSPManager.getInstance().setTabSvga("");
            LogoutManager.startNewProcess();
        }
    }

    /**
     * Runs after initializeToolbar in onCreate and passes this activity as the navigation click
     * listener.
     */
    private void setupToolbar() {
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
        setTitle(R.string.str_setting_lang_change_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.bind, because binding looks up lang_en and
        // lang_ar in the content view. A missing view makes the binding throw.
        setContentView(R.layout.activity_change_lang);
        unbinder = ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        initializeToolbar();
        setupToolbar();
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each binding can be released once. A second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    /**
     * Non-Me flavors get a toast and the screen closes. Tapping the active language does nothing.
     * For example, with English active, tapping lang_en fails the first test because the view is
     * not lang_ar, and fails the second because isArabic is false. If the locale is neither
     * English nor Arabic, no branch fires.
     */
    @OnClick({
            R.id.lang_en, R.id.lang_ar
    })
    public void changeLang(View view) {
        if (!FlavorUtils.isMeFlavor()) {
            showToast("当前单包不支持切换语言");
            finish();
            return;
        }

        if (view.getId() == R.id.lang_ar && LangUtils.isEnglish()) {
            showChangeLangDialog(LANG_AR);
        } else if (view.getId() == R.id.lang_en && LangUtils.isArabic()) {
            showChangeLangDialog(LANG_EN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any locale that is not English gets the Arabic check mark.
        if (LangUtils.isEnglish()) {
            updateLangDrawables(LANG_EN);
        } else {
            updateLangDrawables(LANG_AR);
        }
    }
}
