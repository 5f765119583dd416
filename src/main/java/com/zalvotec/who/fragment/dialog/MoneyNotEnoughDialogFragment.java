/*
 * Dialog telling the user their balance is short, reachable by route path, with a cancel button
 * and a buy button. onCreate injects the route arguments and onCreateView fixes the dialog width.
 * onViewCreated calls updateContent, which merges route arguments with plain Bundle keys into
 * errorCode, message, title, createHouse and isJoinClub, then fills and sizes the views. Clicking
 * either button dismisses the dialog; buy first opens the shop, with tradeType picked from the
 * error code and the club flag.
 */
package com.zalvotec.who.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱不足弹框
 */
@Route(path = "/money/notenough")
public class MoneyNotEnoughDialogFragment extends FullSceneBaseDialogFragment {


    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.buy)
    TextView buy;
    @BindView(R.id.bg_image)
    ImageView bgImage;
    @BindView(R.id.tip1)
    TextView tip;
    @BindView(R.id.title)
    TextView tvTitle;
    @Autowired(name = "code")
    String codeArg;
    @Autowired(name = "msg")
    String msgArg;
    @Autowired(name = "isCreate")
    String isCreateArg;
    /**
     * Stays 20007 if neither the code argument nor KEY_CREATE_HOUSE_FAILE supplies a value, or if
     * the code string fails to parse.
     */
    private int errorCode = 20007;
    public boolean createHouse = false;
    public static final String KEY_CREATE_HOUSE = "create_house";
    public static final String KEY_CREATE_HOUSE_FAILE = "create_house_faile";
    public static final String KEY_CREATE_HOUSE_TITLE = "create_house_title";
    public static final String KEY_CREATE_HOUSE_MSG = "create_house_msg";
    public static final String KEY_IS_JOIN_CLUB = "IS_JOIN_CLUB";
    private String message = "";//提示信息
    private String title = "";
    @Autowired
    boolean isJoinClub = false;


    /**
     * Each value prefers the route argument and falls back to the matching Bundle key. For
     * example, code "20005" sets errorCode to 20005, while an empty code reads
     * KEY_CREATE_HOUSE_FAILE instead. isJoinClub falls back only when injection left it false, so
     * a true route value is never overridden by the Bundle.
     */
    public void updateContent() {
        Bundle args = getArguments();
        if (TextUtils.isEmpty(codeArg)) {
            if (args != null) {
                errorCode = args.getInt(KEY_CREATE_HOUSE_FAILE, 20007);
            }
        } else {
            try {
                errorCode = Integer.parseInt(codeArg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(msgArg)) {
            if (args != null) {
                message = args.getString(KEY_CREATE_HOUSE_MSG);
            }
        } else {
            message = msgArg;
        }
        title = args.getString(KEY_CREATE_HOUSE_TITLE);
        if (TextUtils.isEmpty(isCreateArg)) {
            createHouse = args.getBoolean(KEY_CREATE_HOUSE);
        } else {
            createHouse = isCreateArg.equals("true");
        }
        if (isJoinClub == false) {
            isJoinClub = args.getBoolean(KEY_IS_JOIN_CLUB);
        }
        // In the club case only code 20005 changes the button labels, and the title keeps its
        // layout text. Otherwise every code sets the cancel label, and only the buy label differs
        // for 20006.
        if (isJoinClub) {
            if (errorCode == 20005) {
                cancel.setText(R.string.str_next_to_buy);
                buy.setText(R.string.str_buy_diamond);
            }
            bgImage.setImageResource(R.drawable.monery_not_enough_room);
            if (!TextUtils.isEmpty(message)) {
                tip.setText(message);
            }
        } else {
            if (errorCode == 20006) {
                cancel.setText(R.string.str_next_to_buy);
                buy.setText(R.string.str_buy_diamond);
            } else {
                cancel.setText(R.string.str_next_to_buy);
                buy.setText(getContext().getResources().getString(R.string.str_go_to_buy));
            }
            if (!TextUtils.isEmpty(message)) {
                tip.setText(message);
            }
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        }
        // With dialogWidth 864, the background becomes 864 x 921 (864 * 16 / 15 = 921.6,
        // truncated). Each button becomes 345 x 100 (864 / 30 * 12 = 345.6 and 864 / 69 * 8 =
        // 100.2).
        ViewUtils.setViewSize(bgImage, getActivity(), dialogWidth, ((int) (dialogWidth * 16 / 15f)));
        ViewUtils.setViewSize(cancel, getActivity(), ((int) (dialogWidth / 30f * 12f)), (int) (dialogWidth / 69f * 8f));
        ViewUtils.setViewSize(buy, getActivity(), ((int) (dialogWidth / 30f * 12f)), (int) (dialogWidth / 69f * 8f));

    }

    @OnClick({R.id.cancel, R.id.buy})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                break;
            case R.id.buy:
                // With a shop URL stored, tradeType is passed through WebViewArgumentsManager;
                // otherwise it is appended to the purchase URI. Either way it is 0 only for code
                // 20005 with a club, or code 20006 without one, and 1 for any other code.
                if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getShopOptUrl())) {
                    Map<String, Object> params = new HashMap<>();
                    if (isJoinClub) {
                        params.put("tradeType", errorCode != 20005 ? 1 : 0);
                    } else {
                        params.put("tradeType", errorCode != 20006 ? 1 : 0);
                    }
                    WebViewArgumentsManager.getInstance().setParams(params);
                    WBRouter.navigate(getContext(), UserInfoSPManager.getInstance().getShopOptUrl());
                } else {
                    if (isJoinClub) {
                        WBRouter.navigate(getActivity(), URIProtocol.PURCHASE_URI + "?tradeType=" + (errorCode != 20005 ? 1 : 0));
                    } else {
                        WBRouter.navigate(getActivity(), URIProtocol.PURCHASE_URI + "?tradeType=" + (errorCode != 20006 ? 1 : 0));
                    }
                }
                break;
        }
        // Reached for both buttons, after the shop navigation in the buy case, so any click closes
        // the dialog.
        dismissAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills codeArg, msgArg, isCreateArg and isJoinClub from the arguments before any view
        // work, because updateContent depends on them.
        ARouter.getInstance().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        matchWidth = false;
        // updateContent later sizes the image and buttons from dialogWidth. 3 / 3.75 is 0.8 of the
        // screen width, so a 1080 px wide screen gives 864.
        dialogWidth = (int) (ScreenUtil.getScreenWidth(getActivity()) * 3 / 3.75f);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // updateContent writes to the bound views, so they must exist by this point; it runs
        // before the superclass hook.
        updateContent();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.money_not_enough_dialog_layout;
    }
}
