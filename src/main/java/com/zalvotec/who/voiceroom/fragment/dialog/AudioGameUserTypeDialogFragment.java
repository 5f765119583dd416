/*
 * Modal dialog that asks the player to pick one of two user types before starting a named game.
 * showForGame shows it only for an AppCompatActivity context. The choice lives in userType and
 * starts at 1 to match the preselected second option. The start button passes it to
 * PEGameManager.dispatchGameChoice, while the close button clears the manager's game params, and
 * both then dismiss. Tapping an option moves the selected state and bold typeface between the two
 * text views.
 */
package com.zalvotec.who.voiceroom.fragment.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.manager.PEGameManager;
import com.zalvotec.who.voiceroom.R;

public class AudioGameUserTypeDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String GAME_NAME_KEY = "gameName";
    private String gameName;

    private TextView userType0View;
    private TextView userType1View;

    /**
     * Either 0 or 1; the default of 1 matches user_type1 being selected in build.
     */
    private int userType = 1;

    /**
     * Any other kind of context is ignored and no dialog appears; the dialog is not cancelable, so
     * only the close or start button ends it.
     */
    public static void showForGame(Context ctx, String gameName) {
        if (ctx instanceof AppCompatActivity) {
            AudioGameUserTypeDialogFragment fragment = new AudioGameUserTypeDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(GAME_NAME_KEY, gameName);
            fragment.setArguments(bundle);
            fragment.setCancelable(false);
            fragment.show(((AppCompatActivity) ctx).getSupportFragmentManager(), "audio_game_user_type");
        }
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        View view = builder.getInflater().inflate(R.layout.audio_game_user_type_dialog_fragment_layout, null, false);
        TextView gameNameV = view.findViewById(R.id.game_name);
        userType0View = view.findViewById(R.id.user_type0);
        userType1View = view.findViewById(R.id.user_type1);
        // gameName comes from onCreate and is empty when the argument is missing.
        gameNameV.setText(gameName);

        // The initial selection marks the second option without bolding it; bold typefaces are
        // applied only after a tap.
        userType0View.setSelected(false);
        userType0View.setOnClickListener(this);
        userType1View.setSelected(true);
        userType1View.setOnClickListener(this);

        view.findViewById(R.id.game_start).setOnClickListener(this);
        view.findViewById(R.id.game_close).setOnClickListener(this);
        builder.setContentView(view);
        // When no dialog exists yet, the window styling below is skipped.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawableResource(R.color.transparent);
            // 38 dp becomes the horizontal padding of the decor view, so the full-width window
            // keeps that margin on each side; at density 3.0 this is 114 px.
            int padding = ViewUtils.dpToPx(WBContext.getAppContext(), 38.0F);
            window.getDecorView().setPaddingRelative(padding, 0, padding, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        return builder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.game_close) {
            // Clears the game params held by the manager before closing.
            PEGameManager.getInstance().setGameParams(null);
            dismissAllowingStateLoss();
        } else if (i == R.id.game_start) {
            // Passes whichever user type is selected at the moment of the tap.
            PEGameManager.getInstance().dispatchGameChoice(getActivity(), userType);
            dismissAllowingStateLoss();
        } else if (i == R.id.user_type0) {
            userType0View.setSelected(true);
            userType0View.setTypeface(Typeface.DEFAULT_BOLD);
            userType1View.setSelected(false);
            userType1View.setTypeface(Typeface.DEFAULT);
            userType = 0;
        } else if (i == R.id.user_type1) {
            userType1View.setSelected(true);
            userType1View.setTypeface(Typeface.DEFAULT_BOLD);
            userType0View.setSelected(false);
            userType0View.setTypeface(Typeface.DEFAULT);
            userType = 1;
        }
        // Reports every click to analytics after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameName = getArguments().getString(GAME_NAME_KEY, "");
        }
    }
}
