/*
 * Builds an action bar in code from three regions: a fixed-size navigation frame at the start, a
 * centred middle frame and a right frame at the end. A small image button, hidden at first, is
 * placed to the left of the right frame. All regions are created in the constructor; the setters
 * then create buttons or text views and add them to the region frames. The getters return the
 * first child of the nav or right frame, so they see what the first setter call added.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;

public class WanbaActionBar extends RelativeLayout {
    private FrameLayout navFrame;
    private LinearLayout middleFrame;
    /**
     * Public so callers can show, reposition or wire up the extra right button and right frame
     * directly.
     */
    public ImageView rightButton;
    public FrameLayout rightFrame;
    /**
     * All constructors funnel into the three-argument one, so initViews runs exactly once
     * whichever is used.
     */
    public WanbaActionBar(Context context) {
        this(context, null);
    }

    public WanbaActionBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public WanbaActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    private void initViews(){
        // Children are added in this order, so later regions are drawn above earlier ones where
        // they overlap.
        addNavFrame();
        addMiddleFrame();
        addRightViews();
    }

    /**
     * The setters shown only act on IMAGE and TEXT; the other values produce no view.
     */
    public enum Type{
        IMAGE, TEXT, IMAGE_TEXT, SEARCH
    }

    private void addNavFrame(){
        navFrame = new FrameLayout(getContext());
        // The width and height come from dimension resources and are truncated to whole pixels by
        // the casts.
        RelativeLayout.LayoutParams navFrameParams = new RelativeLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.action_bar_56width),
                (int) getContext().getResources().getDimension(R.dimen.action_bar_height));
        navFrameParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        ViewUtils.setMarginsRelative(navFrameParams, DisplayUtil.dip2px(getContext(), 12), 0, 0,0);
        navFrame.setLayoutParams(navFrameParams);
        addView(navFrame);
    }

    private void addMiddleFrame(){
        middleFrame = new LinearLayout(getContext());
        RelativeLayout.LayoutParams middleFrameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar rather than between the side frames, so it is not constrained
        // by them and a wide title can run under them.
        middleFrameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        middleFrame.setLayoutParams(middleFrameParams);
        addView(middleFrame);
    }

    private void addRightViews(){
        rightFrame = new FrameLayout(getContext());
        rightButton = new ImageView(getContext());
        RelativeLayout.LayoutParams rightFrameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) getContext().getResources().getDimension(R.dimen.action_bar_height));
        rightFrameParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        rightFrameParams.setMarginEnd(ViewUtils.dpToPx(getContext(),10));
        rightFrame.setLayoutParams(rightFrameParams);
        // The id is needed because rightButton's LEFT_OF rule below refers to this frame by id.
        rightFrame.setId(R.id.wb_right_content);
        rightFrame.setBackgroundResource(R.drawable.action_bar_bg_selector);
        addView(rightFrame);

        RelativeLayout.LayoutParams rightButtonParams = new RelativeLayout.LayoutParams(ViewUtils.dpToPx(getContext(),24), ViewUtils.dpToPx(getContext(),24));
        // LEFT_OF is an absolute direction, unlike the start/end rules used for the frames, so in
        // right-to-left layouts the button still sits physically left of the right frame.
        rightButtonParams.addRule(RelativeLayout.LEFT_OF, R.id.wb_right_content);
        rightButton.setImageResource(R.drawable.feed_back);
        rightButton.setId(R.id.right_btn);
        rightButtonParams.topMargin = ViewUtils.dpToPx(getContext(),10);
        rightButton.setLayoutParams(rightButtonParams);
        // Hidden until a caller changes its visibility through the public field.
        rightButton.setVisibility(GONE);
        addView(rightButton);
    }

    public LinearLayout getMiddleFrame(){
        return middleFrame;
    }

    public View getNavIcon(){
        // ViewGroup.getChildAt returns null for an out-of-range index, so this is null before any
        // left setter runs; further setter calls add more children but this keeps returning the
        // first.
        return navFrame.getChildAt(0);
    }

    public View getRightAction(){
        return rightFrame.getChildAt(0);
    }

    /**
     * Adds to the nav frame without removing earlier children, so repeated calls stack views in
     * the same spot.
     */
    public void setLeftAction(int iconId){
        ImageButton leftImage = new ImageButton(getContext(), null, androidx.appcompat.R.attr.toolbarNavigationButtonStyle);
        FrameLayout.LayoutParams leftImageParams = new FrameLayout.LayoutParams(
                (int) getContext().getResources().getDimension(R.dimen.action_bar_56width),
                (int) getContext().getResources().getDimension(R.dimen.action_bar_height)
        );
        leftImageParams.gravity = Gravity.CENTER;
        leftImage.setLayoutParams(leftImageParams);
        leftImage.setImageResource(iconId);
        navFrame.addView(leftImage);
    }

    public void setLeftTxt(String text,int color){
        TextView leftTxt = new TextView(getContext());
        FrameLayout.LayoutParams leftTxtParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        leftTxtParams.gravity = Gravity.CENTER;
        leftTxt.setLayoutParams(leftTxtParams);
        leftTxt.setText(text);
        // Sized in DIP, so unlike the right-side texts (SP) it does not follow the user's
        // font-scale setting.
        leftTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
        leftTxt.setTextColor(color);
        navFrame.addView(leftTxt);
    }

    /**
     * Clears the middle frame first, so each call replaces the previous title. Only TEXT adds a
     * view; any other type leaves the middle frame empty.
     */
    public void setMiddleAction(WanbaActionBar.Type type, int resourceId, String name, int textColor){
        middleFrame.removeAllViews();
        if(type == WanbaActionBar.Type.TEXT){
            TextView titleTxt = new TextView(getContext());
            LinearLayout.LayoutParams navTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            navTextParams.gravity = Gravity.CENTER;
            titleTxt.setLayoutParams(navTextParams);
            titleTxt.setText(name);
            titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            titleTxt.setTextColor(textColor);
            middleFrame.addView(titleTxt);
        }
    }
    /**
     * Appends to the right frame without clearing it; types other than IMAGE and TEXT add nothing.
     */
    public void setRightAction(WanbaActionBar.Type type, int resourceId, String name, int textColor){
        if(type == WanbaActionBar.Type.IMAGE){
            ImageButton rightImage = new ImageButton(getContext(), null, androidx.appcompat.R.attr.toolbarNavigationButtonStyle);
            FrameLayout.LayoutParams rightImageParams = new FrameLayout.LayoutParams(
                    (int)getContext().getResources().getDimension(R.dimen.action_bar_56width),
                    (int)getContext().getResources().getDimension(R.dimen.action_bar_height)
            );
            rightImageParams.gravity = Gravity.CENTER;
            rightImage.setLayoutParams(rightImageParams);
            rightImage.setImageResource(resourceId);
            rightFrame.addView(rightImage);
        }else if(type == WanbaActionBar.Type.TEXT){
            // The text view takes the toolbar navigation-button style attribute, the same as the
            // image buttons, and has the same fixed size.
            TextView rightText = new TextView(getContext(), null, androidx.appcompat.R.attr.toolbarNavigationButtonStyle);
            FrameLayout.LayoutParams rightTextParams = new FrameLayout.LayoutParams(
                    (int)getContext().getResources().getDimension(R.dimen.action_bar_56width),
                    (int)getContext().getResources().getDimension(R.dimen.action_bar_height));
            rightTextParams.gravity = Gravity.CENTER;
            rightText.setLayoutParams(rightTextParams);
            rightText.setText(name);
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            rightText.setGravity(Gravity.CENTER);
            rightText.setTextColor(textColor);
            rightFrame.addView(rightText);
        }
    }

    /**
     * Bitmap variant of the IMAGE case; every other type adds nothing.
     */
    public void setRightActionByBitmap(WanbaActionBar.Type type, Bitmap bitmap, String name, int textColor){
        if(type == WanbaActionBar.Type.IMAGE){
            ImageButton rightImage = new ImageButton(getContext(), null, androidx.appcompat.R.attr.toolbarNavigationButtonStyle);
            FrameLayout.LayoutParams rightImageParams = new FrameLayout.LayoutParams(
                    (int)getContext().getResources().getDimension(R.dimen.action_bar_56width),
                    (int)getContext().getResources().getDimension(R.dimen.action_bar_height)
            );
            rightImageParams.gravity = Gravity.CENTER;
            rightImage.setLayoutParams(rightImageParams);
            rightImage.setImageBitmap(bitmap);
            rightFrame.addView(rightImage);
        }
    }

    /**
     * Unlike the TEXT case of setRightAction, this view wraps its content instead of using the
     * fixed button dimensions.
     */
    public void setRightText(String text,int color){
        TextView rightText = new TextView(getContext(), null, androidx.appcompat.R.attr.toolbarNavigationButtonStyle);
        FrameLayout.LayoutParams rightTextParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightTextParams.gravity = Gravity.CENTER;
        rightText.setLayoutParams(rightTextParams);
        rightText.setText(text);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        rightText.setGravity(Gravity.CENTER);
        rightText.setTextColor(color);
        rightFrame.addView(rightText);
    }
}
