/*
 * Shows a game rule image picked by the game_type string in the fragment arguments; instances are
 * built through PlayGameSettingDialog.CommonBuilder.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.who.R;

/**
 * 游戏规则页面
 */

public class RuleDialogFragment extends BaseDialogFragment {

    public static PlayGameSettingDialog.CommonBuilder newBuilder(Context context, FragmentManager fm) {
        return new PlayGameSettingDialog.CommonBuilder(context, fm, RuleDialogFragment.class);
    }

    @Override
    protected Builder build(Builder builder) {

        LayoutInflater inflater = builder.getInflater();
        View dialogView = inflater.inflate(R.layout.dialog_game_rule, null);
        ImageView imageView = dialogView.findViewById(R.id.iv_game_rule);
        Bundle args = getArguments();
        // A missing key falls back to "1". Any value outside "1" to "7" matches no case and leaves
        // the image view as inflated. Codes "3" and "4" use the same drawable.
        String gameType = args.getString("game_type", "1");
        switch (gameType) {
            case "1":
                imageView.setImageResource(R.drawable.wodi_rule);
                break;
            case "2":
                imageView.setImageResource(R.drawable.paint_rule);
                break;
            case "3":
                imageView.setImageResource(R.drawable.liar_rule);
                break;
            case "4":
                imageView.setImageResource(R.drawable.liar_rule);
                break;
            case "5":
                imageView.setImageResource(R.drawable.dixit_rule);
                break;
            case "6":
                imageView.setImageResource(R.drawable.guess_rule);
                break;
            case "7":
                imageView.setImageResource(R.drawable.mine_rule);
                break;
        }
        builder.setContentView(dialogView);
        return builder;
    }
}
