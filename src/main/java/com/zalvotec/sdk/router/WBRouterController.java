/*
 * Holds the application context and router options for the whole process, created once by init
 * with double-checked locking; getInstance throws until then. getOptions builds non-debug defaults
 * when init was given null options.
 */
package com.zalvotec.sdk.router;

import android.content.Context;

final class WBRouterController {

    private Context context;
    private static WBRouterController instance;
    private static RouterConfigOptions options;

    private WBRouterController(Context context, RouterConfigOptions options) {
        this.context = context;
        // Options are stored in a static field.
        WBRouterController.options = options;
    }

    public static WBRouterController getInstance() {
        if (instance == null) {
            throw new RuntimeException("Please initialize wbrouter first");
        }
        return instance;
    }

    /**
     * Later calls return the first instance and ignore their arguments.
     */
    static WBRouterController init(Context context, RouterConfigOptions options) {
        if (instance == null) {
            synchronized (WBRouterController.class) {
                if (instance == null) {
                    instance = new WBRouterController(context, options);
                }
            }
        }
        return instance;
    }

    /**
     * Null options are replaced once with a non-debug default from RouterConfigOptions.Builder.
     */
    public RouterConfigOptions getOptions() {
        if (options == null) {
            synchronized (WBRouterController.class) {
                if (options == null) {
                    options = new RouterConfigOptions.Builder().setDebugable(false).build();
                }
            }
        }
        return options;
    }

    public Context getContext() {
        return context;
    }
}
