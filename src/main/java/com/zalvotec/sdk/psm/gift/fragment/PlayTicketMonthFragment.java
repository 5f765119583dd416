/*
 * Fragment that lists a user's monthly contributors. newInstance packs a uid and a second string
 * into arguments, and onCreate unpacks them. onCreateView inflates the shared layout, hides its
 * toolbar and binds the views with ButterKnife. onViewCreated then starts the request, composed
 * through RxUtil.ioToMainTransformer and kept in BaseFragment's compositeSubscription. A reply
 * fills a MonthContributesAdapter, or swaps the list for the placeholder when it is empty.
 */
package com.zalvotec.sdk.psm.gift.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.gift.adapter.MonthContributesAdapter;
import com.zalvotec.sdk.psm.gift.bean.MonthContributes;
import com.zalvotec.sdk.psm.gift.service.GiftApiServiceProvider;
import com.zalvotec.widget.WBRecyclerView;

/**
 * The month's play-ticket contributors of userId, the second page of the gift detail screen. An
 * empty list shows the no-gift placeholder instead.
 */
public class PlayTicketMonthFragment extends BaseFragment {
    /**
     * Argument keys. newInstance writes them and onCreate reads them back, so both sides must use
     * the same constants.
     */
    private static final String ARG_UID = "uid";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Stays null without arguments, and is then passed to the request as null.
     */
    private String userId;
    private String secondaryParam;
    /**
     * Set by ButterKnife.bind in onCreateView. onSuccess checks it for null before use.
     */
    @BindView(R.id.play)
    public WBRecyclerView wbRecyclerView;

    public PlayTicketMonthFragment() {
    }

    /**
     * param1 is stored as the uid. param2 is kept in secondaryParam.
     */
    public static PlayTicketMonthFragment newInstance(String param1, String param2) {
        PlayTicketMonthFragment fragment = new PlayTicketMonthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_UID, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments are kept across fragment recreation by Android, so the values are read back in
        // onCreate rather than passed through fields.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay null.
        if (this.getArguments() != null) {
            this.userId = this.getArguments().getString(ARG_UID);
            this.secondaryParam = this.getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same list as OtherUserMonthContributesActivity; the host screen has its own toolbar.
        View view = inflater.inflate(R.layout.activity_other_user_month_contributes, container, false);
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        // Must follow the inflate and precede loadContributes, which reads wbRecyclerView.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the root so the no_receive_gift placeholder can be found in it when the reply
        // comes.
        loadContributes(view);
    }

    /**
     * Failures and exceptions show a toast and leave the page as laid out.
     */
    private void loadContributes(final View root) {
        this.compositeSubscription.add(GiftApiServiceProvider.getGiftApiService().getGiftContributes(this.userId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<MonthContributes>() {
                    @Override
                    protected void onSuccess(MonthContributes data, String msg) {
                        // A null body, or a view that was never bound, ends the callback without
                        // touching the page.
                        if (data == null || wbRecyclerView == null) {
                            return;
                        }
                        BaseAdapter<MonthContributes.GetContributesBean> adapter = new MonthContributesAdapter(getContext());
                        // The adapter gets the list as given, null included. The check below then
                        // decides visibility.
                        adapter.setData(data.getGetContributes());
                        wbRecyclerView.setAdapter(adapter);
                        // Null and empty lists both hide the list and show no_receive_gift. For
                        // example, 0 entries gives list GONE and placeholder VISIBLE. A non-empty
                        // list leaves the layout's visibility unchanged.
                        if (data.getGetContributes() == null || data.getGetContributes().size() == 0) {
                            wbRecyclerView.setVisibility(View.GONE);
                            root.findViewById(R.id.no_receive_gift).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, MonthContributes data) {
                        // onFail and onException show the same toast. The code, message and
                        // exception are not shown to the user.
                        showToastById(R.string.request_failed);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        showToastById(R.string.request_failed);
                    }
                }));
    }
}
