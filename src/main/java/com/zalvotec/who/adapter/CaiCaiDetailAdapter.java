/*
 * ListView adapter for the options of one guessing round; each row shows the option's lettered
 * text, its rate, the user's own stake, and a status icon chosen from the round state and the
 * showOpen flag. With showOpen on, each row has an open icon; a tap asks for confirmation, then
 * submitVote sends the round id and option id to openLottery and acts on the JSON reply. The
 * context must be a LotteryDetailActivity, which is finished or refreshed depending on the answer.
 */
package com.zalvotec.who.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.CaiCaiDetail;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.http.callback.ResultCallback;
import com.zalvotec.sdk.http.exception.ApiException;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.LotteryDetailActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaiCaiDetailAdapter extends BaseAdapter {

    private Context context;
    private List<CaiCaiDetail.Option> options;
    /**
     * state is the round's status code as a string; getView reacts to "2", "1" and "-1", and in
     * state "2" resultOptionId marks the winning option.
     */
    private String state, resultOptionId, lotteryId;
    private LayoutInflater inflater;
    private static final int TYPE_SPECIAL = 2;
    private boolean showOpen = false;
    /**
     * 1 picks the doudou coin unit for the stake text; any other value uses the other unit string.
     */
    private int currencyType = -1;
    public static final int TYPE_NORMAL = 1;
    /**
     * Labels for the first 26 options by index; options past Z show their content with no label.
     */
    private String[] optionLabels = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public CaiCaiDetailAdapter(Context context, List<CaiCaiDetail.Option> options, String state,
                               String resultOptionId, String lotteryId,int currencyType) {
        this.context = context;
        this.options = options;
        this.state = state;
        this.resultOptionId = resultOptionId;
        this.lotteryId = lotteryId;
        inflater = LayoutInflater.from(context);
        this.currencyType = currencyType;
    }


    static class ViewHolder {
        TextView content;
        TextView percent;
        TextView myMoney;
        RelativeLayout itemBackground;
        ImageView rightIcon;
        ImageView openIcon;


        ViewHolder(View view) {
            content = (TextView) view.findViewById(R.id.tv_content);
            percent = (TextView) view.findViewById(R.id.tv_percent);
            myMoney = (TextView) view.findViewById(R.id.tv_my_money);
            itemBackground = (RelativeLayout) view.findViewById(R.id.rl_item_bg);
            rightIcon = (ImageView) view.findViewById(R.id.tv_right);
            openIcon = (ImageView) view.findViewById(R.id.tv_open);

        }

    }

    /**
     * Shows the loading dialog first, then runs the request off the main thread and delivers the
     * result on the main thread through ioToMainTransformer.
     */
    private void submitVote(String lid, String oid) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoadingDialog();
        }
        AppApiServiceProvider.getApiService().openLottery(lid, oid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        // On an API error the dialog closes and a fixed error string is shown, not
                        // the server's message.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).dismissLoadingDialog();
                        }
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1981));
                    }

                    @Override
                    public void onData(String data) {
                        try {
                            // The reply is JSON with "answer" and "desc"; desc is toasted before
                            // the check, then "success" finishes the activity and any other answer
                            // reloads it.
                            JSONObject jsonObject = new JSONObject(data);
                            String answer = jsonObject.getString("answer");
                            ToastManager.showToast(jsonObject.getString("desc"));
                            if (answer.equals("success")) {
                                ((LotteryDetailActivity) context).finish();
                            } else {
                                ((LotteryDetailActivity) context).refreshDetail();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached both after a parsed reply and after a JSONException, so the
                        // dialog closes either way.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).dismissLoadingDialog();
                        }
                    }
                });

    }

    /**
     * Redraws every row so the open icon replaces the right icon or gives it back.
     */
    public void setShowOpen(boolean showOpen) {
        this.showOpen = showOpen;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options != null ? options.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int index, View view, ViewGroup parent) {

        ViewHolder viewHolder;
        // View recycling: a new row gets a fresh ViewHolder stored as its tag, and a recycled row
        // reuses the holder from its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_lv_caicai_detail, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        CaiCaiDetail.Option option = options.get(index);

        // A stake of "0" hides the stake text; any other value is shown between a prefix string
        // and the currency unit.
        if (option.myMoney.equals("0")) {
            viewHolder.myMoney.setVisibility(View.GONE);
        } else {
            viewHolder.myMoney.setVisibility(View.VISIBLE);
            if(1 == currencyType) {
                viewHolder.myMoney.setText(WBContext.getAppContext().getString(R.string.app_str_auto_1982) + option.myMoney + WBContext.getAppContext().getString(R.string.create_caicai_coin_doudou));
            } else {
                viewHolder.myMoney.setText(WBContext.getAppContext().getString(R.string.app_str_auto_1982) + option.myMoney + WBContext.getAppContext().getString(R.string.app_str_auto_1983));
            }

        }

        // Sets the base icon state; the state checks below run after this and may override it.
        if (showOpen) {
            viewHolder.rightIcon.setVisibility(View.INVISIBLE);
            viewHolder.openIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rightIcon.setVisibility(View.VISIBLE);
            viewHolder.rightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.buy));
            viewHolder.openIcon.setVisibility(View.INVISIBLE);
        }

        // State "2" shows the finish icon only on the option whose id equals resultOptionId and
        // hides it on the rest; these branches only change the drawable or hide the icon, so an
        // icon hidden by showOpen stays hidden.
        if (state.equals("2")) {
            if (option.id.equals(resultOptionId)) {
                viewHolder.rightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.caicai_finish));
            } else {
                viewHolder.rightIcon.setVisibility(View.INVISIBLE);
            }
        } else if (state.equals("1")) {
            viewHolder.rightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.caicai_lock_bitmap));
        } else if (state.equals("-1")) {
            viewHolder.rightIcon.setVisibility(View.INVISIBLE);
        }

        // For index 0 with content "Red", this shows "A、Red".
        viewHolder.content.setText(index < optionLabels.length ? optionLabels[index] + "、" + option.content : option.content);
        viewHolder.percent.setText(option.rate);

        // Each bind sets a new listener that replaces the one a recycled view carried, so a tap
        // refers to the current row's index.
        viewHolder.openIcon.setOnClickListener(new View.OnClickListener() {
            int optionIndex;

            {
                // Holds the row index from bind time; the dialog reads the option's content and id
                // through it.
                optionIndex = index;
            }

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {

                // The negative button has no listener, so it only dismisses the dialog; only
                // confirming calls submitVote.
                new AlertDialog.Builder(context)
                        .setMessage("[" + options.get(optionIndex).content + WBContext.getAppContext().getString(R.string.app_str_auto_1979))
                        .setPositiveButton(WBContext.getAppContext().getString(R.string.app_str_auto_1427), new DialogInterface.OnClickListener() {

                            @SensorsDataInstrumented
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                submitVote(lotteryId, options.get(optionIndex).id);
                                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                            }
                        })
                        .setNegativeButton(WBContext.getAppContext().getString(R.string.app_str_auto_1980), null)
                        .create()
                        .show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return view;
    }
}
