/*
 * Builds a row of equal-width PK tabs from JSON passed in the fragment arguments, and swaps a
 * PKConfigFragment into pk_fragment_content for whichever tab is selected. onCreateView binds the
 * views. loadArguments then parses the room camp and the config and calls buildPkTabs, which picks
 * the first tab to show. A later tab click logs an analytics event, may refuse the switch, and
 * otherwise recolors the tabs and shows the new child. Every child gets the same room camp string
 * and owner, plus its own config turned back into JSON.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.PkConfigBean;

public class VoiceRoomPKFragment extends BaseFragment {

    @BindView(R2.id.pk_title_layout)
    LinearLayout pkTitleLayout;

    /**
     * Holds one TextView per entry of pkConfigList, at the same index. It stays null until
     * buildPkTabs gets a non-null list, which is why resetTabColors checks it.
     */
    TextView[] tabViews;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.voice_room_pk_fragment_layout, null, false);
        ButterKnife.bind(this, contentView);
        // Must come after the bind call, because buildPkTabs adds its tabs to pkTitleLayout, and
        // that field is only set once ButterKnife has bound the content view.
        loadArguments();
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks on the background
            }
        });
        return contentView;
    }

    private PkConfigBean pkConfigBean;
    private String roomCamp;
    UserInfo roomOwner;
    /**
     * Number of seats in the parsed room camp. It stays 0 when the camp or its positions are
     * missing, and 0 blocks any tab of pkType 3.
     */
    int positionCount;

    public void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            roomCamp = args.getString("room_camp");
            roomOwner = (UserInfo) args.getSerializable("room_owner");
            // Gson returns null for a null string, so a missing room_camp argument just leaves
            // positionCount at 0.
            AudioCamp.Camp camp = gson.fromJson(roomCamp, AudioCamp.Camp.class);
            if (camp != null) {
                if (camp.positions != null) {
                    positionCount = camp.positions.size();
                }
            }
            String pkConfigStr = args.getString(PK_CONFIG_KEY);
            if (pkConfigStr != null) {
                // Parsing and tab building share this try, so an exception from either is printed
                // and the fragment keeps whatever tabs were already added.
                try {
                    pkConfigBean = gson.fromJson(pkConfigStr, PkConfigBean.class);
                    buildPkTabs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void buildPkTabs() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (pkConfigBean == null || pkConfigBean.pkConfigList == null) {
            return;
        }
        tabViews = new TextView[pkConfigBean.pkConfigList.size()];
        boolean defaultSelect = false;
        for (int i = 0; i < pkConfigBean.pkConfigList.size(); i++) {
            final PkConfigBean.PkConfig pkConfig = pkConfigBean.pkConfigList.get(i);
            tabViews[i] = (TextView) inflater.inflate(R.layout.pk_title_item, null, false);
            // Each config flagged defaultSelect == 1 is shown and highlighted when the loop
            // reaches it, and the child of a later flagged entry replaces an earlier one.
            if (pkConfig.defaultSelect == 1) {
                defaultSelect = true;
                showPkConfigFragment(pkConfig);
                tabViews[i].setTextColor(getResources().getColor(R.color.color_563AFF));
            }

            // Zero width with weight 1 splits the row evenly among the tabs, while the dividers
            // keep their fixed 1dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0f;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            tabViews[i].setLayoutParams(layoutParams);
            tabViews[i].setText(pkConfig.pkTitle);
            pkTitleLayout.addView(tabViews[i]);
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pkType 3, 2 and 1 each map to their own event name, and any other type is
                    // logged with an empty name. The event is sent before the seat check, so a
                    // refused click is still recorded.
                    String sensorsEventName = "";
                    if (pkConfig.pkType == 3) {
                        sensorsEventName = "ranks_vote_voice";
                    } else if (pkConfig.pkType == 2) {
                        sensorsEventName = "charm_vote_voice";
                    } else if (pkConfig.pkType == 1) {
                        sensorsEventName = "popularity_vote_voice";
                    }
                    SensorsAnalyticsUitl.clickWithInvite(getActivity(), sensorsEventName, "", "", "", "", "vote_list_page");
                    if (pkConfig.pkType == 3) {
                        // Example: with a camp of 6 positions, a type-3 tab shows a toast and
                        // returns, leaving the current colors and child fragment untouched.
                        if (positionCount < 8) {
                            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2302));
                            return;
                        }
                    }
                    resetTabColors();
                    ((TextView) v).setTextColor(getResources().getColor(R.color.color_563AFF));
                    showPkConfigFragment(pkConfig);
                }
            });
            // For three configs the row holds tab, divider, tab, divider, tab, which is five
            // children; no divider follows the last index.
            if (i != pkConfigBean.pkConfigList.size() - 1) {

                View view = new View(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtils.dpToPx(getActivity(), 1.0f), LinearLayout.LayoutParams.MATCH_PARENT);
                lp.topMargin = ViewUtils.dpToPx(getActivity(), 18.0f);
                lp.bottomMargin = ViewUtils.dpToPx(getActivity(), 18.0f);
                view.setLayoutParams(lp);
                view.setBackgroundColor(getResources().getColor(R.color.color_e4e4e4));
                pkTitleLayout.addView(view);
            }
        }
        // Falls back to the first tab only when no entry was flagged as default and the list is
        // non-empty; an empty list shows no child.
        if (!defaultSelect){
            if(pkConfigBean.pkConfigList.size() > 0) {
                showPkConfigFragment(pkConfigBean.pkConfigList.get(0));
                tabViews[0].setTextColor(getResources().getColor(R.color.color_563AFF));
            }
        }
    }

    /**
     * Creates a fresh PKConfigFragment on each call and replaces whatever is in
     * pk_fragment_content, so switching tabs discards the previous child's state.
     */
    public void showPkConfigFragment(PkConfigBean.PkConfig pkConfig) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment configShowFragment = new PKConfigFragment();
        Bundle args = new Bundle();
        args.putString("room_camp", roomCamp);
        args.putString(PK_CONFIG_KEY, gson.toJson(pkConfig));
        args.putSerializable("room_owner", roomOwner);
        configShowFragment.setArguments(args);
        transaction.replace(R.id.pk_fragment_content, configShowFragment);
        // Allowing state loss lets the switch go through even after the host has saved its state,
        // at the risk that the change is not restored.
        transaction.commitAllowingStateLoss();
    }

    public void resetTabColors() {
        if (tabViews != null) {
            for (TextView tabView : tabViews) {
                tabView.setTextColor(getResources().getColor(R.color.color_999999));
            }
        }
    }

    /**
     * The same key names the config list in this fragment's arguments and the single PkConfig in
     * each child's arguments.
     */
    public final static String PK_CONFIG_KEY = "pk_config";

}
