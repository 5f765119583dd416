/*
 * Shows a small full-width dropdown menu with delete and sort entries, pinned near the top of the
 * screen at a given vertical offset. newInstance stores the offset and a translucent-navigation
 * flag in the arguments, and onCreate reads them. onCreateView inflates the menu and sizes and
 * positions its window. The host activity must implement OnMenuClick; each entry tap is forwarded
 * to it with the tapped view and closes the menu. The remaining lifecycle overrides pass each
 * event on to the analytics tracking helper.
 */
package com.zalvotec.who.voiceroom.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.who.voiceroom.R;

public class UserMusicMenuDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Receives the tapped menu view; the host tells delete from sort by the view's id.
     */
    public interface OnMenuClick {
        void onMenuItemClick(View v);
    }

    private static final String ARG_Y = "y value";
    private static final String ARG_TRANSLUCENT_DECOR = "isTranslucentDecor";

    /**
     * Taken from the host activity in onAttach and cleared in onDetach, so it is set only while
     * the fragment is attached.
     */
    private OnMenuClick menuClickListener;

    private int yOffset;
    private boolean translucentDecor;

    /**
     * y becomes the window's vertical offset in pixels from the top, applied as the WindowManager
     * y value with top gravity.
     */
    public static UserMusicMenuDialogFragment newInstance(int y, boolean isTranslucentDecor) {
        UserMusicMenuDialogFragment fragment = new UserMusicMenuDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_Y, y);
        args.putBoolean(ARG_TRANSLUCENT_DECOR, isTranslucentDecor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Attaching to a host that lacks the interface throws before super.onAttach runs.
        if (context instanceof OnMenuClick) {
            menuClickListener = (OnMenuClick) context;
        } else {
            throw new RuntimeException(context + " must implement OnMenuClick");
        }
        super.onAttach(context);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both menu items share this handler, and every tap also dismisses the menu.
        if (menuClickListener != null) menuClickListener.onMenuItemClick(v);
        dismissAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme and only removes the title.
        setStyle(DialogFragment.STYLE_NO_TITLE,0);
        Bundle args = getArguments();
        // Missing arguments fall back to an offset of 0 and no translucent flag.
        if (args != null) {
            yOffset = args.getInt(ARG_Y, 0);
            translucentDecor = args.getBoolean(ARG_TRANSLUCENT_DECOR, false);
        } else {
            yOffset = 0;
            translucentDecor = false;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_music_setting_menu_layout, container, false);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            if (window != null) {
                // The transparent background and zero decor padding let the menu layout span the
                // full width without the default dialog frame.
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // With translucentDecor set, the navigation bar is drawn translucent for this
                // window.
                if (translucentDecor) wlp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                wlp.gravity = Gravity.TOP;
                wlp.y = yOffset;
                // Dims the activity behind the menu by 20 %.
                wlp.dimAmount = 0.2f;
                window.setAttributes(wlp);
            }
        }
        v.findViewById(R.id.menu_del).setOnClickListener(this);
        v.findViewById(R.id.menu_sort).setOnClickListener(this);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (menuClickListener != null) menuClickListener = null;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
