// Stand-in for FloatingX (io.github.petterpx:floatingx, not served here): the floating view of one settings object. show() inflates the layout
// (once) into a FrameLayout laid over the activity's content at the chosen gravity; hide() makes it GONE;
// cancel() takes it off and forgets it.
package com.petterp.floatingx.listener.control;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.petterp.floatingx.assist.helper.BasisHelper;
import com.petterp.floatingx.view.FxViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FxControl implements IFxControl {

    private final BasisHelper helper;
    private Activity activity;
    private FrameLayout container;
    private View view;

    public FxControl(BasisHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    public void attach(Activity activity) {
        if (this.activity == activity) {
            return;
        }
        boolean showing = isShow();
        detach();
        this.activity = activity;
        if (showing) {
            show();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void show() {
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // The view is placed once at the helper's gravity and no touch handling is added, so it
        // cannot be dragged, unlike FloatingX, whose floating view the user can move.
        if (view == null && helper.layoutId != 0) {
            container = new FrameLayout(activity);
            view = LayoutInflater.from(activity).inflate(helper.layoutId, container, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    view.getLayoutParams() != null ? view.getLayoutParams().width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    view.getLayoutParams() != null ? view.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT,
                    helper.gravity.getValue());
            container.addView(view, lp);
        }
        if (container == null) {
            return;
        }
        if (container.getParent() == null) {
            content.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void cancel() {
        detach();
        view = null;
        container = null;
    }

    private void detach() {
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    @Override
    public boolean isShow() {
        return container != null && container.getParent() != null && container.getVisibility() == View.VISIBLE;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void updateView(Function1<FxViewHolder, Unit> action) {
        if (view != null && action != null) {
            action.invoke(new FxViewHolder(view));
        }
    }
}
