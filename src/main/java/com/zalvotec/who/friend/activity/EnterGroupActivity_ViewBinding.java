/*
 * Finds each view that EnterGroupActivity marks with @BindView by its id, casts it to the field's
 * type and stores it on the activity. unbind later nulls every one of those fields. By default the
 * activity's window decor view is used as the root for the lookups.
 */
package com.zalvotec.who.friend.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.widget.NineGridImageView;

public class EnterGroupActivity_ViewBinding implements Unbinder {
    private EnterGroupActivity target;

    @UiThread
    public EnterGroupActivity_ViewBinding(EnterGroupActivity target) {
        // Uses the window's decor view as the root, so the window must already hold the content
        // view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EnterGroupActivity_ViewBinding(EnterGroupActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is not found under the root or the view has
        // another type. The quoted field name appears in that error.
        target.nineGridImageView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'nineGridImageView'", NineGridImageView.class);
        target.groupNameTv = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupNameTv'", TextView.class);
        target.inviteDescTv = Utils.findRequiredViewAsType(source, R.id.invite_desc, "field 'inviteDescTv'", TextView.class);
        target.joinGroupBtn = Utils.findRequiredViewAsType(source, R.id.join_group_btn, "field 'joinGroupBtn'", Button.class);
        target.declarationTv = Utils.findRequiredViewAsType(source, R.id.declaration_tv, "field 'declarationTv'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        EnterGroupActivity target = this.target;
        // A second unbind throws, because the target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first means any later unbind call fails before touching the
        // activity again.
        this.target = null;

        target.nineGridImageView = null;
        target.groupNameTv = null;
        target.inviteDescTv = null;
        target.joinGroupBtn = null;
        target.declarationTv = null;
        target.checkBox = null;
    }
}
