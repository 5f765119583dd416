/*
 * Gets drawables and applies skins through the optional SkinManager library. The class checks
 * once, when it loads, whether SkinManager is on the classpath. If it is not, drawables come from
 * the app's own resources and skin injection does nothing.
 */
package com.zalvotec.sdk.permission;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.wanba.wbskin.SkinManager;

public class SkinCompatUtil {

    private static boolean skinManagerAvailable;

    public static Application application;

    static {
        try {
            Class.forName("com.wanba.wbskin.SkinManager");
            skinManagerAvailable = true;
        } catch (ClassNotFoundException e) {
            Log.d("SkinCompatUtil","获取SkinManager失败，将使用默认UI");
        }
    }

    public static Drawable getSkinDrawable(String name){
        if(skinManagerAvailable){
            return SkinManager.getInstance().getResourceManager().getDrawableByName(name);
        }else{
            // The fallback needs application set beforehand and appends "_light" to the name:
            // "ic_close" looks up the drawable ic_close_light. An unknown name gives id 0, which
            // getDrawable rejects.
            return application.getResources().getDrawable(application.getResources().getIdentifier(name+"_light","drawable",application.getPackageName()));
        }
    }

    public static void injectSkin(View view){
        if(skinManagerAvailable){
            SkinManager.getInstance().injectSkin(view);
        }
    }
}
