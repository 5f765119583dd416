/*
 * Binds AudioSubjectSetDialogFragment's three view fields and its save click. The constructor
 * looks each view up by id, and unbind releases them.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioSubjectSetDialogFragment_ViewBinding implements Unbinder {
    private AudioSubjectSetDialogFragment target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View saveButton;

    @UiThread
    public AudioSubjectSetDialogFragment_ViewBinding(final AudioSubjectSetDialogFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has a different type.
        target.settingLayout = Utils.findRequiredViewAsType(source, R.id.setting_layout, "field 'settingLayout'", RelativeLayout.class);
        target.subtitleET = Utils.findRequiredViewAsType(source, R.id.subtitle_edit, "field 'subtitleET'", EditText.class);
        target.settinTagRecycler = Utils.findRequiredViewAsType(source, R.id.setting_tag_recycler, "field 'settinTagRecycler'", RecyclerView.class);
        saveButton = Utils.findRequiredView(source, R.id.save_but, "method 'onClick'");
        // DebouncingOnClickListener drops clicks that arrive before the main thread has handled a
        // post, so a double tap calls onClick once.
        saveButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioSubjectSetDialogFragment target = this.target;
        // target is set to null on the first call, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.settingLayout = null;
        target.subtitleET = null;
        target.settinTagRecycler = null;

        saveButton.setOnClickListener(null);
        saveButton = null;
    }
}
