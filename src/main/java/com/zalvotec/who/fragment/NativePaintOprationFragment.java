/*
 * Shows a grid of selectable color swatches for a paint game screen in two seven-column
 * RecyclerViews, and reports the tapped color to a NativePaintOprationListener. onCreateView binds
 * the views, reads the color type and current color from the arguments, builds both lists in
 * setupRecyclerViews and then marks the swatch matching the current color with
 * refreshCheckedState. That order matters because the lists only exist after setupRecyclerViews.
 * Colors come from the hosting NativeGameActivity's ColorConfigBean when it has them, otherwise
 * from the built-in resource arrays. Both click handlers share one checked state across the two
 * lists, and onViewCreated then sizes the fragment's height.
 */
package com.zalvotec.who.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zalvotec.bean.ColorConfigBean;
import com.zalvotec.bean.PaintColorItem;
import com.zalvotec.common.util.GameUtils;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.NativeGameActivity;
import com.zalvotec.who.adapter.NativePaintBrushColorsAdapter;
import com.zalvotec.who.listener.NativePaintOprationListener;

import java.util.ArrayList;
import java.util.List;

public class NativePaintOprationFragment extends BaseFragment {
    View rootView;
    /**
     * May be null; each click handler checks it before calling onColorChanged.
     */
    NativePaintOprationListener paintOprationListener;

    @BindView(R.id.paint_normal_recycler)
    RecyclerView paintNormalRecyclerView;

    @BindView(R.id.paint_vip_recycler)
    RecyclerView paintVipRecyclerView;
    @BindView(R.id.paint_vip_view)
    View paintVipView;
    @BindView(R.id.paint_vip_tip)
    TextView paintVipTip;

    @BindView(R.id.special_recycler)
    RecyclerView specialRecyclerView;

    private Unbinder unbinder;

    /**
     * Created in setupRecyclerViews; refreshCheckedState and the click handlers call
     * notifyDataSetChanged on both, so those must not run before setup.
     */
    NativePaintBrushColorsAdapter normalAdapter;
    NativePaintBrushColorsAdapter vipAdapter;


    /**
     * Column count of both grid layouts; onViewCreated computes the cell width with a literal 7,
     * so the two agree only while this stays 7.
     */
    public static final int COLUMN_COUNT = 7;

    /**
     * Argument keys read by getArgs; each is read with getInt, so a missing key yields 0.
     */
    public static final String COLOR_TYPE_KEY = "color_type";
    public static final String CURRENT_COLOR_KEY = "current_color";
    public static final String HAVE_TITLE_PROP_KEY = "haveTitleProp";

    /**
     * TYPE_PAINTBRUSH hides the VIP grid and loads the brush color list, and TYPE_CANVAS loads
     * normal and VIP canvas colors; any other colorType keeps the VIP grid visible and falls back
     * to the built-in colors for both lists.
     */
    public static final int TYPE_PAINTBRUSH = 1;
    public static final int TYPE_CANVAS = 2;

    int colorType;
    /**
     * Compared in refreshCheckedState against each swatch's color string after it is parsed back
     * to an int.
     */
    int currentColor;
    int haveTitleProp;

    /**
     * Set at the end of onCreateView, which returns before the framework calls onViewCreated,
     * where it is read.
     */
    private int screenWidth;

    private int[] canvasDrawables = {R.drawable.color_relationship, R.drawable.color_vip};

    /**
     * Returns null when the fragment is detached or hosted by another activity type;
     * setupRecyclerViews calls it several times instead of keeping the result.
     */
    private ColorConfigBean getColorConfig() {

        if (getActivity() != null && getActivity() instanceof NativeGameActivity) {
            return ((NativeGameActivity) getActivity()).getColorConfigBean();
        }
        return null;
    }

    /**
     * Builds one item per canvasDrawables entry: the first gets paintType 2 and every later one
     * paintType 3, so the two drawables give types [2, 3].
     */
    public ArrayList<PaintColorItem> createCanvasItems() {
        ArrayList<PaintColorItem> items = new ArrayList<>();
        for (int i = 0; i < canvasDrawables.length; i++) {
            PaintColorItem item = new PaintColorItem();
            item.bgDrawable = canvasDrawables[i];
            if (i == 0) {
                //relationship
                item.paintType = 2;
            } else {
                //vip
                item.paintType = 3;
            }
            items.add(item);
        }

        return items;
    }

    /**
     * Builds one ColorBean per entry of paintColors, taking its color from the same index of
     * paintColorResources, so that array must be at least as long. The color is stored as the
     * decimal string of the ARGB int, e.g. opaque black 0xFF000000 becomes "-16777216", which
     * refreshCheckedState later reads with Integer.parseInt.
     */
    public ArrayList<ColorConfigBean.ColorBean> createColorBeans(int[] paintColors, int[] paintColorResources) {
        ArrayList<ColorConfigBean.ColorBean> items = new ArrayList<>();

        for (int i = 0; i < paintColors.length; i++) {
            ColorConfigBean.ColorBean item = new ColorConfigBean.ColorBean();
            item.setColor(getResources().getColor(paintColorResources[i]) + "");
            items.add(item);
        }
        return items;
    }
    /**
     * Fourteen entries, two rows of seven, paired by index with normalColorResources.
     */
    private int[] normalDrawables = new int[]{
            R.drawable.native_paint_color_rb1,
            R.drawable.native_paint_color_rb2,
            R.drawable.native_paint_color_rb3,
            R.drawable.native_paint_color_rb4,
            R.drawable.native_paint_color_rb5,
            R.drawable.native_paint_color_rb6,
            R.drawable.native_paint_color_rb7,
            R.drawable.native_paint_color_rb8,
            R.drawable.native_paint_color_rb9,
            R.drawable.native_paint_color_rb10,
            R.drawable.native_paint_color_rb11,
            R.drawable.native_paint_color_rb12,
            R.drawable.native_paint_color_rb13,
            R.drawable.native_paint_color_rb14,
    };
    /**
     * Seven entries, one grid row, paired by index with vipColorResources.
     */
    private int[] vipDrawables = new int[]{
            R.drawable.native_paint_color_rb15,
            R.drawable.native_paint_color_rb16,
            R.drawable.native_paint_color_rb17,
            R.drawable.native_paint_color_rb18,
            R.drawable.native_paint_color_rb19,
            R.drawable.native_paint_color_rb20,
            R.drawable.native_paint_color_rb21,
    };
    private int[] normalColorResources = new int[]{
            R.color.native_paint_color1,
            R.color.native_paint_color2,
            R.color.native_paint_color3,
            R.color.native_paint_color4,
            R.color.native_paint_color5,
            R.color.native_paint_color6,
            R.color.native_paint_color7,
            R.color.native_paint_color8,
            R.color.native_paint_color9,
            R.color.native_paint_color10,
            R.color.native_paint_color11,
            R.color.native_paint_color12,
            R.color.native_paint_color13,
            R.color.native_paint_color14,
    };

    private int[] vipColorResources = new int[]{
            R.color.native_paint_color15,
            R.color.native_paint_color16,
            R.color.native_paint_color17,
            R.color.native_paint_color18,
            R.color.native_paint_color19,
            R.color.native_paint_color20,
            R.color.native_paint_color21,
    };

    /**
     * setupRecyclerViews leaves both non-null, from the config or the built-in arrays;
     * clearCheckedState and refreshCheckedState iterate them and would throw if called before
     * setup.
     */
    List<ColorConfigBean.ColorBean> normalColors;
    List<ColorConfigBean.ColorBean> vipColors;

    private int reservedValue;

    /**
     * 设置利用recyclerview实现画板工具tab页
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setupRecyclerViews() {
        // New adapters are made on each call, and the click listeners below are attached to these
        // instances.
        normalAdapter = new NativePaintBrushColorsAdapter(getActivity());
        vipAdapter = new NativePaintBrushColorsAdapter(getActivity());


        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(getActivity(), COLUMN_COUNT);
        GridLayoutManager staggeredGridLayoutManager2 = new GridLayoutManager(getActivity(), COLUMN_COUNT);

        paintNormalRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        paintVipRecyclerView.setLayoutManager(staggeredGridLayoutManager2);

        paintNormalRecyclerView.setAdapter(normalAdapter);
        paintVipRecyclerView.setAdapter(vipAdapter);
        //是否有画笔之外的tab
        paintVipRecyclerView.setVisibility(colorType == TYPE_PAINTBRUSH ? View.GONE : View.VISIBLE);

        // Config lists take precedence; for canvas colors each normal item also gets a lock
        // description formatted with its minimum level, while VIP canvas colors get no description
        // here.
        if (getColorConfig() != null) {
            if (colorType == TYPE_PAINTBRUSH) {
                if (getColorConfig() != null) {
                    normalColors = getColorConfig().getPaintbrushColorList();
                }
            } else if (colorType == TYPE_CANVAS) {
                if (getColorConfig() != null) {
                    normalColors = getColorConfig().getNormalCanvasColor();
                    vipColors = getColorConfig().getVipCanvasColor();
                    if (normalColors != null) {
                        for (ColorConfigBean.ColorBean item : normalColors) {
                            item.setDesc(getString(R.string.paint_lock_tips, item.getMinLevel()));
                        }
                    }
                }
            }
        }
        // Each list falls back to built-in colors on its own when missing or empty, so a brush
        // screen still gets built-in VIP colors even though that grid is hidden.
        if (normalColors == null || normalColors.size() == 0) {
            normalColors = createColorBeans(normalDrawables, normalColorResources);
        }

        if (vipColors == null || vipColors.size() == 0) {
            vipColors = createColorBeans(vipDrawables, vipColorResources);
        }

        normalAdapter.setData(normalColors);
        vipAdapter.setData(vipColors);

        // Three outcomes: a paintType 0 item with state 0 shows a level-lock toast and stops; any
        // other locked item logs a "before" click for types 2 and 3, shows its tip hint if it has
        // one, and stops; everything else logs "after" for types 2 and 3 and goes on to selection.
        normalAdapter.<ColorConfigBean.ColorBean>setOnItemClickListener((view, info, position) -> {
            if (info.getPaintType() == 0) {
                if(info.getState() == 0){
                    ToastManager.show(getString(R.string.paint_lock_canvas_color_toast_tips,info.getMinLevel()));
                    return;
                }
            } else {
                if (info.isLock()) {
                    if (info.getPaintType() == 2) {
                        // getParentFragment() is dereferenced on these paths, so they expect the
                        // fragment to be nested in a parent fragment.
                        SensorsAnalyticsUitl.clickGameType(getParentFragment().getActivity(), GameUtils.GAME_TYPE.NATIVE_GAME_PAINT.getValue() + "", "cp_color", "before");
                    } else if (info.getPaintType() == 3) {
                        SensorsAnalyticsUitl.clickGameType(getParentFragment().getActivity(), GameUtils.GAME_TYPE.NATIVE_GAME_PAINT.getValue() + "", "vip_color", "before");
                    }
                    if (!TextUtils.isEmpty(info.getTipHint())) {
                        ToastManager.show(info.getTipHint());
                    }
                    return;
                } else {
                    if (info.getPaintType() == 2) {
                        SensorsAnalyticsUitl.clickGameType(getParentFragment().getActivity(), GameUtils.GAME_TYPE.NATIVE_GAME_PAINT.getValue() + "", "cp_color", "after");
                    } else if (info.getPaintType() == 3) {
                        SensorsAnalyticsUitl.clickGameType(getParentFragment().getActivity(), GameUtils.GAME_TYPE.NATIVE_GAME_PAINT.getValue() + "", "vip_color", "after");
                    }
                }

            }
            // Clearing both lists first leaves a single checked swatch across the two grids after
            // a click; both adapters are refreshed because the previous selection may sit in
            // either one.
            clearCheckedState();
            info.setChecked(true);
            vipAdapter.notifyDataSetChanged();
            normalAdapter.notifyDataSetChanged();
            if (paintOprationListener != null) {
                paintOprationListener.onColorChanged(colorType, 0, info);
            }

        });
        // VIP items are gated only by state: state 0 shows the tip hint and stops, with no
        // analytics and no paintType check.
        vipAdapter.<ColorConfigBean.ColorBean>setOnItemClickListener((view, info, position) -> {
            if (info.getState() == 0) {
                ToastManager.show(info.getTipHint());
                return;
            }

            clearCheckedState();
            info.setChecked(true);

            vipAdapter.notifyDataSetChanged();
            normalAdapter.notifyDataSetChanged();

            if (paintOprationListener != null) {
                paintOprationListener.onColorChanged(colorType, 0, info);
            }
        });
    }

    /**
     * Without arguments the three fields keep their earlier values, 0 for a fresh instance, and
     * colorType 0 matches neither type constant.
     */
    public void getArgs() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        colorType = bundle.getInt(COLOR_TYPE_KEY);
        currentColor = bundle.getInt(CURRENT_COLOR_KEY);
        haveTitleProp = bundle.getInt(HAVE_TITLE_PROP_KEY);

    }

    /**
     * Both lists must be non-null, as they are once setupRecyclerViews has run.
     */
    public void clearCheckedState() {
        for (ColorConfigBean.ColorBean item : vipColors) {
            item.setChecked(false);
        }
        for (ColorConfigBean.ColorBean item : normalColors) {
            item.setChecked(false);
        }
    }

    /**
     * The listener is read at click time, so it can be set before or after the view exists.
     */
    public void setPaintOprationListener(NativePaintOprationListener paintOprationListener) {
        this.paintOprationListener = paintOprationListener;
    }

    /**
     * 刷新当前色块选中状态
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refreshCheckedState() {
        // Checks every swatch whose parsed color equals currentColor and unchecks the rest; items
        // with an empty color string keep their previous flag. A color string that is not a
        // decimal int makes Integer.parseInt throw. If both lists hold the same color, both
        // swatches end up checked.
        for (ColorConfigBean.ColorBean item : vipColors) {
            if (!TextUtils.isEmpty(item.getColor())) {
                item.setChecked(Integer.parseInt(item.getColor()) == currentColor);
            }
        }
        for (ColorConfigBean.ColorBean item : normalColors) {
            if (!TextUtils.isEmpty(item.getColor())) {
                item.setChecked(Integer.parseInt(item.getColor()) == currentColor);
            }
        }
        normalAdapter.notifyDataSetChanged();
        vipAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes from XML are not applied.
        rootView = inflater.inflate(R.layout.native_paint_opration_fragment_layout, null, false);

        // Binding must come before setupRecyclerViews, which uses the bound RecyclerViews.
        unbinder = ButterKnife.bind(this, rootView);

        // Giving the root a click listener makes it clickable, so taps on its empty areas are
        // consumed here and recorded for analytics.
        rootView.setOnClickListener(v -> {
            WBLogger.d(v + " setOnClickListener");
            //点击事件
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Arguments are read before setup because colorType chooses the lists and the VIP grid's
        // visibility, and currentColor drives refreshCheckedState.
        getArgs();

        setupRecyclerViews();
        refreshCheckedState();

        screenWidth = DisplayUtil.getScreenWidth(getContext());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unbind, such as the IllegalStateException thrown when the bindings
        // were already cleared, is printed and swallowed.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // width of one grid cell, with 13dp margins on both sides
        int cellSize = (int) ((screenWidth - ViewUtils.dip2px(getContext(), 13f) * 2) / 7f);
        // The height is 2.6 cells on large screens and 176dp otherwise; on a 1080px-wide screen
        // where 13dp is 39px, the cell is (1080 − 78) / 7 → 143px and the height 143 × 2.6 →
        // 371px.
        ViewUtils.setViewSize(view, view.getContext(), ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (AppRuntimeManager.getInstance().isLargeScreen() ? cellSize * 2.6 :
                        DisplayUtil.dip2px(getContext(), 176f)));
    }
}
