/*
 * Renders a radio group as a row or column of joined segments: each child button gets a
 * checked/unchecked text colour list and a state-list background built from two shape drawables
 * tinted with the group's colours. Colours, border width and corner radius come from XML
 * attributes or, for the Context-only constructor, from resource defaults. The inner
 * LayoutSelector picks which corners of each segment are rounded from the child's index, the child
 * count, the orientation and the layout direction. updateChildSpacing ties it together: it styles
 * every child and pulls each non-last child's border under its neighbour with a negative margin.
 * It runs automatically after inflation.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.util.LayoutUtils;

public class WBSegmentGroup extends RadioGroup {
    private int borderWidth;
    /**
     * Boxed, but unboxed when passed to LayoutSelector; both constructors assign it before that
     * happens.
     */
    private Float cornerRadius;
    /**
     * A colour int of -1 is 0xFFFFFFFF, opaque white; the Context-only constructor leaves both
     * text colours at this value.
     */
    private int checkedTextColor = -1;
    private int uncheckedTextColor = -1;
    private int borderColor;
    private int tintColor;
    private int uncheckedBgColor;
    private LayoutSelector layoutSelector;

    public WBSegmentGroup(Context context) {
        super(context);
        this.tintColor = getResources().getColor(R.color.black);
        this.borderColor = getResources().getColor(R.color.black);
        this.borderWidth = (int) getResources().getDimension(R.dimen.width_1dp);
        this.cornerRadius = getResources().getDimension(R.dimen.width_5dp);
        this.uncheckedBgColor = tintColor;
        // Must come after cornerRadius is set, because LayoutSelector copies the radius into its
        // fixed radius arrays when it is constructed.
        this.layoutSelector = new LayoutSelector(cornerRadius);
    }

    public WBSegmentGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read first so that the LayoutSelector built on the next line sees the
        // attribute-supplied corner radius.
        readAttributes(attrs);
        this.layoutSelector = new LayoutSelector(cornerRadius);
    }

    private void readAttributes(AttributeSet attrs) {
        // With no default style attribute or resource, values come only from the XML attributes
        // and the theme; each lookup below supplies its own fallback from resources.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.WBSegmentGroup, 0, 0);
        try {
            // The cast truncates a fractional pixel size, so 2.75px becomes a 2px border.
            borderWidth = (int) typedArray.getDimension(R.styleable.WBSegmentGroup_sc_border_width, getResources().getDimension(R.dimen.width_1dp));
            cornerRadius = typedArray.getDimension(R.styleable.WBSegmentGroup_sc_corner_radius, getResources().getDimension(R.dimen.width_5dp));
            tintColor = typedArray.getColor(R.styleable.WBSegmentGroup_sc_tint_color, getResources().getColor(R.color.black));
            borderColor = typedArray.getColor(R.styleable.WBSegmentGroup_sc_border_color, getResources().getColor(R.color.white));
            checkedTextColor = typedArray.getColor(R.styleable.WBSegmentGroup_sc_checked_text_color, getResources().getColor(R.color.white));
            uncheckedTextColor = typedArray.getColor(R.styleable.WBSegmentGroup_sc_unchecked_text_color, getResources().getColor(R.color.white));
            // Read after tintColor so the fallback is the tint just resolved; moved above it, the
            // fallback would be the field's previous value, which is 0 here.
            uncheckedBgColor = typedArray.getColor(R.styleable.WBSegmentGroup_sc_unchecked_bg_color, tintColor);
        } finally {
            // Recycled in finally so the array is released even if a lookup throws.
            typedArray.recycle();
        }
    }

    /**
     * Requires the child to be a Button (a RadioButton qualifies), and both drawable resources
     * must be shape drawables that inflate to GradientDrawable; otherwise one of the casts throws
     * ClassCastException.
     */
    private void applyChildBackground(final View view) {
        int checkedRes = layoutSelector.getCheckedRes();
        int uncheckedRes = layoutSelector.getUncheckedRes();

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked}
        };
        int[] colors = new int[]{
                checkedTextColor,
                uncheckedTextColor
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        ((Button) view).setTextColor(colorStateList);


        // mutate() gives this drawable its own state, so the colour, stroke and radii set below
        // change only this child's copy and not other drawables loaded from the same resource.
        Drawable buttonChecked = getResources().getDrawable(checkedRes).mutate();
        GradientDrawable gradientDrawableChecked = (GradientDrawable) buttonChecked;
        gradientDrawableChecked.setColor(tintColor);
        gradientDrawableChecked.setStroke(borderWidth, borderColor);
        // Which corners are rounded depends on the child's position; see
        // LayoutSelector.updateRadii.
        gradientDrawableChecked.setCornerRadii(layoutSelector.getCornerRadii(view));


        Drawable buttonUnchecked = getResources().getDrawable(uncheckedRes).mutate();
        GradientDrawable gradientDrawableUnChecked = (GradientDrawable) buttonUnchecked;
        gradientDrawableUnChecked.setColor(uncheckedBgColor);
        gradientDrawableUnChecked.setStroke(borderWidth, borderColor);
        // Same view as above, so this second lookup hits LayoutSelector's cache and returns the
        // same array.
        gradientDrawableUnChecked.setCornerRadii(layoutSelector.getCornerRadii(view));

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(
                new int[]{-android.R.attr.state_checked},
                buttonUnchecked
        );
        stateListDrawable.addState(
                new int[]{android.R.attr.state_checked},
                buttonChecked
        );


        // Replaces any background the child had from XML.
        view.setBackground(stateListDrawable);
    }

    /**
     * Children added in code after inflation are not styled until this is called again. Each call
     * builds fresh layout params, so margins are set rather than accumulated. Example with
     * borderWidth 2 and three horizontal children: children 0 and 1 get -2 on their end side, so
     * children 1 and 2 start 2px early and sit on the previous child's border.
     */
    public void updateChildSpacing() {
        int count = super.getChildCount();

        for (int x = 0; x < count; x++) {
            View child = getChildAt(x);
            applyChildBackground(child);

            // The last child has no neighbour to overlap, so its layout params are left as they
            // are.
            if (x == count - 1) {
                break;
            }
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Only width, height and weight are carried over; other settings on the old params,
            // such as gravity or margins, are dropped.
            final LayoutParams newLp = new LayoutParams(lp.width, lp.height, lp.weight);
            // Overlap adjacent borders so they are drawn only once
            if (getOrientation() == LinearLayout.HORIZONTAL) {
                ViewUtils.setMarginsRelative(newLp, 0, 0, -borderWidth, 0);
            } else {
                ViewUtils.setMarginsRelative(newLp, 0, 0, 0, -borderWidth);
            }
            child.setLayoutParams(newLp);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children have been added, which is why inflated groups need no
        // explicit call.
        updateChildSpacing();
    }

    /**
     * Produces 8-value corner-radius arrays in GradientDrawable order: top-left, top-right,
     * bottom-right, bottom-left, each as an x,y pair. The result for the last (child count, child
     * index) pair is cached in radii.
     */
    private class LayoutSelector {
        private final int checkedRes = R.drawable.radio_checked;
        private final int uncheckedRes = R.drawable.radio_unchecked;
        private final float[] leftRoundedRadii;
        private final float[] rightRoundedRadii;
        private final float[] noRoundRadii;
        private final float[] allRoundRadii;
        private final float[] topRoundedRadii;
        private final float[] bottomRoundedRadii;
        /**
         * Field initialisers run before the constructor body, so this is already set when the
         * arrays below are built. Example: at density 3 it is 0.3px, a near-square corner.
         */
        private final float minRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.1f,
                getResources().getDisplayMetrics());
        private float cornerRadius;
        private float[] radii;
        /**
         * -1 never equals a real count or index, so the first call always computes.
         */
        private int lastChildCount = -1;
        private int lastChildIndex = -1;

        LayoutSelector(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            this.leftRoundedRadii = new float[]{
                    cornerRadius, cornerRadius,
                    minRadius, minRadius,
                    minRadius, minRadius,
                    cornerRadius, cornerRadius
            };
            this.rightRoundedRadii = new float[]{
                    minRadius, minRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    minRadius, minRadius
            };
            this.noRoundRadii = new float[]{
                    minRadius, minRadius,
                    minRadius, minRadius,
                    minRadius, minRadius,
                    minRadius, minRadius
            };
            this.allRoundRadii = new float[]{
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius
            };
            this.topRoundedRadii = new float[]{
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    minRadius, minRadius,
                    minRadius, minRadius
            };
            this.bottomRoundedRadii = new float[]{
                    minRadius, minRadius,
                    minRadius, minRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius
            };
        }

        private int getChildIndex(View view) {

            // indexOfChild returns -1 for a view that is not a child, which then falls into the
            // middle-segment branch unless there is exactly one child.
            return indexOfChild(view);
        }

        private int getChildCount() {
            return WBSegmentGroup.this.getChildCount();
        }

        private void updateRadii(int childCount, int childIndex) {

            // Skips recomputation when asked about the same position twice in a row, as
            // applyChildBackground does for each child.
            if (lastChildCount == childCount && lastChildIndex == childIndex) {
                return;
            }

            lastChildCount = childCount;
            lastChildIndex = childIndex;

            // A lone segment rounds all four corners.
            if (childCount == 1) {
                radii = allRoundRadii;
            } else if (childIndex == 0) {
                if (getOrientation() == LinearLayout.HORIZONTAL) {
                    // In right-to-left layouts the first child is drawn at the right edge, so its
                    // right corners are the outer ones.
                    radii = (LayoutUtils.isRtl()) ? rightRoundedRadii : leftRoundedRadii;
                } else {
                    radii = topRoundedRadii;
                }
            } else if (childIndex == childCount - 1) {
                if (getOrientation() == LinearLayout.HORIZONTAL) {
                    radii = (LayoutUtils.isRtl()) ? leftRoundedRadii : rightRoundedRadii;
                } else {
                    radii = bottomRoundedRadii;
                }
            } else {
                // Inner segments get near-square corners on all sides.
                radii = noRoundRadii;
            }

        }

        /**
         * Returns a shared array, not a copy. Example: three horizontal children in left-to-right
         * layout give index 0 leftRoundedRadii, index 1 noRoundRadii and index 2
         * rightRoundedRadii.
         */
        public float[] getCornerRadii(View view) {
            int childCount = getChildCount();
            int childIndex = getChildIndex(view);
            updateRadii(childCount, childIndex);
            return radii;
        }

        public int getCheckedRes() {
            return checkedRes;
        }

        public int getUncheckedRes() {
            return uncheckedRes;
        }
    }
}
