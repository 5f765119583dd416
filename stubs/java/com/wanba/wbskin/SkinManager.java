// Stand-in for the wbskin skin library (com.wanba.wbskin, not served here): only the default ("light")
// skin exists, so a skinned drawable is the app's own "<name>_light" and injecting a view changes nothing.
package com.wanba.wbskin;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private final ResourceManager resourceManager = new ResourceManager();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public void injectSkin(View view) {
    }

    public static class ResourceManager {
        private static final String SKIN = "light";

        public Drawable getDrawableByName(String name) {
            Context context = application();
            if (context == null) {
                return null;
            }
            int id = context.getResources().getIdentifier(name + "_" + SKIN, "drawable", context.getPackageName());
            return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
        }

        private static Context application() {
            try {
                return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
    }
}
