package com.zalvotec.who.friend.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.SendPanel;
import com.zalvotec.who.friend.R;

/**
 * Gives typed access to the views of the activity_group_chat layout. Each of the 22 final fields
 * is set once in the constructor and cannot be replaced later. Callers get an instance through
 * inflate, which builds the view tree, or through bind, which wraps a tree that is already
 * inflated. Every overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_group_chat, and the concrete subclass fills the fields. The class holds no
 * binding variables, only view references.
 */
public abstract class ActivityGroupChatBinding extends ViewDataBinding {

    @NonNull
    public final AppBarLayout actionBarContainer;

    @NonNull
    public final ImageView backCircle;

    @NonNull
    public final LinearLayout basicBaseRecordPopup;

    @NonNull
    public final TextView battleBtn;

    @NonNull
    public final FrameLayout extraPanel;

    @NonNull
    public final FrameLayout gameContainer;

    @NonNull
    public final RecyclerView groupChatMenuRv;

    @NonNull
    public final RelativeLayout layoutRoot;

    @NonNull
    public final FrameLayout matchContainer;

    @NonNull
    public final FrameLayout messageList;

    @NonNull
    public final FrameLayout operationPanel;

    @NonNull
    public final SendPanel sendPanel;

    @NonNull
    public final ImageView slideGuideBaselineView;

    @NonNull
    public final FrameLayout slideGuideLayout;

    @NonNull
    public final ImageView slideGuideView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvGroupLabel;

    @NonNull
    public final TextView wbRightAction;

    @NonNull
    public final ImageView wbRightImage;

    @NonNull
    public final ImageView wbRightSecondImage;

    @NonNull
    public final TextView wbToolbarBack;

    @NonNull
    public final TextView wbToolbarTitle;

    /**
     * The parameter order must match the casts in ActivityGroupChatBindingImpl; swapping two views
     * of the same type still compiles but assigns them to the wrong fields.
     */
    protected ActivityGroupChatBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            AppBarLayout actionBarContainer,
            ImageView backCircle,
            LinearLayout basicBaseRecordPopup,
            TextView battleBtn,
            FrameLayout extraPanel,
            FrameLayout gameContainer,
            RecyclerView groupChatMenuRv,
            RelativeLayout layoutRoot,
            FrameLayout matchContainer,
            FrameLayout messageList,
            FrameLayout operationPanel,
            SendPanel sendPanel,
            ImageView slideGuideBaselineView,
            FrameLayout slideGuideLayout,
            ImageView slideGuideView,
            Toolbar toolbar,
            TextView tvGroupLabel,
            TextView wbRightAction,
            ImageView wbRightImage,
            ImageView wbRightSecondImage,
            TextView wbToolbarBack,
            TextView wbToolbarTitle) {
        // _localFieldCount tells the base class how many observed fields to track;
        // ActivityGroupChatBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBarContainer = actionBarContainer;
        this.backCircle = backCircle;
        this.basicBaseRecordPopup = basicBaseRecordPopup;
        this.battleBtn = battleBtn;
        this.extraPanel = extraPanel;
        this.gameContainer = gameContainer;
        this.groupChatMenuRv = groupChatMenuRv;
        this.layoutRoot = layoutRoot;
        this.matchContainer = matchContainer;
        this.messageList = messageList;
        this.operationPanel = operationPanel;
        this.sendPanel = sendPanel;
        this.slideGuideBaselineView = slideGuideBaselineView;
        this.slideGuideLayout = slideGuideLayout;
        this.slideGuideView = slideGuideView;
        this.toolbar = toolbar;
        this.tvGroupLabel = tvGroupLabel;
        this.wbRightAction = wbRightAction;
        this.wbRightImage = wbRightImage;
        this.wbRightSecondImage = wbRightSecondImage;
        this.wbToolbarBack = wbToolbarBack;
        this.wbToolbarTitle = wbToolbarTitle;
    }

    /**
     * Uses DataBindingUtil's default component; with attachToRoot false, root only supplies layout
     * parameters and the caller adds the view itself.
     */
    @NonNull
    public static ActivityGroupChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and no attachment, so the XML root's layout parameters are not
     * applied until the view is added somewhere.
     */
    @NonNull
    public static ActivityGroupChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The overloads that take a component are deprecated, and the others reach inflateInternal
     * through them.
     */
    @Deprecated
    @NonNull
    public static ActivityGroupChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityGroupChatBinding>inflateInternal(inflater, R.layout.activity_group_chat, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityGroupChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same as the four-argument form with root null and attachToRoot false.
        return ViewDataBinding.<ActivityGroupChatBinding>inflateInternal(inflater, R.layout.activity_group_chat, null, false, component);
    }

    /**
     * Wraps a view that is already the root of this layout, such as one passed to setContentView,
     * without inflating again.
     */
    public static ActivityGroupChatBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityGroupChatBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id passed here selects the binding class the base returns, which is why the
        // cast to this type holds.
        return (ActivityGroupChatBinding)bind(component, view, R.layout.activity_group_chat);
    }
}
