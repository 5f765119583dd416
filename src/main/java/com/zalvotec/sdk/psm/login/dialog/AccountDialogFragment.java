/*
 * Shows a dialog that lists accounts for the user to pick from. CommonBuilder packs a title, a
 * type and a JSON string of accounts into the fragment arguments. build() reads them back, turns
 * the JSON "users" array into UserInfo objects and fills a ListView through AccountAdapter. A tap
 * hands the chosen UserInfo to the registered OnAccountClickListener and closes the dialog;
 * closing it any other way reports dismissAccounts instead. The listener must be set with
 * setOnAccountClickListener before a row is tapped, or taps are only tracked.
 */
package com.zalvotec.sdk.psm.login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.adapter.ViewHolder;
import com.zalvotec.sdk.core.base.adapter.WanbaBaseAdapter;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.ArrayList;
import java.util.List;

public class AccountDialogFragment extends BaseDialogFragment {
    public static final String TAG = "AccountDialogFragment";
    private AccountAdapter accountAdapter;
    /**
     * Receives either the pick or the dismissal. It is set to null after a pick so that
     * onDestroyView does not also report a dismissal.
     */
    private OnAccountClickListener onAccountClickListener;

    public static CommonBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new CommonBuilder(context, fragmentManager, AccountDialogFragment.class);
    }

    /**
     * Collects the dialog settings and, through prepareArguments, turns them into the Bundle the
     * fragment reads in build(). Its public constants are the Bundle keys.
     */
    public static class CommonBuilder extends BaseDialogBuilder<CommonBuilder> {
        public static final String TITLE    = "title";
        public static final String TYPE  = "type";
        public static final String ACCOUNTS  = "accounts";


        private String  mTitle;
        private int mType;
        /**
         * Raw JSON text, expected to be an object holding a "users" array, as parsed in build().
         */
        private String accounts;

        public CommonBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
            super(context, fragmentManager, clazz);
        }

        /**
         * Returns this so that setters inherited from BaseDialogBuilder can chain with the
         * CommonBuilder type.
         */
        @Override
        protected CommonBuilder self() {
            return this;
        }


        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            bundle.putString(TITLE, mTitle);
            bundle.putInt(TYPE, mType);
            bundle.putString(ACCOUNTS, accounts);
            return bundle;
        }

        public CommonBuilder setAccounts(String accounts) {
            this.accounts = accounts;
            return this;
        }

        public CommonBuilder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public CommonBuilder setType(int type) {
            this.mType = type;
            return this;
        }

    }

    @Override
    protected Builder build(Builder builder) {
        Builder dialogBuilder = builder;
        LayoutInflater inflater = builder.getInflater();

        View dialogView = inflater.inflate(R.layout.dialog_accounts, null);

        //设置标题
        TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
        String titleString = getArguments().getString(CommonBuilder.TITLE);

        // An empty or missing title hides the title view entirely instead of showing a blank line.
        if(!TextUtils.isEmpty(titleString)){
            title.setVisibility(View.VISIBLE);
            title.setText(titleString);
        }else{
            title.setVisibility(View.GONE);

        }

        // Parsing assumes the argument is a JSON object. A non-object fails in getAsJsonObject,
        // and a missing "users" key gives a null array that the loop below cannot iterate.
        String accountsJson = getArguments().getString(CommonBuilder.ACCOUNTS);
        List<UserInfo> accounts = new ArrayList<>();
        JsonElement je = new JsonParser().parse(accountsJson);
        JsonObject asJsonObject = je.getAsJsonObject();

        JsonArray divides = asJsonObject.getAsJsonArray("users");
        // Each array element maps to one UserInfo through the shared Gson instance, and the JSON
        // order becomes the row order. For example, {"users":[a,b]} gives two rows, with a above
        // b.
        for (JsonElement ele : divides) {
            UserInfo userinfo = WBGson.getGson().fromJson(ele, UserInfo.class);
            accounts.add(userinfo);
        }

        // Each UserInfo is bound to an item_account row by AccountAdapter.convert.
        accountAdapter = new AccountAdapter(getContext(), accounts, R.layout.item_account);

        ListView accountListView = (ListView) dialogView.findViewById(R.id.account_list_view);
        accountListView.setAdapter(accountAdapter);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap before a listener is set, or after a pick has already cleared it, selects
                // nothing.
                if(onAccountClickListener != null){
                    UserInfo userInfo  = (UserInfo) parent.getItemAtPosition(position);
                    onAccountClickListener.onAccountClick(userInfo);
                    // Cleared before dismiss() so that onDestroyView, which runs as the dialog
                    // closes, skips dismissAccounts for a dialog that ended in a pick.
                    onAccountClickListener = null;
                    dismiss();
                }

                // Analytics tracking runs for every tap, whether or not a listener handled it.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        dialogBuilder.setContentView(dialogView);

        return dialogBuilder;
    }

    /**
     * Fills one row per UserInfo: a circular avatar loaded with Glide, then the name, the uid and
     * a formatted level text.
     */
    static class AccountAdapter extends WanbaBaseAdapter<UserInfo> {

        AccountAdapter(Context context, List<UserInfo> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(final ViewHolder holder, final UserInfo compensate, final int position) {
            ImageView avatarView = (ImageView) holder.findView(R.id.avatar);
            // Shows the shared avatar placeholder until imgUrlSmall loads, and crops the image to
            // a circle.
            Glide.with(context)
                    .load(compensate.imgUrlSmall)
                    .placeholder(BaseApplication.avatarPlaceholderDrawable)
                    .transform(new CropCircleTransformation())
                    .into(avatarView);

            holder.setTextString(R.id.user_name,compensate.name);
            holder.setTextString(R.id.user_id,compensate.uid);
            // The level is passed as the format argument of the login_str_account_level string.
            holder.setTextString(R.id.user_level, context.getResources().getString(R.string.login_str_account_level,compensate.level));
        }
    }

    /**
     * onAccountClick reports the chosen account. dismissAccounts reports that the dialog view went
     * away without a pick.
     */
    public interface OnAccountClickListener{
        void onAccountClick(UserInfo userInfo);

        void dismissAccounts();
    }

    /**
     * Reports a dismissal only while the listener is still set, that is, when no row was picked.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(onAccountClickListener != null){
            onAccountClickListener.dismissAccounts();
        }
    }

    public void setOnAccountClickListener(OnAccountClickListener onDismissListener) {
        this.onAccountClickListener = onDismissListener;
    }

}
