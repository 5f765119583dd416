/*
 * Extends the base input dialog so that an icon beside its text field fetches a recommended task
 * from the server and puts it in the field. The builder creates the fragment once and applies its
 * stored params to it. onViewCreated wires up the icon, and loadRecommendTask runs the request,
 * whose success callback writes into that same text field.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.who.R;

public class SlaveDialogFragment extends IWanBaDialogFragment {

    public static Builder createBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    public static class Builder extends IWanBaDialogFragment.Builder {

        protected Builder(@NonNull Context context) {
            super(context);
        }

        @Override
        protected IWanBaDialogFragment createFragment() {
            // Creates the fragment lazily and applies the collected params only on that first
            // call; later calls return the same instance.
            if (fragment == null) {
                fragment = new SlaveDialogFragment();
                params.applyTo(fragment);
            }
            return fragment;
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views come from the base class; if either is null, the icon is not shown or wired
        // up.
        if (mEditTextRightIcon == null || mEditText == null) return;
        mEditTextRightIcon.setVisibility(View.VISIBLE);
        mEditTextRightIcon.setImageResource(R.drawable.slave_task_random_icon);
        mEditTextRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecommendTask();
            }
        });
    }

    private void loadRecommendTask() {
        // Requests a task for the current user id from the stored user info, composed with
        // RxUtil.ioToMainTransformer before subscribing.
        AppApiServiceProvider.getApiService().getRecommendSlaveTask(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement jsonElement, String msg) {
                        // Only a JSON object with a primitive "recommendTask" member fills the
                        // field. Any other shape, a null, a failure or an exception leaves the
                        // text unchanged, because onFail and onException do nothing.
                        if (jsonElement != null && jsonElement.isJsonObject()) {
                            JsonElement task = jsonElement.getAsJsonObject().get("recommendTask");
                            String value = task != null && task.isJsonPrimitive() ? task.getAsString() : null;
                            if (value != null) {
                                // The field is checked again at delivery time, since this runs
                                // some time after the click.
                                if (mEditText == null) return;
                                mEditText.setText(value);
                                // Puts the cursor after the new text; for example, a 12-character
                                // task places it at 12.
                                mEditText.setSelection(value.length());
                            }

                        }

                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement jsonElement) {
                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });
    }
}
