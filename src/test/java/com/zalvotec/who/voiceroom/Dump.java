package com.zalvotec.who.voiceroom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** debugging aid: the view tree with classes, visibility and sizes */
public final class Dump {
    public static String tree(View v) {
        StringBuilder sb = new StringBuilder();
        tree(v, 0, sb);
        return sb.toString();
    }

    private static void tree(View v, int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName()).append(' ');
        try { sb.append(v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-"); } catch (Exception e) { sb.append(v.getId()); }
        sb.append(" vis=").append(v.getVisibility()).append(' ').append(v.getWidth()).append('x').append(v.getHeight());
        if (v instanceof TextView) sb.append(" '").append(((TextView) v).getText()).append('\'');
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView.Adapter<?> a = ((androidx.recyclerview.widget.RecyclerView) v).getAdapter();
            sb.append(" items=").append(a == null ? -1 : a.getItemCount());
        }
        sb.append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), depth + 1, sb);
    }
}
