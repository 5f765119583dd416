package com.zalvotec.who.activity;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalvotec.bean.HonorData;
import com.zalvotec.who.R;

/**
 * Shows the prize just claimed for a mission. Callers add it to a transaction with the prize under
 * "reward_data"; a missing prize shows an empty message.
 */
public class RewardDialogFragment extends DialogFragment {

    public static final String KEY_REWARD_DATA = "reward_data";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        HonorData.PrizeData prizeData = null;
        if (getArguments() != null) {
            prizeData = (HonorData.PrizeData) getArguments().getSerializable(KEY_REWARD_DATA);
        }
        return new AlertDialog.Builder(requireActivity())
                .setMessage(prizeData != null ? prizeData.getDesc() : "")
                .setPositiveButton(R.string.str_ok, null)
                .create();
    }
}
