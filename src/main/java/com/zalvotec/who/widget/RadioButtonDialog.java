/*
 * Shows a title-less dialog with a title text and two radio buttons, animates it in on show, and
 * closes it when a touch lands outside the content area. The views are looked up in onCreate,
 * which the platform runs the first time the dialog is shown or created. Until then the view
 * fields are null, so the button getters, the select methods and updateTitle need the dialog shown
 * first. The constructor's title is stored and applied once onCreate has found the title view.
 */
package com.zalvotec.who.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalvotec.who.R;

public class RadioButtonDialog extends Dialog {
    private Context context;
    private View contentView;
    private View rootView;
    private TextView titleView;
    private RadioButton topButton, bottomButton;
    private String title;

    public RadioButtonDialog(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
    }

    public RadioButton getBottomButton() {
        return bottomButton;
    }

    public RadioButton getTopButton() {
        return topButton;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public String getTitleText() {
        return title;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Sets both buttons explicitly, so only the bottom one ends up checked whether or not they
     * share a RadioGroup.
     */
    public void selectBottomButton() {
        topButton.setChecked(false);
        bottomButton.setChecked(true);
    }

    public void selectTopButton() {
        topButton.setChecked(true);
        bottomButton.setChecked(false);
    }

    /**
     * A null title hides the title view instead of showing empty text; the value is also stored so
     * getTitleText returns it.
     */
    public void updateTitle(String title) {
        this.title = title;
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * onCreate reassigns titleView, so a view set here before the first show is replaced.
     */
    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView adds content, which is
        // why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio_button_dialog);
        contentView = findViewById(R.id.contentDialog);
        rootView = findViewById(R.id.dialog_rootView);
        // A touch outside the content area closes the dialog
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Event coordinates are relative to rootView, while the content bounds are
                // relative to contentView's parent; returning false leaves the touch unconsumed.
                if ((event.getX() < contentView.getLeft()) || (event.getX() > contentView.getRight())
                        || (event.getY() > contentView.getBottom()) || (event.getY() < contentView.getTop())) {
                    dismiss();
                }
                return false;
            }
        });

        titleView = (TextView) findViewById(R.id.title);
        updateTitle(title);
        topButton = (RadioButton) findViewById(R.id.btn_radio_top);
        bottomButton = (RadioButton) findViewById(R.id.btn_radio_bottom);
    }

    @Override
    public void show() {
        // super.show comes first so that onCreate has run and contentView and rootView exist
        // before their animations start.
        super.show();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_main_show_animation);
        contentView.startAnimation(animation);
        Animation rootAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_root_show_anim);
        rootView.startAnimation(rootAnim);
    }
}
