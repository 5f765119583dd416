/*
 * Backs a BaseAdapter list of editable answer options, each labelled by its position as A, B, C
 * and so on. Only the option flagged as selected shows its EditText, and that box gets focus and
 * the soft keyboard when it is bound; addOption moves the flag to the newest option. Typing writes
 * the text back into the option object through a per-row TextWatcher and then rebinds the list.
 * removeOption will not shrink the list below two entries. The option list may start null; the
 * first addOption creates it, or setOptions replaces it outright.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.bean.CaicaiOptionEven;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.R;

import java.util.ArrayList;
import java.util.List;

public class LaunchCaicaiOPtionAdapter extends BaseAdapter {
    private Context context;
    private List<CaicaiOptionEven> options;
    /**
     * Labels are picked by row position, so with more than 26 options getView would index past the
     * end of this array.
     */
    private String[]                optionLabels  = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private int                     selectedPosition = -1;

    public LaunchCaicaiOPtionAdapter(Context context) {
        this.context = context;
    }

    /**
     * clearSelection runs before the add so that only the new option stays selected. For example,
     * if A and B exist and B is selected, adding C leaves only C selected, and C's box is the one
     * shown and focused on the next bind.
     */
    public void addOption(CaicaiOptionEven optionEven) {
        if (options == null) {
            options = new ArrayList<>();
        }
        clearSelection();
        optionEven.setSelect(true);
        options.add(optionEven);
        notifyDataSetChanged();
    }

    /**
     * Positions at or above the current size are ignored. With two or fewer options nothing is
     * removed and a toast is shown instead, so from three options one removal succeeds and the
     * next is refused.
     */
    public void removeOption(int position) {
        if (options != null && options.size() > position) {
            if (options.size() <= 2) {
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1994));
            } else {
                options.remove(position);
                notifyDataSetChanged();
            }

        }
    }

    @Override
    public int getCount() {
        if (options != null) {
            return options.size();
        }
        return 0;
    }

    @Override
    public CaicaiOptionEven getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only resets the flags on the stored options and does not notify the list; the redraw comes
     * from the notifyDataSetChanged in addOption.
     */
    public void clearSelection() {
        if (options != null) {
            for (CaicaiOptionEven optionEven : options) {
                optionEven.setSelect(false);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void focusAndShowKeyboard(EditText et) {
        et.requestFocus();
        et.setFocusable(true);
        // Puts the cursor after the last character, so typing continues the existing text.
        et.setSelection(et.getText().toString().length());
        // The keyboard is requested only when AppRuntimeUtils reports that it is not already
        // showing.
        if (!AppRuntimeUtils.isSoftInputShown(context)) {
            AppRuntimeUtils.showSoftInput(context, et);
        }
    }

    /**
     * Keeps the caller's list object itself, so later addOption and removeOption calls change that
     * same list.
     */
    public void setOptions(List<CaicaiOptionEven> optionEvens) {
        options = optionEvens;
        notifyDataSetChanged();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CaicaiViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, and its holder is stored in the view tag so
            // recycled rows skip the lookup.
            convertView = LayoutInflater.from(context).inflate(R.layout.caicai_option_layout, null, false);
            holder = new CaicaiViewHolder();
            ButterKnife.bind(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CaicaiViewHolder) convertView.getTag();
        }

        CaicaiOptionEven optionEven = options.get(position);
        // Position 0 gets "A、", position 1 gets "B、", and so on.
        holder.optionIndex.setText(optionLabels[position] + "、");
        if (holder.textWatcher != null) {
            holder.optionEdit.removeTextChangedListener(holder.textWatcher);
        }
        holder.optionEdit.setText(optionEven.getOptinContent());

        // Unselected rows hide the edit box entirely and leave only the label visible.
        if (optionEven.isSelect()) {
            holder.optionEdit.setVisibility(View.VISIBLE);
            focusAndShowKeyboard(holder.optionEdit);
        } else {
            holder.optionEdit.setVisibility(View.GONE);
        }

        // The previous watcher is removed before setText above, so setText does not fire it;
        // notifyDataSetChanged rebinds and sets the text again.
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                String txt = editable.toString();
                // Returning when the text already matches the stored content skips a needless
                // rebind.
                if (txt.equals(options.get(position).getOptinContent())) {
                    return;
                }
                // The watcher captures the position it was bound for. Each rebind of the row
                // detaches it and attaches a new one, so edits go to the option that row currently
                // shows.
                options.get(position).setOptinContent(txt);
                notifyDataSetChanged();
            }
        };
        holder.optionEdit.addTextChangedListener(holder.textWatcher);
        return convertView;
    }


    /**
     * Holds the bound views and the watcher currently attached to optionEdit, so the next bind can
     * detach that watcher before reusing the row.
     */
    public static class CaicaiViewHolder {
        @BindView(R.id.option_index)
        TextView optionIndex;
        @BindView(R.id.option_edit)
        EditText optionEdit;
        TextWatcher textWatcher;

    }
}
