/*
 * A one-button notice dialog whose text comes from its arguments. newBuilder creates the builder,
 * and setContent stores the text. prepareArguments puts it under "content" in the bundle. build
 * reads it back through loadArguments before setting the tip text. Tapping the confirm view
 * dismisses the dialog, and the cancel view is hidden.
 */
package com.zalvotec.who.friend.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.who.friend.R;

public class IntimacyInviteDialogFragment extends BaseDialogFragment {


    private String content;

    /**
     * The class passed in tells the base builder which fragment to create.
     */
    public static IntimacyInviteDialogBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new IntimacyInviteDialogBuilder(context, fragmentManager, IntimacyInviteDialogFragment.class);
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        View v = builder.getInflater().inflate(R.layout.dialog_intimacy_invite, null);
        // Has to run before setText below, or content would still be unset.
        loadArguments();
        final TextView mUndoTv = (TextView) v.findViewById(R.id.sure_excahnge);
        TextView mTipTv = (TextView) v.findViewById(R.id.tip_text);
        mTipTv.setText(content);

        mUndoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // dismissAllowingStateLoss does not throw if the fragment's state has already been
                // saved.
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        TextView mCancelExTv = (TextView) v.findViewById(R.id.cancel_excahnge);
        // Hides the second button, so the confirm view is the only way to close from the content.
        mCancelExTv.setVisibility(View.GONE);

        builder.setContentView(v);

        return builder;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            content = bundle.getString("content");
        }
    }

    public static class IntimacyInviteDialogBuilder extends BaseDialogBuilder<IntimacyInviteDialogFragment.IntimacyInviteDialogBuilder> {
        private String content;

        public IntimacyInviteDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> dialogFragmentClass) {
            super(context, fragmentManager, dialogFragmentClass);
        }

        public IntimacyInviteDialogFragment.IntimacyInviteDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            // If setContent was never called, the stored value is null and the tip text shows
            // nothing.
            bundle.putString("content", this.content);
            return bundle;
        }

        @Override
        protected IntimacyInviteDialogFragment.IntimacyInviteDialogBuilder self() {
            return this;
        }
    }
}
