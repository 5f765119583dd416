/*
 * Lets the user pick a stroke width for the pen or the eraser from a horizontal list built from
 * NativePaintWidthItem.WIDTH, with the stored current width shown as checked. The arguments must
 * hold the width type and the current width, which getArgs reads before initWidthList builds the
 * list. A tap clears the checks, marks the chosen item and hides the parent's width panel. It then
 * reports width, type and a 1-based number to the NativePaintOprationListener. The clear button
 * reports width 0, type widthTypeClear and number -1. The parent fragment must be a
 * NativePaintFragment.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.NativePaintWidthItem;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.util.DLog;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.NativeWidthAdapter;
import com.zalvotec.who.listener.NativePaintOprationListener;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * 粗细的 fragment
 */
public class NativePaintAndEraserWidthFragmnet extends BaseFragment {

    @BindView(R.id.width_recycler)
    RecyclerView widthRecycler;
    @BindView(R.id.paint_operation_clean)
    View operationClean;
    /**
     * Kept across view recreation, so onCreateView inflates only once and rebinds the same tree
     * afterwards.
     */
    View rootView;

    ArrayList<NativePaintWidthItem> widthItems;
    //粗细的类型 画笔还是橡皮擦
    private int widthType;
    //当前的粗细
    private float currentWidth;
    NativeWidthAdapter widthAdapter;
    //需要传递过来的，把选择后的粗细反馈出去
    NativePaintOprationListener operationListener;

    public void setPaintOprationListener(NativePaintOprationListener operationListener) {
        this.operationListener = operationListener;
    }

    public static final int widthTypePaint = 1;
    public static final int widthTypeEraser = 2;
    public static final int widthTypeClear = 3;

    private Unbinder unbinder;

    /**
     * One list entry is built per value in the WIDTH array.
     */
    public static final int widthCount = NativePaintWidthItem.WIDTH.length;

    public static final String widthTypeKey = "width_type";
    public static final String currentWidthKey = "curren_width";

    /**
     * Numbers the items from 1 and checks the item whose width exactly equals currentWidth. The
     * float comparison is exact, so if no entry matches, nothing is checked.
     */
    public ArrayList<NativePaintWidthItem> buildPaintWidthItems(){
        ArrayList<NativePaintWidthItem> widthItems = new ArrayList<>();
        for(int i = 0; i < widthCount; i ++){
            NativePaintWidthItem widthItem = new NativePaintWidthItem();
            //把数组里面的粗细给放进去
            widthItem.width = NativePaintWidthItem.WIDTH[i];
            widthItem.type = widthType;
            widthItem.widthName = i + 1;
            widthItem.bgDrawable = R.drawable.native_paint_color_rb2;
            widthItem.isChecked = (currentWidth == widthItem.width);
            widthItems.add(widthItem);
        }
        return widthItems;
    }


    /**
     * Same items as buildPaintWidthItems; only the background drawable differs.
     */
    public ArrayList<NativePaintWidthItem> buildEraserWidthItems(){
        ArrayList<NativePaintWidthItem> widthItems = new ArrayList<>();
        for(int i = 0; i < widthCount; i ++){
            NativePaintWidthItem widthItem = new NativePaintWidthItem();
            //把数组里面的粗细给放进去
            widthItem.width = NativePaintWidthItem.WIDTH[i];
            widthItem.type = widthType;
            widthItem.widthName = i + 1;
            widthItem.bgDrawable = R.drawable.native_paint_color_rb1;
            widthItem.isChecked = (currentWidth == widthItem.width);
            widthItems.add(widthItem);
        }
        return widthItems;
    }


    public void initWidthList(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        widthRecycler.setLayoutManager(layoutManager);
        widthAdapter = new NativeWidthAdapter(getActivity());
        widthRecycler.setAdapter(widthAdapter);

        // The pen type hides the clear button; every other type shows it.
        if(widthType == widthTypePaint){
            widthItems = buildEraserWidthItems();
            operationClean.setVisibility(View.GONE);
        }else {
            widthItems = buildPaintWidthItems();
            operationClean.setVisibility(View.VISIBLE);
        }
        widthAdapter.setData(widthItems);
        widthAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // The parent's paintType is read on each tap; values 2 and 3 block pen width
                // changes.
                boolean disablePaintOperation = (((NativePaintFragment)(getParentFragment())).paintType == 3)
                        || (((NativePaintFragment)(getParentFragment())).paintType == 2);
                // A blocked pen tap shows a toast and returns without changing the checked item or
                // notifying the listener. Eraser taps are never blocked.
                if(widthType == widthTypePaint ){
                    if(disablePaintOperation){
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2330));
                        return;
                    }
                }
                // Without a listener the tap changes nothing, not even the checked state.
                if(operationListener != null){
                    clearCheckedItems();
                    widthItems.get(position).isChecked = true;
                    if(getParentFragment() != null){
                        ((NativePaintFragment)(getParentFragment())).hideWidthPanel();
                    }
                    //把事件反射出去
                    operationListener.onBrushSizeChanged(widthItems.get(position).width,
                            widthItems.get(position).type, widthItems.get(position).widthName);

                }
            }
        });

        //清空画板
        RxUtil.throttleClicksDefault(operationClean, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if(operationListener != null){
                    clearCheckedItems();

                    if(getParentFragment() != null){
                        ((NativePaintFragment)(getParentFragment())).hideWidthPanel();
                    }
                    // Width 0 with widthTypeClear and number -1 asks the listener to wipe the
                    // board rather than change a size.
                    operationListener.onBrushSizeChanged(0, widthTypeClear, -1);
                }
            }
        });

    }


    /**
     * Safe to call before the list exists; it then does nothing.
     */
    public void clearCheckedItems(){
        if(widthItems == null){
            return;
        }
        for(NativePaintWidthItem widthItem : widthItems){
            widthItem.isChecked = false;
        }
    }

    public void setOperationListener(NativePaintOprationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * The arguments must be set, since the bundle is used without a null check. Missing keys read
     * as 0.
     */
    public void getArgs(){
        Bundle bundle = getArguments();
        widthType = bundle.getInt(widthTypeKey);
        currentWidth = bundle.getFloat(currentWidthKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView =  inflater.inflate(R.layout.native_paint_width_fragment_layout, container, false);
        }
        unbinder = ButterKnife.bind(this, rootView);
        // A click listener on the root consumes taps on empty areas, so they do not reach views
        // beneath the panel.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                DLog.logDebug(v + " setOnClickListener");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // getArgs must run before initWidthList, because the item builders read widthType and
        // currentWidth.
        getArgs();
        initWidthList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if(unbinder != null){
                unbinder.unbind();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
